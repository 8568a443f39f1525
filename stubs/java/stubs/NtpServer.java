// Stand-in for the NTP pool server that com.startapp.networkTest.e.TimeSync asks: a small SNTP server (RFC 4330) on
// this machine that answers from its own clock. stubs/hosts points the pool's name at this machine (see the README).
// Run on its own (port 123 needs root): java -cp target/classes stubs.NtpServer [port]
package stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Instant;

public class NtpServer {
    // Seconds from 1900-01-01, where NTP time starts, to 1970-01-01
    private static final long OFFSET_1900_TO_1970 = 2208988800L;
    private final DatagramSocket socket;

    public NtpServer(int port) throws IOException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "ntp-server");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] request = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(request, request.length);
                socket.receive(packet);
                Instant received = Instant.now();
                byte[] reply = new byte[48];
                // leap indicator 0, version 3, mode 4 (server); stratum 1, a primary reference
                reply[0] = 0x1C;
                reply[1] = 1;
                // the originate timestamp is the client's transmit timestamp
                System.arraycopy(request, 40, reply, 24, 8);
                // Only the receive, originate and transmit timestamps are filled. The reference
                // id, reference timestamp, root delay and dispersion stay zero, although stratum 1
                // is claimed. The version is always 3 rather than copied from the request as RFC
                // 4330 asks.
                writeTimestamp(reply, 16, received);
                writeTimestamp(reply, 32, received);
                writeTimestamp(reply, 40, Instant.now());
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // the socket was closed
            }
        }
    }

    private static void writeTimestamp(byte[] buffer, int offset, Instant time) {
        long seconds = time.getEpochSecond() + OFFSET_1900_TO_1970;
        long fraction = ((long) time.getNano() << 32) / 1_000_000_000L;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }

    public static void main(String[] args) throws Exception {
        new NtpServer(args.length > 0 ? Integer.parseInt(args[0]) : 123);
        System.out.println("NTP server on UDP port " + (args.length > 0 ? args[0] : "123"));
        Thread.currentThread().join();
    }
}

/*
 * requestTime sends one 48-byte client packet, waits up to 5 s for the reply, and uses the four
 * timestamps to work out how far the server clock is from the local one. It stores the corrected
 * time together with the elapsedRealtime reading at the reply. getNtpTime adds the time elapsed
 * since that reading, so its value is meaningful only after a requestTime that returned true.
 */
package com.startapp.networkTest.e;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * An SNTP client (RFC 4330): asks a server for its time and keeps it, corrected by the round trip.
 */
public class NtpClient {
    private static final int PORT = 123;
    private static final int TIMEOUT_MILLIS = 5000;
    // Seconds from 1900-01-01, where NTP time starts, to 1970-01-01
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private long ntpTime;
    private long ntpTimeReference;

    public boolean requestTime(String host) {
        // try-with-resources closes the socket on every path, including a timeout.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MILLIS);
            byte[] buffer = new byte[48];
            // leap indicator 0, version 3, mode 3 (client)
            buffer[0] = 0x1B;
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            // The local send time goes in the transmit field; the server copies it back as the
            // originate timestamp, which is read at offset 24.
            writeTimestamp(buffer, 40, requestTime);
            // connected, so that a closed port fails at once and only the server's answer is read
            socket.connect(InetAddress.getByName(host), PORT);
            socket.send(new DatagramPacket(buffer, buffer.length));
            socket.receive(new DatagramPacket(buffer, buffer.length));
            long responseTicks = SystemClock.elapsedRealtime();
            // The reply time is derived from the send time plus monotonic elapsed time, so a
            // wall-clock change during the exchange can't skew it.
            long responseTime = requestTime + (responseTicks - requestTicks);

            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            // The offset is ((T2 - T1) + (T3 - T4)) / 2, e.g. T1 1000, T2 1510, T3 1520, T4 1030
            // gives (510 + 490) / 2 = 500 ms.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            ntpTime = responseTime + clockOffset;
            ntpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            // Any failure, including a timeout or an unknown host, returns false and leaves the
            // previously stored time untouched.
            return false;
        }
    }

    /**
     * The NTP time now, from the last answer and the time elapsed since.
     */
    public long getNtpTime() {
        return ntpTime + (SystemClock.elapsedRealtime() - ntpTimeReference);
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        // The fraction is in units of 2^-32 s, e.g. 0x80000000 gives 500 ms.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }

    private static void writeTimestamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + OFFSET_1900_TO_1970;
        // E.g. 1,500 ms gives 1 s plus the epoch shift, and a fraction of 500 × 2^32 / 1000 =
        // 0x80000000.
        long fraction = millis % 1000 * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            // Writes both 32-bit values big-endian, most significant byte first.
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}

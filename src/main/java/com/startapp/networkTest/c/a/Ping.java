/*
 * Sends count ICMP echo requests over a datagram socket and reports each packet's round-trip time,
 * or -1 for a lost or failed packet, to a PingListener. run sends on the calling thread. A
 * ReceiverThread polls the same socket and matches each reply to its send by the payload hash kept
 * in sendTimes. Both threads use the receiving, cancelled and reportedCount fields. run joins the
 * receiver before reporting the packets still unaccounted for as lost. setListener must be called
 * before run, because results are delivered with no null check.
 */
package com.startapp.networkTest.c.a;

import android.os.Build;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public class Ping {
    // Low-delay type of service (netinet/ip.h), which android.system.OsConstants does not name.
    private static final int IPTOS_LOWDELAY = 0x10;
    /**
     * If the platform constant reads 0, 1 is used instead so the poll mask is never empty.
     */
    private static final short POLLIN_MASK = (short) (OsConstants.POLLIN == 0 ? 1 : OsConstants.POLLIN);
    private InetAddress address;
    private int timeoutMillis;
    private PingListener listener;
    private int count;
    private int intervalMillis;
    private EchoRequest echoRequest;
    private int payloadSize;
    private int packetSize;
    /**
     * Maps payload hash to send time. The sending loop writes it and the receiver thread reads and
     * removes it, hence a concurrent map.
     */
    private ConcurrentHashMap<Integer, Long> sendTimes;
    /**
     * Goes up by one per packet and wraps as a short after 32767.
     */
    private short sequence = 1;
    private short identifier = 30583;
    private boolean cancelled = false;
    /**
     * True only while the receiver may keep polling: set just before the receiver starts and
     * cleared when sending ends.
     */
    private boolean receiving = false;
    /**
     * The elapsedRealtime base from which every deltaTime passed to the listener is measured.
     */
    private long startTime;
    /**
     * Counts packets already reported, whether as matched replies or as failed sends; the final
     * loss loop starts from this count.
     */
    private int reportedCount;

    /**
     * timeoutMillis bounds each single poll, not the whole run; intervalMillis is the pause
     * between sends.
     */
    public Ping(InetAddress address, int count, int intervalMillis, int timeoutMillis, int payloadSize) {
        this.address = address;
        this.timeoutMillis = timeoutMillis;
        this.count = count;
        this.intervalMillis = intervalMillis;
        // 128 and 8 are the ICMPv6 and ICMPv4 echo request type values.
        this.echoRequest = new EchoRequest((byte) (address instanceof Inet6Address ? 128 : 8));
        this.payloadSize = payloadSize;
        // Receive buffer holds the 8-byte header plus payload, e.g. payloadSize 56 gives 64.
        this.packetSize = this.payloadSize + 8;
        this.sendTimes = new ConcurrentHashMap<>();
    }

    public final void setListener(PingListener listener) {
        this.listener = listener;
    }

    /**
     * Blocks the calling thread for at least (count - 1) × intervalMillis, e.g. 4 s for count 5 at
     * 1000 ms, plus the wait for the receiver's last poll.
     */
    public final void run() {
        // Cleared at the start, so a Ping that was cancelled before can run again.
        cancelled = false;
        int addressFamily;
        int protocol;
        if (address instanceof Inet6Address) {
            addressFamily = OsConstants.AF_INET6;
            protocol = OsConstants.IPPROTO_ICMPV6;
        } else {
            addressFamily = OsConstants.AF_INET;
            protocol = OsConstants.IPPROTO_ICMP;
        }

        // Also set here so that deltaTime stays meaningful on the loss path taken when the socket
        // can't be opened.
        startTime = SystemClock.elapsedRealtime();
        try {
            // A datagram ICMP socket is used rather than a raw one.
            FileDescriptor socket;
            try {
                socket = Os.socket(addressFamily, OsConstants.SOCK_DGRAM, protocol);
            } catch (ErrnoException socketErr) {
                // A socket that can't be opened is invalid, so every packet is reported lost.
                socket = new FileDescriptor();
            }

            // An invalid descriptor skips sending, receiving and closing alike, and control goes
            // straight to the loss loop.
            if (socket.valid()) {
                try {
                    // On API 26 and up the setter is called directly. Below that it is found by
                    // reflection, and any failure is ignored, which leaves the default type of
                    // service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Os.setsockoptInt(socket, OsConstants.IPPROTO_IP,
                                OsConstants.IP_TOS, IPTOS_LOWDELAY);
                    } else {
                        // call through reflection on older API levels
                        try {
                            Method method = Os.class.getMethod("setsockoptInt", FileDescriptor.class, int.class, int.class, int.class);
                            method.invoke(null, socket,
                                    OsConstants.IPPROTO_IP,
                                    OsConstants.IP_TOS,
                                    IPTOS_LOWDELAY);
                        } catch (Throwable ignored) {
                        }
                    }

                    StructPollfd pollfd = new StructPollfd();
                    pollfd.fd = socket;
                    // Only readable data is requested; the receiver compares revents against this
                    // same mask.
                    pollfd.events = POLLIN_MASK;

                    StructPollfd[] pollFds = new StructPollfd[]{pollfd};
                    ReceiverThread receiverThread = new ReceiverThread(pollFds);
                    // Must be set before the thread starts, or its loop exits at once.
                    receiving = true;
                    // Start time is reset here, so every deltaTime is measured from just before
                    // the first send.
                    startTime = SystemClock.elapsedRealtime();
                    receiverThread.start();

                    // The loop stops early on cancel or when sendto returns a negative count.
                    // Packets never sent are then reported lost by the final loop, unless the run
                    // was cancelled.
                    for (int i = 0; i < count; i++) {
                        if (cancelled) break;

                        byte[] payload = EchoRequest.randomPayload(payloadSize);
                        // sequence++ passes the current value and then advances it, so the first
                        // packet carries sequence 1.
                        ByteBuffer buffer = echoRequest.toBuffer(sequence++, identifier, payload);
                        try {
                            int payloadHash = Arrays.hashCode(payload);
                            long sentTime = SystemClock.elapsedRealtime();
                            // Send time is stored before sendto so a fast reply already finds its
                            // entry. Keyed by payload hash, so identical payloads share one entry.
                            sendTimes.put(payloadHash, sentTime);
                            int sent = Os.sendto(socket, buffer, 0, address, 7);
                            if (sent < 0) {
                                break;
                            }
                        } catch (Throwable internalErr) {
                            // A failed send is reported with rtt -1 and counted in reportedCount, so
                            // the final loss loop does not report it again.
                            long deltaTime = SystemClock.elapsedRealtime() - startTime;
                            listener.onResult(deltaTime, -1L);
                            reportedCount++;
                        }

                        if (i < count - 1) { // no sleep after last packet
                            try {
                                Thread.sleep(intervalMillis);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    // Clearing receiving lets the receiver leave after its current poll, which
                    // waits at most timeoutMillis ms, so join is bounded.
                    receiving = false;

                    // join waits for the receiver's last poll to end, so all reply callbacks
                    // arrive before any loss callback.
                    if (receiverThread.isAlive()) {
                        receiverThread.join();
                    }
                } finally {
                    // The finally closes the socket and stops the receiver even if sending or
                    // joining throws. Such an exception then ends in the outer catch, which skips
                    // the loss loop and ends run silently.
                    Os.close(socket);
                    receiving = false;
                }
            }
            // Each packet neither answered nor already reported is reported lost, e.g. count=5,
            // reportedCount=3 gives two -1 callbacks. Skipped after cancellation.
            if (!cancelled) {
                // deltaTime is taken anew for each lost packet, so these callbacks carry almost
                // equal times, measured after the receiver has finished.
                for (int i = reportedCount; i < count; i++) {
                    long deltaTime = SystemClock.elapsedRealtime() - startTime;
                    listener.onResult(deltaTime, -1L);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Cancels both loops; no loss callbacks follow.
     */
    public final void cancel() {
        // Only sets the flag. run and the receiver notice it at their next check, so a sleep or
        // poll already under way runs to its end first.
        cancelled = true;
    }

    /**
     * Handles the receiving side of one run call, reading the socket through the pollFds array
     * that run built.
     */
    final class ReceiverThread extends Thread {
        private StructPollfd[] pollFds;

        ReceiverThread(StructPollfd[] pollFds) {
            this.pollFds = pollFds;
        }

        @Override
        public final void run() {
            StructPollfd pollFd = pollFds[0];
            FileDescriptor reader = pollFd.fd;
            // One buffer, sized for header plus payload, is reused for every reply; the datagram
            // socket cuts a longer reply to packetSize.
            byte[] packet = new byte[packetSize];

            // Stops when sending has ended, on cancel, or once all count packets are accounted for.
            while (receiving && !cancelled && reportedCount < count) {
                try {
                    // Waits up to timeoutMillis. On a timeout nothing is readable, so the revents
                    // check fails and the loop tests its conditions again.
                    int ready = Os.poll(pollFds, timeoutMillis);
                    if (cancelled) return;
                    // revents must equal exactly the POLLIN mask; any extra bit skips the read.
                    if (ready >= 0 && pollFd.revents == POLLIN_MASK) {
                        pollFd.revents = 0;
                        Os.recvfrom(reader, packet, 0, packetSize, 64, null);
                        // 8 being the size of the header. packet.length is the buffer size, not the
                        // received byte count, so the slice always covers bytes 8 to packetSize.
                        byte[] payload = Arrays.copyOfRange(
                                packet, 8, packet.length);
                        // This hash equals the one stored at send time only if the reply echoes
                        // the payload unchanged.
                        int payloadHash = Arrays.hashCode(payload);
                        // Replies with no matching send are ignored. Removing the entry keeps a
                        // duplicate reply from being counted twice.
                        Long sentTime = sendTimes.get(payloadHash);
                        if (sentTime != null) {
                            sendTimes.remove(payloadHash);
                            // rtt runs from just before sendto to just after the reply is read,
                            // e.g. sent at 10,000 and matched at 10,042 gives 42 ms.
                            long rtt = SystemClock.elapsedRealtime() - sentTime;
                            long deltaTime = SystemClock.elapsedRealtime() - startTime;
                            listener.onResult(deltaTime, rtt);
                            reportedCount++;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }
}

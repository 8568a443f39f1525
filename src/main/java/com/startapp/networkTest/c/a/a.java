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

public class a {
    // Low-delay type of service (netinet/ip.h), which android.system.OsConstants does not name.
    private static final int IPTOS_LOWDELAY = 0x10;
    /**
     * If the platform constant reads 0, 1 is used instead so the poll mask is never empty.
     */
    private static final short a_4 = (short) (OsConstants.POLLIN == 0 ? 1 : OsConstants.POLLIN);
    private InetAddress b_3;
    private int d;
    private c c;
    private int f;
    private int e;
    private b g;
    private int l;
    private int m;
    private ConcurrentHashMap<Integer, Long> p;
    private short h = 1;
    private short i = (short) 30583;
    private boolean j = false;
    private boolean k = false;
    private long o;
    private int n;

    public a(InetAddress address, int count, int intervalMillis, int timeoutMillis, int payloadSize) {
        this.b_3 = address;
        this.d = timeoutMillis;
        this.f = count;
        this.e = intervalMillis;
        // 128 and 8 are the ICMPv6 and ICMPv4 echo request type values.
        this.g = new b((byte) (address instanceof Inet6Address ? 128 : 8));
        this.l = payloadSize;
        // Receive buffer holds the 8-byte header plus payload, e.g. payloadSize 56 gives 64.
        this.m = this.l + 8;
        this.p = new ConcurrentHashMap<>();
    }

    public final void a(c listener) {
        this.c = listener;
    }

    public final void a() {
        j = false;
        int addressFamily;
        int protocol;
        if (b_3 instanceof Inet6Address) {
            addressFamily = OsConstants.AF_INET6;
            protocol = OsConstants.IPPROTO_ICMPV6;
        } else {
            addressFamily = OsConstants.AF_INET;
            protocol = OsConstants.IPPROTO_ICMP;
        }

        o = SystemClock.elapsedRealtime();
        try {
            // A datagram ICMP socket is used rather than a raw one.
            FileDescriptor socket;
            try {
                socket = Os.socket(addressFamily, OsConstants.SOCK_DGRAM, protocol);
            } catch (ErrnoException socketErr) {
                // A socket that can't be opened is invalid, so every packet is reported lost.
                socket = new FileDescriptor();
            }

            if (socket.valid()) {
                try {
                    if (Build.VERSION.SDK_INT >= 26) {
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
                    pollfd.events = a_4;

                    StructPollfd[] pollFds = new StructPollfd[]{pollfd};
                    a_2 receiverThread = new a_2(pollFds);
                    // Must be set before the thread starts, or its loop exits at once.
                    k = true;
                    // Start time is reset here, so every deltaTime is measured from just before
                    // the first send.
                    o = SystemClock.elapsedRealtime();
                    receiverThread.start();

                    for (int i = 0; i < f; i++) {
                        if (j) break;

                        byte[] payload = b.a(l);
                        ByteBuffer buffer = g.a(h++, this.i, payload);
                        try {
                            int payloadHash = Arrays.hashCode(payload);
                            long sentTime = SystemClock.elapsedRealtime();
                            // Send time is stored before sendto so a fast reply already finds its
                            // entry. Keyed by payload hash, so identical payloads share one entry.
                            p.put(payloadHash, sentTime);
                            int sent = Os.sendto(socket, buffer, 0, b_3, 7);
                            if (sent < 0) {
                                break;
                            }
                        } catch (Throwable internalErr) {
                            // A failed send is reported with rtt -1 and counted in n, so the final
                            // loss loop does not report it again.
                            long deltaTime = SystemClock.elapsedRealtime() - o;
                            c.a(deltaTime, -1L);
                            n++;
                        }

                        if (i < f - 1) { // no sleep after last packet
                            try {
                                Thread.sleep(e);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    // Clearing k lets the receiver leave after its current poll, which waits at
                    // most d ms, so join is bounded.
                    k = false;

                    if (receiverThread.isAlive()) {
                        receiverThread.join();
                    }
                } finally {
                    Os.close(socket);
                    k = false;
                }
            }
            // Each packet neither answered nor already reported is reported lost, e.g. f=5, n=3
            // gives two -1 callbacks. Skipped after cancellation.
            if (!j) {
                for (int i = n; i < f; i++) {
                    long deltaTime = SystemClock.elapsedRealtime() - o;
                    c.a(deltaTime, -1L);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Cancels both loops; no loss callbacks follow.
     */
    public final void b() {
        j = true;
    }

    final class a_2 extends Thread {
        private StructPollfd[] a_4;

        a_2(StructPollfd[] pollFds) {
            this.a_4 = pollFds;
        }

        @Override
        public final void run() {
            StructPollfd pollFd = a_4[0];
            FileDescriptor reader = pollFd.fd;
            byte[] packet = new byte[m];

            // Stops when sending has ended, on cancel, or once all f packets are accounted for.
            while (k && !j && n < f) {
                try {
                    int count = Os.poll(a_4, d);
                    if (j) return;
                    // revents must equal exactly the POLLIN mask; any extra bit skips the read.
                    if (count >= 0 && pollFd.revents == a.a_4) {
                        pollFd.revents = 0;
                        Os.recvfrom(reader, packet, 0, m, 64, null);
                        // This is the buffer size, not the received byte count, so the slice
                        // always covers bytes 8 to m.
                        int length = packet.length;
                        // 8 being the size of the header
                        byte[] payload = Arrays.copyOfRange(
                                packet, 8, length);
                        int payloadHash = Arrays.hashCode(payload);
                        // Replies with no matching send are ignored. Removing the entry keeps a
                        // duplicate reply from being counted twice.
                        Long sentTime = p.get(payloadHash);
                        if (sentTime != null) {
                            p.remove(payloadHash);
                            long rtt = SystemClock.elapsedRealtime() - sentTime;
                            long deltaTime = SystemClock.elapsedRealtime() - o;
                            c.a(deltaTime, rtt);
                            n++;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }
}

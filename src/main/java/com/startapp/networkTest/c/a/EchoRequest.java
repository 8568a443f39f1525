/*
 * Builds echo request packets for Ping. toBuffer lays the 8-byte header and the payload into a new
 * buffer. For type 8 only, it then fills in a checksum computed over the whole packet.
 */
package com.startapp.networkTest.c.a;

import java.nio.ByteBuffer;
import java.util.Random;

/**
 * An ICMP echo request: type (8 for ICMPv4, 128 for ICMPv6), code 0, checksum, identifier, sequence number,
 * then the payload.
 */
public class EchoRequest {
    private static final Random random = new Random();
    private final byte type;

    public EchoRequest(byte type) {
        this.type = type;
    }

    /**
     * A random payload of the given size.
     */
    public static byte[] randomPayload(int size) {
        byte[] payload = new byte[size];
        random.nextBytes(payload);
        return payload;
    }

    public ByteBuffer toBuffer(short sequence, short identifier, byte[] payload) {
        // Allocates 8 header bytes plus the payload, e.g. a 56-byte payload gives 64.
        ByteBuffer buffer = ByteBuffer.allocate(8 + payload.length);
        // The checksum field is written as zero first, because the checksum is computed over the
        // packet with that field zeroed.
        buffer.put(type).put((byte) 0).putShort((short) 0).putShort(identifier).putShort(sequence).put(payload);
        // The kernel computes the ICMPv6 checksum, which covers the IPv6 pseudo-header.
        if (type == 8) {
            buffer.putShort(2, checksum(buffer.array()));
        }
        // Rewinding sets the position back to 0 so that sendto reads the packet from its first
        // byte.
        buffer.rewind();
        return buffer;
    }

    /**
     * The Internet checksum: the ones' complement of the ones' complement sum of the 16-bit words.
     */
    private static short checksum(byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length; i += 2) {
            int high = (data[i] & 0xFF) << 8;
            // An odd-length packet's last byte is treated as the high byte of a final word, e.g. a
            // trailing 0xAB adds 0xAB00.
            sum += i + 1 < data.length ? high | (data[i + 1] & 0xFF) : high;
        }
        // Carries above 16 bits are folded back in until none remain, e.g. 0x1FFFE becomes 0xFFFE
        // + 1 = 0xFFFF.
        while ((sum >> 16) != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        return (short) ~sum;
    }
}

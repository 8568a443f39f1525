/*
 * Checks two parts of the network-test library under Robolectric. First, it reads back the ICMP
 * echo request that EchoRequest builds, byte by byte, and recomputes its Internet checksum.
 * Second, it walks TimeSync through its time sources: the device clock, a local NTP server and a
 * GPS fix. The paused main looper's fake clock stands in for elapsed time, and the shared executor
 * is drained so each sync has finished before its result is read.
 */
package com.startapp.networkTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.c.a.EchoRequest;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.e.TimeSync;
import com.startapp.networkTest.threads.ThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.Instant;

import stubs.NtpServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTestPartsTest {

    @Test
    public void echoRequestHasHeaderChecksumAndPayload() {
        byte[] payload = EchoRequest.randomPayload(55);
        ByteBuffer request = new EchoRequest((byte) 8).toBuffer((short) 3, (short) 30583, payload);
        // 63 bytes are the 8-byte echo header plus the 55-byte payload.
        assertEquals(63, request.remaining());
        assertEquals(8, request.get(0));
        assertEquals(0, request.get(1));
        // The second argument of toBuffer lands at offset 4 and the first at offset 6.
        assertEquals(30583, request.getShort(4));
        assertEquals(3, request.getShort(6));
        int sum = 0;
        for (int i = 0; i < 63; i += 2) {
            // Pairs bytes big-endian into 16-bit words. 63 is odd, so the last byte, at offset 62,
            // is padded with a zero low byte.
            sum += ((request.get(i) & 0xFF) << 8) | (i + 1 < 63 ? request.get(i + 1) & 0xFF : 0);
        }
        // Folds carries back into the low 16 bits. A header whose checksum is the ones' complement
        // of the rest makes the total 0xFFFF.
        while (sum > 0xFFFF) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        assertEquals("a correct checksum sums to all ones", 0xFFFF, sum);
        // The payload follows the 8-byte header, so its last byte, index 54, sits at offset 62.
        assertEquals(payload[54], request.get(62));

        // Type 8 is the ICMPv4 echo request and 128 the ICMPv6 one.
        ByteBuffer v6 = new EchoRequest((byte) 128).toBuffer((short) 1, (short) 1, payload);
        assertEquals((byte) 128, v6.get(0));
        assertEquals("the kernel fills the ICMPv6 checksum", 0, v6.getShort(2));
    }

    @Test
    public void timeComesFromDeviceThenNtpThenGps() throws Exception {
        // The first sync fails: no NTP server answers yet.
        TimeSync.getTimeInfo();
        awaitSync();
        assertEquals(TimeSources.Device, TimeSync.getTimeInfo().TimeSource);

        NtpServer server = new NtpServer(123);
        try {
            // Within 30 s of the failed sync no new one starts.
            TimeSync.getTimeInfo();
            awaitSync();
            TimeInfo info = TimeSync.getTimeInfo();
            assertEquals(TimeSources.Device, info.TimeSource);
            assertFalse(info.IsSynced);

            // idleFor moves the looper clock 31 s, just past the 30 s wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            TimeSync.getTimeInfo();
            awaitSync();
            // Two more fake seconds make MillisSinceLastSync 2000. Instant.now reads the real
            // clock, which did not move, so the timestamp is expected 2000 ms ahead of it, within
            // 1 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            info = TimeSync.getTimeInfo();
            System.out.println("TimeInfo from NTP: " + info.TimestampDateTime + ", drift " + info.DeviceDriftMillis
                    + " ms, " + info.MillisSinceLastSync + " ms since sync");
            assertEquals(TimeSources.NTP, info.TimeSource);
            assertTrue(info.IsSynced);
            assertEquals(2000, info.MillisSinceLastSync);
            assertTrue(Math.abs(info.TimestampMillis - 2000 - Instant.now().toEpochMilli()) < 1000);
            assertTrue(Math.abs(info.DeviceDriftMillis) < 3000);

            // A GPS fix newer than the sync wins, and its time runs on from the fix.
            Location fix = new Location("gps");
            fix.setTime(1_800_000_000_000L);
            NetworkTest.getTimeSync().onGpsFix(fix);
            // The fix's time plus this 1 s of looper time gives 1_800_000_001_000.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            info = TimeSync.getTimeInfo();
            assertEquals(TimeSources.GPS, info.TimeSource);
            assertEquals(1_800_000_001_000L, info.TimestampMillis);
            assertEquals(1_800_000_001_000L, TimeSync.currentTimeMillis());
            assertEquals(2027, info.year);

            // After 8 h a new sync starts, and being newer than the fix it wins.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(8));
            TimeSync.getTimeInfo();
            awaitSync();
            assertEquals(TimeSources.NTP, TimeSync.getTimeInfo().TimeSource);
        } finally {
            // Stopped in finally so the server on port 123 is released even when an assertion
            // fails.
            server.stop();
        }
    }

    /**
     * Waits for the sync on the one executor, then delivers its end on the main looper.
     */
    private static void awaitSync() throws Exception {
        // An empty task's get returns only after the queued sync, given that this executor runs
        // its tasks one after another.
        ThreadManager.getInstance().getExecutor().submit(() -> { }).get();
        // The sync posts its result to the main looper, which is paused under Robolectric until
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

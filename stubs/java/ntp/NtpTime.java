package ntp;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

/**
 * Stand-in for Instacart TrueTime (not served on Maven Central), with only the members the app
 * calls (NtpClock). build() asks one NTP server over UDP (SNTP, RFC 4330) with the JDK and keeps
 * the result in memory; now() is that server time carried forward by the elapsed time since.
 * The server is the host given to withNtpHost, else the system property "ntp.host"
 * (default 1.us.pool.ntp.org). Without a network build() throws IOException.
 */
public class NtpTime {
    public static final NtpTime instance = new NtpTime();

    /** Largest root delay (ms) a server may report; NtpClock sets it. */
    public static float maxRootDelay = 100f;

    private static final float MAX_ROOT_DISPERSION_MS = 100f;
    private static final int MAX_SERVER_RESPONSE_DELAY_MS = 750;
    private static final int NTP_PORT = 123;
    private static final long OFFSET_1900_TO_1970_MS = 2208988800000L;

    /** Server time (ms since 1970) and the local monotonic clock (ms) when it was taken. */
    private static volatile long[] cached;

    private String ntpHost;
    private int timeoutMs;
    private int attempts;

    public NtpTime withDefaults() {
        ntpHost = System.getProperty("ntp.host", "1.us.pool.ntp.org");
        timeoutMs = 30000;
        attempts = 1;
        return this;
    }

    /** The result is always kept in memory for the life of the process. */
    public NtpTime withCache() {
        return this;
    }

    public NtpTime withRetry() {
        attempts = 3;
        return this;
    }

    public NtpTime initialize(final Context context) {
        return this;
    }

    public NtpTime withNtpHost(final String host) {
        ntpHost = host;
        return this;
    }

    /**
     * Asks the server, up to the retry count, and caches its time; throws the last IOException
     * when no answer passes the checks.
     */
    public synchronized void build() throws IOException {
        IOException last = new IOException("no NTP request made");
        for (int i = 0; i < Math.max(1, attempts); i++) {
            try {
                cached = requestTime(ntpHost, timeoutMs);
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    public static boolean isInitialized() {
        return cached != null;
    }

    public static Date now() {
        final long[] value = cached;
        if (value == null) {
            throw new IllegalStateException("You need to call init() on TrueTime at least once.");
        }
        return new Date(value[0] + (monotonicMs() - value[1]));
    }

    public static void clearCache() {
        cached = null;
    }

    private static long monotonicMs() {
        return System.nanoTime() / 1000000L;
    }

    private static long[] requestTime(final String host, final int timeout) throws IOException {
        final InetAddress address = InetAddress.getByName(host);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeout);
            final byte[] buffer = new byte[48];
            // LI 0, version 3, mode 3 (client)
            buffer[0] = 0x1b;
            final long requestTime = System.currentTimeMillis();
            final long requestTicks = monotonicMs();
            writeTimestamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            final DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            final long responseTicks = monotonicMs();
            final long responseTime = requestTime + (responseTicks - requestTicks);

            final int leap = (buffer[0] >> 6) & 0x3;
            final int mode = buffer[0] & 0x7;
            final int stratum = buffer[1] & 0xff;
            if (leap == 3 || (mode != 4 && mode != 5) || stratum < 1 || stratum > 15) {
                throw new IOException("untrusted NTP answer: leap " + leap + ", mode " + mode + ", stratum " + stratum);
            }
            final float rootDelay = readFixed(buffer, 4);
            final float rootDispersion = readFixed(buffer, 8);
            if (rootDelay > maxRootDelay || rootDispersion > MAX_ROOT_DISPERSION_MS) {
                throw new IOException("NTP root delay " + rootDelay + " / dispersion " + rootDispersion + " ms too large");
            }
            final long originateTime = readTimestamp(buffer, 24);
            final long receiveTime = readTimestamp(buffer, 32);
            final long transmitTime = readTimestamp(buffer, 40);
            if (transmitTime == 0) {
                throw new IOException("NTP answer has no transmit time");
            }
            if (transmitTime - receiveTime > MAX_SERVER_RESPONSE_DELAY_MS) {
                throw new IOException("NTP server took " + (transmitTime - receiveTime) + " ms to answer");
            }
            final long offset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            return new long[] {responseTime + offset, responseTicks};
        }
    }

    /** 16.16 fixed-point seconds, as milliseconds. */
    private static float readFixed(final byte[] buffer, final int offset) {
        final long value = read32(buffer, offset);
        return value * 1000f / 65536f;
    }

    private static long read32(final byte[] buffer, final int offset) {
        return ((long) (buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
                | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    private static long readTimestamp(final byte[] buffer, final int offset) {
        final long seconds = read32(buffer, offset);
        final long fraction = read32(buffer, offset + 4);
        return (seconds * 1000L - OFFSET_1900_TO_1970_MS) + fraction * 1000L / 0x100000000L;
    }

    private static void writeTimestamp(final byte[] buffer, final int offset, final long time) {
        final long ms = time + OFFSET_1900_TO_1970_MS;
        final long seconds = ms / 1000L;
        final long fraction = (ms % 1000L) * 0x100000000L / 1000L;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}

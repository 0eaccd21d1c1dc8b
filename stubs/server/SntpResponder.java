/*
 * Stand-in for the NTP servers of the quiz app's two clocks (part of StandInServer, tests and local
 * runs only): a tiny SNTP server (RFC 4330, stratum 1, this machine's clock) on 127.0.0.1:123 (UDP),
 * the NTP port both clients use. The system property ntp.host points the app's clocks at it: the
 * first server of NtpClock (Kronos) and the TrueTime stand-in (stubs/java/ntp/NtpTime.java).
 * Test hook: stop() (no NTP server answers until StandInServer.start).
 */
package stubs.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class SntpResponder {
  static final int PORT = 123;
  private static final long OFFSET_1900_TO_1970_MS = 2208988800000L;
  private static DatagramSocket socket;

  private SntpResponder() {}

  static synchronized void start() throws IOException {
    DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(StandInServer.HOST), PORT));
    socket = s;
    Thread thread = new Thread(() -> serve(s), "stand-in SNTP");
    thread.setDaemon(true);
    thread.start();
  }

  public static synchronized void stop() {
    if (socket != null) {
      socket.close();
      socket = null;
    }
  }

  private static void serve(DatagramSocket socket) {
    byte[] buffer = new byte[48];
    while (!socket.isClosed()) {
      try {
        DatagramPacket request = new DatagramPacket(buffer, buffer.length);
        socket.receive(request);
        long now = System.currentTimeMillis();
        byte[] reply = new byte[48];
        reply[0] = 0x1c; // LI 0, version 3, mode 4 (server)
        reply[1] = 1; // stratum 1
        System.arraycopy(buffer, 40, reply, 24, 8); // originate = the client's transmit time
        write(reply, 16, now);
        write(reply, 32, now);
        write(reply, 40, now);
        socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
      } catch (IOException e) {
        return;
      }
    }
  }

  private static void write(byte[] b, int offset, long time) {
    long ms = time + OFFSET_1900_TO_1970_MS;
    long seconds = ms / 1000L;
    long fraction = (ms % 1000L) * 0x100000000L / 1000L;
    for (int i = 0; i < 4; i++) {
      b[offset + i] = (byte) (seconds >> (24 - 8 * i));
      b[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
    }
  }
}

/*
 * Measures UDP round-trip latency and packet loss against the first SonarServer in the local
 * database whose url resolves. runTest opens one DatagramSocket with a receive timeout and gives
 * it to two threads. SendingThread writes a numbered, timestamped datagram to the server every 100
 * ms. ReceivingThread reads whatever comes back on the same socket and adds up the elapsed time of
 * each reply it can parse. Both threads write into one UdpTestResult, and runTest joins them
 * before turning the summed latency into an average and deriving loss from the received and sent
 * counts.
 */
package be.mt.cherry.util;

import android.content.Context;

import be.mt.cherry.servers.AccessPointConfigurationManager;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.AccessPointConfiguration;
import be.mt.corelib.model.SonarServer;
import be.mt.corelib.util.DebugLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

public class UdpTestUtil {

  /**
   * Pause in milliseconds after each send, so n packets take about n × 100 ms to go out.
   */
  private final static int TIME_BETWEEN_PACKETS = 100;
  /**
   * Longest a single receive blocks, in milliseconds; a timeout ends the receiving thread, unless the
   * sending thread is still alive and has sent nothing yet, and is reported as the result's exception.
   */
  private final static int PACKET_TIMEOUT = 1000;

  /**
   * Fixed length of every sent and received datagram; the "number#millis#" text must fit in it,
   * and the rest of the buffer is sent along but not parsed.
   */
  private final static int PACKET_SIZE = 200;

  /**
   * Convenience overload that targets the preferredRtpPort of the current access point
   * configuration.
   */
  public static UdpTestResult runTest(Context context, int packets) {

    AccessPointConfigurationManager accessPointConfigurationManager
      = new AccessPointConfigurationManager(context);
    AccessPointConfiguration acc
        = accessPointConfigurationManager.getCurrentAccessPointConfiguration();

    final UdpTestResult result = runTest(context, packets, acc.preferredRtpPort);

    return result;
  }

  public static UdpTestResult runTest(Context context, int packets, int port) {

    // this socket is shared between both threads
    final DatagramSocket socket;
    // result will be updated by both threads
    UdpTestResult result = new UdpTestResult();

    try {
      socket = new DatagramSocket();
      socket.setSoTimeout(PACKET_TIMEOUT);
    } catch (SocketException e) {
      result.exception = e;
      return result;
    }

    ReceivingThread receiveThread = new ReceivingThread(socket, packets, result);
    Thread sendThread = new SendingThread(context, socket, packets, port, result);
    // The sender must be known before either thread starts, so that on a timeout the receiver can
    // tell "nothing sent yet" apart from "sender finished or gave up".
    receiveThread.sender = sendThread;
    // The sender starts first at MAX_PRIORITY; even so, the receiver tolerates timeouts until the
    // first send has happened.
    sendThread.setPriority(Thread.MAX_PRIORITY);
    sendThread.start();
    receiveThread.start();

    try {
      // Both joins must finish before the counters are read, since both threads keep writing them
      // until they end.
      receiveThread.join();
      sendThread.join();

      // latency holds the summed round-trip milliseconds; for example, replies taking 40, 50 and
      // 60 ms give 150 / 3 = 50 ms.
      result.latency /= (double)result.packetsReceived;
      // Example: 10 sent and 8 received give 1 − 8/10 = 0.2 loss.
      result.packetLoss = 1.0D - (double)result.packetsReceived / (double)result.packetsSent;

    } catch (InterruptedException e) {
      e.printStackTrace();
      // An interrupted wait discards the partial counters and returns a fresh result holding only
      // the exception.
      result = new UdpTestResult();
      result.exception = e;
    } finally {
      // Runs after the joins or on interruption; in the latter case the threads may still be using
      // the socket, and their pending send or receive then fails with an IOException that lands in
      // the discarded result.
      socket.close();
    }

    return result;
  }

  /**
   * Resolves the target server and sends the numbered datagrams; lookup and send failures are
   * recorded in the shared result, while interruption only logs and stops sending.
   */
  private final static class SendingThread extends Thread {
    private final DatagramSocket socket;
    private final int packetsToSend;
    private final UdpTestResult result;
    private final DatabaseAccess<SonarServer> repo;
    private final int destinationPort;

    private SendingThread(final Context context, DatagramSocket socket, final int packets, final int destinationPort, UdpTestResult result) {
      this.socket = socket;
      this.packetsToSend = packets;
      this.destinationPort = destinationPort;
      this.result = result;
      this.repo = new DatabaseAccess<SonarServer>(context, SonarServer.class);
    }

    @Override
    public void run() {
      try {
        byte[] buf = new byte[PACKET_SIZE];
        InetAddress address = null;

        List<SonarServer> servers = repo.getAll();

        // With no stored servers, the thread ends having sent nothing and recorded no exception,
        // so the receiver later times out and that timeout becomes the result's exception.
        if (servers.isEmpty()) {
          return;
        }

        UnknownHostException lookupFailure = null;
        // Takes the first server whose url resolves; later servers are tried only after a lookup
        // failure.
        for (SonarServer s : servers) {
          try {
            address = InetAddress.getByName(s.url);
          } catch (UnknownHostException e) {
            lookupFailure = e;
            continue;
          }
          if (address != null) {
            break;
          }
        }
        // When every server fails to resolve, the last lookup failure is rethrown and recorded.
        if (address == null && lookupFailure != null) {
          throw lookupFailure;
        }

        // The one packet object wraps buf, so rewriting buf before each send changes the payload
        // without building a new packet.
        DatagramPacket outgoingPacket =
            new DatagramPacket(buf, buf.length, address, destinationPort);
        for (int i = 0; i < packetsToSend; i++) {
          updatePacketData(buf, i);
          socket.send(outgoingPacket);
          // Counted only after a successful send; the receiver reads this count to decide whether
          // a timeout is still expected.
          result.packetsSent++;
          Thread.sleep(TIME_BETWEEN_PACKETS);
        }

      } catch (UnknownHostException e) {
        result.exception = e;
        DebugLog.e("Exception while trying to send UDP packets", e);
      } catch (IOException e) {
        result.exception = e;
        DebugLog.e("Exception while trying to send UDP packets", e);
      } catch (InterruptedException e) {
        DebugLog.e("Exception while trying to send UDP packets", e);
      }
    }
  }

  /**
   * Counts returning datagrams until the one numbered packetsToSend − 1 arrives, or until a
   * receive times out or fails; any datagram arriving on the socket is parsed, whatever its
   * source.
   */
  private final static class ReceivingThread extends Thread {
    private final UdpTestResult result;
    private final int packetsToSend;
    private final DatagramSocket socket;
    private Thread sender;

    private ReceivingThread(DatagramSocket socket, int packetsToSend, UdpTestResult result) {
      this.result = result;
      this.packetsToSend = packetsToSend;
      this.socket = socket;
    }

    @Override
    public void run() {
      try {
        while (true) {
          // A fresh buffer per datagram keeps bytes of an earlier, longer reply out of the parse.
          DatagramPacket receivedPacket = new DatagramPacket(new byte[PACKET_SIZE], PACKET_SIZE);
          try {
            socket.receive(receivedPacket);
          } catch (SocketTimeoutException e) {
            // Timeouts are ignored only while the sender is alive and has not sent anything yet,
            // for example during its server lookup; otherwise the timeout ends the loop and is
            // recorded.
            if (result.packetsSent == 0 && sender != null && sender.isAlive()) {
              continue;
            }
            throw e;
          }

          try {
            // An unparseable payload throws NumberFormatException and is skipped without being
            // counted.
            int packetNumber = getNumFromPacket(receivedPacket.getData());
            long packetTime = getTimeFromPacket(receivedPacket.getData());

            result.packetsReceived++;

            // Round trip in milliseconds: the receive time minus the send time the sender
            // embedded.
            result.latency += System.currentTimeMillis() - packetTime;

            // Only the final sequence number stops the loop; if that datagram is lost, the next
            // receive times out after PACKET_TIMEOUT, and the timeout is stored in
            // result.exception even though earlier replies were counted.
            if (packetNumber == packetsToSend - 1) {
              break;
            }
          } catch (NumberFormatException e) {
            DebugLog.d("Exception while trying to send UDP packets", e);
          }
        }
      } catch (SocketTimeoutException e) {
        DebugLog.e("Exception while trying to receive UDP packets", e);
        result.exception = e;
      } catch (IOException e) {
        DebugLog.e("Exception while trying to receive UDP packets", e);
        result.exception = e;
      }
    }
  }

  /**
   * Writes "packetNumber#currentTimeMillis#" to the start of the packet buffer.
   */
  private static void updatePacketData(byte[] buf, int packetNumber) {
    // Example: packet 3 sent at millis 1000 becomes "3#1000#"; bytes of buf beyond the message are
    // not cleared.
    String message = packetNumber + "#" + System.currentTimeMillis() + "#";
    byte[] newBufData = message.getBytes();

    for (int i=0; i<newBufData.length; i++) {
      buf[i] = newBufData[i];
    }
  }

  /**
   * Splits the whole buffer on '#' and parses field 0; the tail after the second '#' ends up in
   * later fields and is ignored.
   */
  private static int getNumFromPacket(byte[] data) {
    String s = new String(data);
    String[] split = s.split("#");

    return Integer.parseInt(split[0]);
  }

  /**
   * Same split as getNumFromPacket; field 1 is the send time in milliseconds.
   */
  private static long getTimeFromPacket(byte[] data) {
    String s = new String(data);
    String[] split = s.split("#");

    return Long.parseLong(split[1]);
  }
}

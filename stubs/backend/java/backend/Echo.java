/*
 * Loopback replacement for the app's servers (not part of the app): the UDP echo of the sonar and
 * spear servers, on 127.0.0.1 only.
 */
package backend;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends every datagram back unchanged from the socket it arrived on, so the reply's source port is
 * the probed port (ServerPingChecker, UdpTestUtil).
 */
class Echo {

    /** Echo 7 (ping, quality test), SIP 5060/6060/1723 and RTP 5000/5001/4000/4001/7000/7001 (port probes). */
    static final int[] PORTS = {7, 5060, 6060, 1723, 5000, 5001, 4000, 4001, 7000, 7001};

    private final List<DatagramSocket> sockets = new ArrayList<DatagramSocket>();

    Echo() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try {
            for (int port : PORTS) {
                final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(loopback, port));
                sockets.add(socket);
                Thread t = new Thread("udp-echo-" + port) {
                    @Override
                    public void run() {
                        byte[] buffer = new byte[2048];
                        while (!socket.isClosed()) {
                            try {
                                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                                socket.receive(packet);
                                socket.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
                            } catch (IOException e) {
                                // closed by stop(), or one bad datagram: go on until closed
                            }
                        }
                    }
                };
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
    }

    void stop() {
        for (DatagramSocket socket : sockets) {
            socket.close();
        }
        sockets.clear();
    }
}

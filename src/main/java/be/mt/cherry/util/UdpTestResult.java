/*
 * Plain mutable holder of packet counts, latency, loss and an exception.
 */
package be.mt.cherry.util;

public class UdpTestResult {
    public int packetsSent = 0;
    public int packetsReceived = 0;
    public double latency = 0;
    public double packetLoss = 0;
    public Exception exception = null;
}

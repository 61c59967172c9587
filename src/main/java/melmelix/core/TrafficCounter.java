/*
 * Process-wide holder of the latest transmit, receive and total byte counts, all starting at zero.
 * setCounters replaces all three under the same lock the getters use, so each getter returns a
 * fully written value, though separate getter calls may fall on either side of an update.
 */
package melmelix.core;

public class TrafficCounter {
    private long txBytes;
    private long rxBytes;
    private long totalBytes;
    private static volatile TrafficCounter instance;

    private TrafficCounter(){
        this.txBytes = 0L;
        this.rxBytes = 0L;
        this.totalBytes = 0L;
    }

    public static TrafficCounter getInstance() {
        if (instance == null) {
            synchronized (TrafficCounter.class) {
                if (instance == null) {
                    instance = new TrafficCounter();
                }
            }
        }
        return instance;
    }

    public synchronized long getTxBytes(){
        return this.txBytes;
    }

    public synchronized long getRxBytes(){
        return this.rxBytes;
    }

    public synchronized long getTotalBytes(){
        return this.totalBytes;
    }

    public synchronized void setCounters(long txBytes, long rxBytes, long totalBytes) {
        this.txBytes = txBytes;
        this.rxBytes = rxBytes;
        this.totalBytes = totalBytes;
    }
}

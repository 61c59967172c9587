/*
 * Thread whose interrupt also sets a stop flag that run loops can poll through isStopRequested.
 */
package melmelix.core;

public abstract class StoppableThread extends Thread{
    public boolean stopRequested;

    public boolean isStopRequested(){
        return stopRequested;
    }

    @Override
    public void interrupt()
    {
        stopRequested = true;
        super.interrupt();
    }
}

/*
 * Process-wide publish-subscribe hub: listeners register, and dispatch calls each one's onEvent
 * synchronously on the caller's thread with the event name and data.
 */
package melmelix.core;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnEventBus {
	private List<VpnEventListener> observers;
	private static VpnEventBus instance;

	private void init()
	{
		DebugLog.d("VPNStatusReceiver", "vpnservice.MyEventBus.init,pid=" + android.os.Process.myPid() + ",threadid=" + Thread.currentThread().getId() + ",this=" + this);
		// A copy-on-write list lets listeners register or unregister during dispatch without
		// ConcurrentModificationException; a running dispatch iterates the list as it stood when
		// it began.
		observers = new CopyOnWriteArrayList<>();
	}

	public static synchronized VpnEventBus getInstance()
	{
		if (instance != null)
			return instance;

		instance = new VpnEventBus();
		instance.init();
		return instance;
	}

	public void dispatch(String eventName, Object eventData)
	{
		Iterator<VpnEventListener> iter = observers.iterator();

		while(iter.hasNext())
		{
			VpnEventListener listener = iter.next();

			try
			{
				// Catching per listener keeps one failing listener from stopping delivery to the
				// rest.
				listener.onEvent(eventName, eventData);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void register(VpnEventListener listener)
	{
		DebugLog.d("melmelix", "vpnservice.registObserver");
		observers.add(listener);
	}

	public void unregister(VpnEventListener listener)
	{
		DebugLog.d("melmelix", "vpnservice.unRegistObserver");
		observers.remove(listener);
	}

}

/*
 * Wraps one Intent and gives the same object back. The event itself never reads or copies it.
 */
package event;

import android.content.Intent;

/**
 * A VPN status change, carried as the Intent that HomeFragment builds from the service callback.
 */
public class ProxyStatusEvent {
    private final Intent intent;

    public ProxyStatusEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}

/*
 * Base activity that swaps a single fragment into a given container.
 */
package base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Activity that hosts one fragment in a container of its layout.
 */
public class BaseActivity extends FragmentActivity {
    protected void showFragment(int containerId, Fragment fragment) {
        // replace removes whatever fragment the container held. commit is asynchronous, so the
        // fragment is not attached when this returns.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}

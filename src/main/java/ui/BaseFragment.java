/*
 * Base Fragment that stores its attached Activity and returns it from getContext. It keeps an
 * active flag, set when this class's onCreateView or onResume runs and cleared on pause and stop,
 * and a destroyed flag set in onDestroy. Both startActivity overrides go through the activity
 * rather than the fragment.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    private View rootView;
    private Activity activity;
    private boolean destroyed;
    private boolean active;
    private Intent launchIntent = new Intent();

    /**
     * Returns the Activity saved by onAttach(Activity), so it is null until that call.
     */
    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Any exception from bindService becomes false. With no activity, it returns false without
     * binding.
     */
    public boolean bindServiceSafely(Intent intent, ServiceConnection conn, int flags) {
        if (getActivity() != null) {
            try {
                return getActivity().bindService(intent, conn, flags);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns no view; subclasses that need one override this, as BaseBindingFragment does when it
     * has a layout resource.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        active = true;
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        destroyed=true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        rootView = null;
    }


    @Override
    public void onPause() {
        super.onPause();

        active = false;
    }



    @Override
    public void onResume() {
        super.onResume();

        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        active = false;
    }

    /**
     * Goes through the stored activity, so the fragment must be attached.
     */
    @Override
    public void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * Starting from the activity means the result goes to the activity's onActivityResult, not to
     * this fragment's.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }
}

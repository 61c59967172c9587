/*
 * Main screen that hosts the home fragment and drives background work. On create it logs the page,
 * queues a Play Store status check on a single-thread executor, and shows the home fragment on
 * first creation. On every resume a new thread reloads configuration. A result for request code 1
 * is logged and turned into an accepted or refused event on the default EventBus.
 */
package com.lannera.melmelix.views.home;

import android.content.Intent;
import android.os.Bundle;

import app.AppContext;

import base.BaseActivity;

import com.lannera.melmelix.service.MelmeLixConfigMgr;

import melmelix.core.DebugLog;
import melmelix.core.GooglePlayChecker;

import databinding.ActivityBinding;

import org.greenrobot.eventbus.EventBus;

import event.PrepareAcceptedEvent;
import event.PrepareRefusedEvent;

import app.home.HomeFragment;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import listener.ConfigListener;

import res.R;

public class HomeActivity extends BaseActivity {
    private ActivityBinding binding;
    /**
     * A single worker thread, so queued Play Store checks run one at a time off the main thread.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    private void reinitialize() {
        loadConfig();
    }

    void reportPlayStoreCheck() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from the check or from the logging is swallowed, so a failed check
                // logs nothing and cannot crash the app.
                try {
                    String result = GooglePlayChecker.checkGooglePlayStatus(AppContext.getContext());
                    HashMap<String, String> map = new HashMap<>();
                    map.put("result", result);
                    MelmeLixConfigMgr.getInstance().logPageWithParams("checkPlayStore", map);
                } catch (Throwable ignore) {
                }
            }
        });
    }

    public void loadConfig() {
        // Runs on the thread started in onResume. The three calls run in this order, and the
        // server line listener ignores both success and failure.
        MelmeLixConfigMgr.getInstance().init();
        MelmeLixConfigMgr.getInstance().refreshConfig();
        MelmeLixConfigMgr.getInstance().refreshServerLines(new ConfigListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Only RESULT_OK counts as accepted; any other result code, such as a cancel, posts
            // the refused event.
            if (resultCode == RESULT_OK) {
                MelmeLixConfigMgr.getInstance().logPage("prepareShadowVPN accepted");
                EventBus.getDefault().post(new PrepareAcceptedEvent());
            } else {
                MelmeLixConfigMgr.getInstance().logPage("prepareShadowVPN refused");
                EventBus.getDefault().post(new PrepareRefusedEvent());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.d("melmelix", "vpnservice.HomeActivy.onCreate");
        MelmeLixConfigMgr.getInstance().logPage("homeactivity.oncreate");
        reportPlayStoreCheck();
        binding = ActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (savedInstanceState == null) {
            showFragment(
                    R.id.fragment_container,
                    HomeFragment.newInstance()
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
        MelmeLixConfigMgr.getInstance().logPage("homeactivity.ondestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts its own thread, so loads from quick successive resumes may run at the
        // same time.
        new Thread(() -> reinitialize()).start();
    }
}

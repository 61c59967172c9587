/*
 * Hosts the settings screen by inflating the shared activity layout and adding the settings
 * fragment into its container.
 */
package com.lannera.melmelix.views.mine;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;

import settings.SettingsFragment;

import res.R;

import base.BaseActivity;

import databinding.ActivityBinding;

public class MineActivity extends BaseActivity {

    private ActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A restored activity already has its fragment back, so the fragment is added only on
        // first creation.
        if (savedInstanceState == null) {
            showFragment(R.id.fragment_container, SettingsFragment.newInstance());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding is released once the view hierarchy is gone.
        binding = null;
        EventBus.getDefault().unregister(this);
    }
}

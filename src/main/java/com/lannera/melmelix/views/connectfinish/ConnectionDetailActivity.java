/*
 * Inflates the shared activity layout and, on first creation only, fills its fragment container
 * with a connection detail fragment built from the connectedIp and connectedProto strings carried
 * in the starting Intent.
 */
package com.lannera.melmelix.views.connectfinish;

import android.os.Bundle;

import base.BaseActivity;

import connection.ConnectionDetailFragment;

import databinding.ActivityBinding;

import res.R;

public class ConnectionDetailActivity extends BaseActivity {

    private ActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Either extra is null when the Intent lacks it, and each value is handed on to the
        // fragment unchanged.
        String connectedIp = getIntent().getStringExtra("connectedIp");
        String connectedProto = getIntent().getStringExtra("connectedProto");
        if (savedInstanceState == null) {
            showFragment(
                    R.id.fragment_container,
                    ConnectionDetailFragment.newInstance(connectedIp, connectedProto)
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }
}

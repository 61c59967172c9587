/*
 * Inflates the shared activity layout and, on first creation only, puts a report fragment built
 * from the Intent's connectedIp extra into its fragment container.
 */
package com.lannera.melmelix.views.connectfinish;

import android.os.Bundle;

import base.BaseActivity;

import connection.ConnectionReportFactory;

import databinding.ActivityBinding;

import res.R;

public class ConnectionReportActivity extends BaseActivity {

    private ActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String connectedIp = getIntent().getStringExtra("connectedIp");

        // A non-null saved state means the activity is being recreated, so no new fragment is
        // requested.
        if (savedInstanceState == null) {
            showFragment(
                    R.id.fragment_container,
                    ConnectionReportFactory.newInstance(connectedIp)
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }
}

/*
 * Hosts the server line list by inflating the shared activity layout and putting the list fragment
 * in its container.
 */
package com.lannera.melmelix.views.line;

import android.os.Bundle;

import res.R;

import base.BaseActivity;

import databinding.ActivityBinding;

public class LineActivity extends BaseActivity {

    private ActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // After recreation the fragment manager restores the earlier fragment, so the list is
        // added only when there is no saved state.
        if (savedInstanceState == null) {
            showFragment(R.id.fragment_container, LineListFragment.newInstance());
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding is dropped once the activity is destroyed.
        binding = null;
    }

}

/*
 * Lets the user pick the connection protocol from auto, udp and tls. onCreate wires the back row
 * and the three option rows, then marks the stored choice with a check icon. Tapping an option
 * saves its lowercase name through the config manager, dispatches a ProtocolChangedEvent under a
 * name specific to that choice, and closes the screen. The back row closes the screen without
 * changing anything.
 */
package com.lannera.melmelix.views.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lannera.melmelix.service.MelmeLixConfigMgr;

import melmelix.core.VpnEventBus;

import event.ProtocolChangedEvent;

import res.R;

public class ProtocolActivity extends Activity {
    private void onBackClicked(View view) {
        finish();
    }

    private void onAutoClicked(View view) {
        // The auto, udp and tls handlers follow the same order: store the choice, dispatch the
        // event under its per-choice name such as kProtocolUdpNtf, then finish so the screen
        // closes.
        MelmeLixConfigMgr.getInstance().setChosenProto("auto");
        VpnEventBus.getInstance().dispatch("kProtocolAutoNtf", new ProtocolChangedEvent());
        finish();
    }

    private void onUdpClicked(View view) {
        MelmeLixConfigMgr.getInstance().setChosenProto("udp");
        VpnEventBus.getInstance().dispatch("kProtocolUdpNtf", new ProtocolChangedEvent());
        finish();
    }

    private void onTlsClicked(View view) {
        MelmeLixConfigMgr.getInstance().setChosenProto("tls");
        VpnEventBus.getInstance().dispatch("kProtocolTlsNtf", new ProtocolChangedEvent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        RelativeLayout backBtn = findViewById(R.id.protocol_back);
        backBtn.setOnClickListener(this::onBackClicked);
        RelativeLayout autoBtn = findViewById(R.id.protocol_auto);
        ImageView autoImg = findViewById(R.id.protocol_auto_check);
        autoBtn.setOnClickListener(this::onAutoClicked);
        RelativeLayout udpBtn = findViewById(R.id.protocol_udp);
        ImageView udpImg = findViewById(R.id.protocol_udp_check);
        udpBtn.setOnClickListener(this::onUdpClicked);
        RelativeLayout tlsBtn = findViewById(R.id.protocol_tls);
        ImageView tlsImg = findViewById(R.id.protocol_tls_check);
        tlsBtn.setOnClickListener(this::onTlsClicked);

        // The comparison ignores case, so a stored value of UDP still checks the udp row. Any
        // value other than auto or udp, including null, falls to the last branch and shows tls as
        // checked.
        String protocol = MelmeLixConfigMgr.getInstance().getChosenProto();
        if ("auto".equalsIgnoreCase(protocol)) {
            autoImg.setImageResource(R.drawable.ic_checked);
            udpImg.setImageResource(R.drawable.ic_unchecked);
            tlsImg.setImageResource(R.drawable.ic_unchecked);
        } else if ("udp".equalsIgnoreCase(protocol)) {
            autoImg.setImageResource(R.drawable.ic_unchecked);
            udpImg.setImageResource(R.drawable.ic_checked);
            tlsImg.setImageResource(R.drawable.ic_unchecked);
        } else {
            autoImg.setImageResource(R.drawable.ic_unchecked);
            udpImg.setImageResource(R.drawable.ic_unchecked);
            tlsImg.setImageResource(R.drawable.ic_checked);
        }
    }
}

package com.lannera.melmelix.views.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lannera.melmelix.service.MelmeLixConfigMgr;

import melmelix.core.VpnEventBus;

import events.ProtocolChangedEvent;

import res.DrawableIds;
import res.IdRes;
import res.LayoutRes;

/**
 * Lets the user pick auto, udp or tls. Each choice saves the protocol, dispatches its own event
 * name and closes the screen.
 */
public class ProtocolActivity extends Activity {
    private void onBackClicked(View view) {
        finish();
    }

    private void onAutoClicked(View view) {
        // Unlike udp and tls, auto dispatches its event before the protocol is saved.
        VpnEventBus.getInstance().dispatch("kProtocolAutoNtf", new ProtocolChangedEvent());
        MelmeLixConfigMgr.getInstance().setProtocol("auto");
        finish();
    }

    private void onUdpClicked(View view) {
        MelmeLixConfigMgr.getInstance().setProtocol("udp");
        VpnEventBus.getInstance().dispatch("kProtocolUdpNtf", new ProtocolChangedEvent());
        finish();
    }

    private void onTlsClicked(View view) {
        MelmeLixConfigMgr.getInstance().setProtocol("tls");
        VpnEventBus.getInstance().dispatch("kProtocolTlsNtf", new ProtocolChangedEvent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_protocol);
        RelativeLayout backBtn = (RelativeLayout) findViewById(IdRes.protocol_back);
        backBtn.setOnClickListener(this::onBackClicked);
        RelativeLayout autoBtn = (RelativeLayout) findViewById(IdRes.protocol_auto);
        ImageView autoImg = (ImageView) findViewById(IdRes.protocol_auto_check);
        autoBtn.setOnClickListener(this::onAutoClicked);
        RelativeLayout udpBtn = (RelativeLayout) findViewById(IdRes.protocol_udp);
        ImageView udpImg = (ImageView) findViewById(IdRes.protocol_udp_check);
        udpBtn.setOnClickListener(this::onUdpClicked);
        RelativeLayout tlsBtn = (RelativeLayout) findViewById(IdRes.protocol_tls);
        ImageView tlsImg = (ImageView) findViewById(IdRes.protocol_tls_check);
        tlsBtn.setOnClickListener(this::onTlsClicked);

        // Comparison ignores case. Any value that is not auto or udp, including null, shows tls as
        // checked.
        String protocol = MelmeLixConfigMgr.getInstance().getProtocol();
        if ("auto".equalsIgnoreCase(protocol)) {
            autoImg.setImageResource(DrawableIds.ic_checked);
            udpImg.setImageResource(DrawableIds.ic_unchecked);
            tlsImg.setImageResource(DrawableIds.ic_unchecked);
        } else if ("udp".equalsIgnoreCase(protocol)) {
            autoImg.setImageResource(DrawableIds.ic_unchecked);
            udpImg.setImageResource(DrawableIds.ic_checked);
            tlsImg.setImageResource(DrawableIds.ic_unchecked);
        } else {
            autoImg.setImageResource(DrawableIds.ic_unchecked);
            udpImg.setImageResource(DrawableIds.ic_unchecked);
            tlsImg.setImageResource(DrawableIds.ic_checked);
        }
    }
}

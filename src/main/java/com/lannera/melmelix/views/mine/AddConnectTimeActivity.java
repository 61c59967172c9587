/*
 * A screen with three actions: close, ask the system to exempt the app from battery optimization,
 * and open a battery settings page chosen by device vendor. The vendor helpers are checked in a
 * fixed order and the first whose isDevice returns true opens its own page. If none matches, the
 * generic optimization list opens, and if that cannot start, this app's details page opens
 * instead.
 */
package com.lannera.melmelix.views.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import core.HuaweiPowerHelper;
import core.OppoPowerHelper;
import core.SamsungPowerHelper;
import core.VivoPowerHelper;
import core.XiaomiPowerHelper;

import res.R;

import app.AppContext;

public class AddConnectTimeActivity extends Activity {
    private int clickCount = 0;

    /**
     * This can be called with the application context (see openBatteryOptimizationSettings), and
     * starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. Any failure
     * is shown as a long toast.
     */
    private static void openAppSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.open_app_setting_failed), Toast.LENGTH_LONG).show();
        }
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * If the app is already exempt, the general optimization list is shown. Otherwise the system
     * request dialog is opened for this package through a package: URI. It starts from the
     * activity itself, so no new-task flag is needed.
     */
    private void requestIgnoreBatteryOptimizations(View v){
        Intent intent = new Intent();
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm.isIgnoringBatteryOptimizations(packageName)){
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }else{
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:"+packageName));
        }
        startActivity(intent);
    }

    /**
     * Static, so it starts activities from the application context, which is why the fallback
     * intent adds FLAG_ACTIVITY_NEW_TASK.
     */
    private static void openBatteryOptimizationSettings(View v) {
        if (HuaweiPowerHelper.isDevice()) {
            HuaweiPowerHelper.openSettings(AppContext.getInstance());
        } else if (OppoPowerHelper.isDevice()) {
            OppoPowerHelper.openSettings(AppContext.getInstance());
        } else if (SamsungPowerHelper.isDevice()) {
            SamsungPowerHelper.openSettings(AppContext.getInstance());
        } else if (VivoPowerHelper.isDevice()) {
            VivoPowerHelper.openSettings(AppContext.getInstance());
        } else if (XiaomiPowerHelper.isDevice()) {
            XiaomiPowerHelper.openSettings(AppContext.getInstance());
        } else {
            // Reached only when no vendor helper claims the device.
            try {
                Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().startActivity(intent);
            } catch (Exception e) {
                // This is the second fallback, for when the generic optimization settings screen
                // cannot be started.
                openAppSettings(AppContext.getInstance());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_conntime);
        RelativeLayout closeButton = findViewById(R.id.adds_rb_ad_close);
        // Each button is wired with a method reference. Only the close button finishes the screen.
        closeButton.setOnClickListener(this::onCloseClick);

        ((TextView)findViewById(R.id.add_connect_time_open_stop)).setOnClickListener(this::requestIgnoreBatteryOptimizations);
        ((TextView)findViewById(R.id.add_connect_open_ignore_list)).setOnClickListener(AddConnectTimeActivity::openBatteryOptimizationSettings);
    }
}

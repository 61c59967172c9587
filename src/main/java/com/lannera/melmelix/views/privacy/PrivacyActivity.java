/*
 * Shows the privacy consent screen. On creation it starts refreshes of config, VPN info and server
 * lines, then builds a text whose privacy part is a tappable link to an in-app web page. Pressing
 * agree logs the click, stores AgreePrivacy = 1 in the app's preferences and replaces this screen
 * with home.
 */
package com.lannera.melmelix.views.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lannera.melmelix.service.MelmeLixConfigMgr;
import com.lannera.melmelix.views.home.HomeActivity;
import com.lannera.melmelix.views.webview.PrivacyWebViewActivity;

import res.R;

import app.AppContext;

import listener.ConfigListener;

import databinding.PrivacyBinding;

public class PrivacyActivity extends Activity {
    private PrivacyBinding binding;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean agreed = false;

    /**
     * finish removes the consent screen from the back stack, so going back from home does not
     * return here.
     */
    private void openHome(){
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void onAgreeClick(View v){
        MelmeLixConfigMgr.getInstance().logPage("privacydlg.clickstart");

        SharedPreferences preferences = getSharedPreferences(AppContext.getPrefsName(), Context.MODE_PRIVATE);
        // commit writes to disk synchronously, so the agreement is persisted before home opens.
        preferences.edit().putInt("AgreePrivacy", 1).commit();

        openHome();
    }



    /**
     * Title and URL travel as string extras, so the web view activity must read these same key
     * names.
     */
    public void openWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, PrivacyWebViewActivity.class);
        intent.putExtra("web_view_title", title);
        intent.putExtra("web_view_url", url);
        context.startActivity(intent);
    }

    /**
     * Both listeners ignore the outcome. These calls only start the refreshes, and nothing on this
     * screen waits for them or checks their results.
     */
    void initSdkCallbacks() {
        MelmeLixConfigMgr.getInstance().refreshConfig();
        MelmeLixConfigMgr.getInstance().fetchSelfVpn(new ConfigListener() {
            @Override
            public void onSuccess() {
                // no use
            }

            @Override
            public void onFailure() {
                // no use
            }
        });
        MelmeLixConfigMgr.getInstance().refreshServerLines(new ConfigListener() {
            @Override
            public void onSuccess() {
                // no use
            }

            @Override
            public void onFailure() {
                // no use
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PrivacyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        // init sdk's callbacks
        initSdkCallbacks();


        String addStr = getResources().getString(R.string.privacy_add_str);
        final String privacyStr = getResources().getString(R.string.privacy_str);
        SpannableString addStrSpanable = new SpannableString(addStr);
        SpannableString privacySpanable = new SpannableString(privacyStr);

        privacySpanable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The address comes from the API config under kPrivacy. TextUtils.isEmpty treats
                // null and "" alike, so a missing or blank entry falls back to the built-in
                // address.
                String url = MelmeLixConfigMgr.getInstance().getApiConfig().get("kPrivacy");
                if (TextUtils.isEmpty(url)) url = "https://site.example/inprivacy.html";

                openWebView(PrivacyActivity.this, url, getResources().getString(R.string.privacy_str));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the default link look with a fixed color and no underline.
                ds.setColor(getResources().getColor(R.color.color_3CC46C));
                ds.setUnderlineText(false);
            }
        }, 0, privacyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Both strings are appended after any text the layout already holds, and only the second
        // one carries the clickable span.
        binding.privacyText.append(addStrSpanable);
        binding.privacyText.append(privacySpanable);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        binding.privacyText.setMovementMethod(LinkMovementMethod.getInstance());


        binding.agreeButton.setOnClickListener(this::onAgreeClick);
        // Lets the content text scroll inside its own bounds.
        binding.contentText.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

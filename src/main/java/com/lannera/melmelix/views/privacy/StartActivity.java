/*
 * Splash screen that types out the app name letter by letter over splashDuration. Meanwhile a
 * single background thread starts config refreshes and the analytics SDK, then sleeps for the same
 * duration. That thread then posts back to the main thread, which reads the stored privacy flag
 * and opens either the consent screen or home, finishing the splash. A callback that arrives after
 * the splash is destroyed does nothing.
 */
package com.lannera.melmelix.views.privacy;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.lannera.melmelix.service.MelmeLixConfigMgr;
import com.lannera.melmelix.views.home.HomeActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import res.R;

import melmelix.core.DebugLog;

import listener.ConfigListener;

public class StartActivity extends Activity {
    /**
     * The static single-thread executor is shared by every instance, so if the splash is launched
     * twice, the second init queues behind the first instead of running in parallel.
     */
    private static final ExecutorService  initExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initDone = false;
    private String appName;
    /**
     * Counts the characters already shown, so the text changes only when the animated value grows.
     */
    private int lastLength = 0;
    /**
     * Milliseconds. This value sets both the title animation length and the sleep after init.
     */
    private long splashDuration = 2000;
    private void initSdk(){
        initSdkCallbacks();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());
    }

    private void openHome(){
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void startInitThread(Context context){
        initExecutor.execute(this::initInBackground);
    }

    /**
     * Runs on the executor thread, so the SDK and refresh calls start from there rather than from
     * the main thread.
     */
    private void initInBackground(){
        try {
            initSdk();
            // The fixed wait keeps the splash up at least splashDuration after init, matching the
            // title animation.
            Thread.sleep(splashDuration);
        }catch (Exception e){
            // go on to the next screen even if init fails
        }
        // onInitFinished touches UI and starts activities, so it is posted to the main looper.
        // This runs even when init threw.
        mainHandler.post(this::onInitFinished);
    }

    private void onInitFinished(){
        // The user may have left while init ran; a destroyed splash opens nothing.
        if (isDestroyed()) {
            return;
        }
        checkPrivacyAgreed();
    }

    private void checkPrivacyAgreed(){
        // A missing key reads as 0, so a first launch goes to the consent screen. Any nonzero
        // value goes home.
        SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        int agree = preferences.getInt("AgreePrivacy", 0);
        if(agree == 0){
            openPrivacy();
        }else{
            openHome();
        }
    }

    private void openPrivacy(){
        Intent intent = new Intent(this, PrivacyActivity.class);
        startActivity(intent);
        finish();
    }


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
            public void onSuccess() { }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //初始化传入TextView，顺便也把TextView的宽度固定了
        final TextView titleView = findViewById(R.id.app_name);

        //初始化数据
        appName = getResources().getString(R.string.app_name);
        // Measures the full name with the view's own paint, so the view starts at its final width.
        titleView.setMinWidth((int) titleView.getPaint().measureText(appName));
        titleView.setText("");
        //开启属性动画
        ValueAnimator va = ValueAnimator.ofInt(0,appName.length());
        //设置动画播放时长
        va.setDuration(splashDuration);
        //设置动画样式
        va.setInterpolator(new LinearInterpolator());
        //添加动画事件监听
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Update TextView
                int value = (int) animation.getAnimatedValue();
                // Several frames can give the same value. With values 3, 3 and 4, the text is set
                // only twice, at 3 and at 4.
                if (value>lastLength){
                    String name = appName.substring(0,value);
                    titleView.setText(name);
                    lastLength = value;
                }
            }
        });
        //开启动画
        va.start();

        DebugLog.d("melmelix","enter startactivity.oncrated");
        startInitThread(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued onInitFinished callback. A post that arrives after this is stopped by
        // the isDestroyed check.
        mainHandler.removeCallbacksAndMessages(null);
    }
}

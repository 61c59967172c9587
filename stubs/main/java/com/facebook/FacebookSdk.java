package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK: ad measurement is not rebuilt here, so it does nothing.
 */
public class FacebookSdk {

    /**
     * Does nothing here, whereas the Facebook SDK sets itself up for the given context.
     */
    public static void sdkInitialize(Context context) {
    }
}

/*
 * A WebView subclass with only the (Context, AttributeSet) constructor that layout inflation uses.
 */
package com.lannera.melmelix.base.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MelmeLixWebView extends WebView {


    public MelmeLixWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

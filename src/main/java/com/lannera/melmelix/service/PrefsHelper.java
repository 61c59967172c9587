/*
 * Wraps one SharedPreferences file, named after the app package and opened private with the
 * context from AppContext, behind a lazily built singleton. Reads go straight to the preferences;
 * every write and remove stages on one shared Editor and commits at once, returning commit's
 * result.
 */
package com.lannera.melmelix.service;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;

/**
 * SharedPreferences 辅助工具类
 */
public class PrefsHelper {


    private static volatile PrefsHelper instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PrefsHelper(Context context) {
        if (context == null) {
            // Fails fast so a missing app context surfaces on the first getInstance rather than on
            // a later read.
            throw new IllegalArgumentException("Context 不能为 null");
        }
        prefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);

        if (prefs == null) {
            throw new IllegalStateException("SharedPreferences 未初始化");
        }

        // This single Editor serves every writer; the writers are synchronized, so one thread's
        // staged change is committed before another stages its own.
        editor = prefs.edit();
    }

    // 单例工厂方法（显式使用应用 Context）
    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defVal) {
        // prefs is set only in the constructor, which throws instead of leaving it null.
        if (prefs != null) {
            return prefs.getBoolean(key, defVal);
        } else {
            throw new IllegalStateException("SharedPreferences 未初始化");
        }
    }

    public int getInt(String key, int defVal) {
        if (prefs != null) {
            return prefs.getInt(key, defVal);
        } else {
            throw new IllegalStateException("SharedPreferences 未初始化");
        }

    }

    public long getLong(String key, long defVal) {
        if (prefs != null) {
            return prefs.getLong(key, defVal);
        }
        throw new IllegalStateException("SharedPreferences 未初始化");
    }

    public String getString(String key, String defVal) {
        if (prefs != null) {
            return prefs.getString(key, defVal);
        }
        throw new IllegalStateException("SharedPreferences 未初始化");
    }

    public synchronized boolean putBoolean(String key, boolean val) {
        editor.putBoolean(key, val);
        // commit writes synchronously on the calling thread and returns false if the write fails;
        // callers in MelmeLixConfigMgr and LoginedUserMgr ignore the result.
        return editor.commit();
    }

    public synchronized boolean putInt(String key, int val) {
        editor.putInt(key, val);
        return editor.commit();
    }

    public synchronized boolean putLong(String key, long val) {
        editor.putLong(key, val);
        return editor.commit();
    }

    public synchronized boolean putString(String key, String val) {
        editor.putString(key, val);
        return editor.commit();
    }

    public synchronized boolean remove(String key) {
        editor.remove(key);
        return editor.commit();
    }
}

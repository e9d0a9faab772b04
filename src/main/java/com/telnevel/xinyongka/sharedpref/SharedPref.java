/*
 * Thin wrapper over a private-mode SharedPreferences file named by the caller. getInstance makes a
 * new wrapper on each call, but Android returns the same preferences object for the same name
 * within a process, so every wrapper sees the same data. Writes use commit(), which writes to disk
 * synchronously on the calling thread.
 */
package com.telnevel.xinyongka.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装
 */
public class SharedPref {

    private SharedPreferences mPref;

    private SharedPref(SharedPreferences pref) {
        mPref = pref;
    }

    public static SharedPref getInstance(String name, Context context) {
        return new SharedPref(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getSharePrefString(String key) {
        // A missing key gives "" instead of null.
        return mPref.getString(key, "");
    }

    public String getSharePrefString(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public boolean getSharePrefBoolean(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public void putSharePrefString(String key, String value) {
        // The boolean returned by commit() is discarded.
        mPref.edit().putString(key, value).commit();
    }

    public void putSharePrefBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).commit();
    }

    public void clear() {
        // Removes every key, but only in this named file.
        mPref.edit().clear().commit();
    }
}

/*
 * Wraps the app's default SharedPreferences, obtained once in the constructor, and reads boolean
 * flags from it. A key that is absent reads as false.
 */
package com.example.callandchargemodule.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 的读取
 */
public class PreferencesWrapper {

    private SharedPreferences mPreferences;

    public PreferencesWrapper(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 未设置时为 false
     */
    public boolean getPreferenceBooleanValue(String key) {
        return mPreferences.getBoolean(key, false);
    }
}

// Stand-in for the SIP SDK: its preferences, kept in SharedPreferences.
package org.welrivel.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesWrapper {

    private final SharedPreferences prefs;

    public PreferencesWrapper(Context context) {
        prefs = context.getSharedPreferences("org.welrivel.preferences", Context.MODE_PRIVATE);
    }

    public void setPreferenceBooleanValue(String key, boolean value) {
        // apply() saves asynchronously, but reads see the new value at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setPreferenceFloatValue(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }
}

/*
 * Wraps one private SharedPreferences file for reading and writing typed settings by key. Writes
 * go through apply, which updates memory at once and saves to disk asynchronously, so a read right
 * after a store sees the new value.
 */
package com.soldania.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class StorageHelper {
    private final String PREF_NAME = "com.soldania.fairyrpg.PREFERENCE_FILE_KEY";

    private final SharedPreferences preferences;

    public StorageHelper(Context context) {
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void storeSetting(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void storeSetting(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void storeSetting(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * The stored object is cast to T unchecked, so T must match the type it was stored with. For
     * example, a long must be read with a Long default. Keys that are absent return the default.
     */
    public <T> T getSetting(String settingName, T defaultResult) {
        Map<String, ?> all = preferences.getAll();
        Object result = all.get(settingName);
        if (all.containsKey(settingName)) {
            return (T) result;
        } else {
            return defaultResult;
        }
    }

    public void RemoveSetting(String settingName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(settingName);
        editor.apply();
    }
}

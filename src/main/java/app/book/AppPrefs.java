/*
 * Wraps the default SharedPreferences: reads fall back to fixed defaults for missing keys, and
 * writes check their arguments for null before applying.
 */
package app.book;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefs {
    private SharedPreferences prefs;
    private String pendingValue = "";

    public AppPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Dereferencing the argument throws NullPointerException for null; putInt and putString call
     * these before editing.
     */
    public void requireKey(String key) {
        key.getClass();
    }

    public void requireValue(String value) {
        value.getClass();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * Missing keys return pendingValue, just as getBoolean and getInt return false and 0.
     */
    public String getString(String key) {
        return prefs.getString(key, pendingValue);
    }

    public void putInt(String key, int value) {
        requireKey(key);
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        requireKey(key);
        requireValue(value);
        prefs.edit().putString(key, value).apply();
    }
}

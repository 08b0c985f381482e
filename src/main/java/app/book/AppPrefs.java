package app.book;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wraps the default shared preferences; missing keys read as false, 0 or "".
 */
public class AppPrefs {
    private SharedPreferences prefs;
    private String pendingValue = "";

    public AppPrefs(Context c) {
        prefs = PreferenceManager.getDefaultSharedPreferences(c);
    }

    /**
     * getClass throws NullPointerException on a null argument, so nothing is written for a null
     * key.
     */
    public void requireKey(String s) {
        s.getClass();
    }

    public void requireValue(String s) {
        s.getClass();
    }

    public boolean getBoolean(String s) {
        return prefs.getBoolean(s, false);
    }

    public int getInt(String s) {
        return prefs.getInt(s, 0);
    }

    /**
     * The default for a missing key is pendingValue, which is "".
     */
    public String getString(String s) {
        return prefs.getString(s, pendingValue);
    }

    public void putInt2(String s, int n) {
        requireKey(s);
        prefs.edit().putInt(s, n).apply();
    }

    public void putString2(String s, String s2) {
        requireKey(s);
        requireValue(s2);
        prefs.edit().putString(s, s2).apply();
    }
}

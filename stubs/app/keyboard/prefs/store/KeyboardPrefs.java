// Stand-in for an outside preferences helper: the app's settings store, over its default SharedPreferences.
package app.keyboard.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The keyboard service reads the same default preferences directly. */
public final class KeyboardPrefs {
    private final SharedPreferences prefs;

    private KeyboardPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static KeyboardPrefs getInstance(Context context) {
        return new KeyboardPrefs(context);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** The store keeps listeners weakly, so the caller must hold on to it. */
    public void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }
}

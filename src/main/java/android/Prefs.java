/*
 * Static helpers over one private SharedPreferences file named settings, which every screen
 * shares. Each call looks the file up again, and every setter saves with apply. The default is
 * passed per call, so every reader of a key has to use the same one, as every read of "hints" uses
 * START_HINTS.
 */
package android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and saved state, kept in one SharedPreferences file.
 */
public class Prefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    /**
     * apply writes to disk in the background but updates the in-memory copy at once, so a get
     * straight after returns the new value.
     */
    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}

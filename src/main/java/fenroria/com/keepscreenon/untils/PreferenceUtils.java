/*
 * Stores flags by key, such as DONE_NOTIFICATION, DONE_CALL_PHONE, PAINT and DONE_WRITE, the keys
 * PermissionActivityTest checks.
 */
package fenroria.com.keepscreenon.untils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags in the app's default preferences file. An unset flag reads as false.
 */
public class PreferenceUtils {
    private static SharedPreferences getPreferences(Context context) {
        // packageName + "_preferences" is the file that
        // PreferenceManager.getDefaultSharedPreferences uses, so flags stored here are visible
        // there too.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void save(String key, boolean value, Context context) {
        // commit blocks until the value is on disk, so a read made straight after sees it.
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanFromPreference(String key, Context context) {
        return getPreferences(context).getBoolean(key, false);
    }
}

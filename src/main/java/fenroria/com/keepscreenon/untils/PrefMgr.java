/*
 * Keeps one flag in the private "PrefMgr" preferences file. PermissionActivityTest expects it to
 * read false once Next has been tapped.
 */
package fenroria.com.keepscreenon.untils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether onboarding has been completed.
 */
public class PrefMgr {
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private final SharedPreferences pref;

    public PrefMgr(Context context) {
        pref = context.getSharedPreferences("PrefMgr", Context.MODE_PRIVATE);
    }

    public boolean isFirstTimeLaunch() {
        // True until something stores false, so a fresh install counts as a first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        // commit writes to disk before returning, so the flag is stored before the next screen
        // opens.
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).commit();
    }
}

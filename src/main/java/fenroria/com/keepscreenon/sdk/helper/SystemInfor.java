/*
 * Reads two device values, the ANDROID_ID secure setting and the Android release string; an
 * instance holds no state.
 */
package fenroria.com.keepscreenon.sdk.helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class SystemInfor {
    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}

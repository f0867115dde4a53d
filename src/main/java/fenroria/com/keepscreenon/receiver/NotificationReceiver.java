/*
 * Declares a broadcast receiver whose onReceive handler does nothing with any broadcast it gets.
 */
package fenroria.com.keepscreenon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}

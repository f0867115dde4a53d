/*
 * Names the component that the alarm with request code 1234 targets. ConfigTest checks that
 * stopAds cancels that alarm and that disableBroadcastReceiver disables this receiver.
 */
package fenroria.com.keepscreenon.sdk.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the alarm that Config.stopAds cancels (request code 1234). Nothing in the code says
 * what it shows, so onReceive has an empty body, as in NotificationReceiver.
 */
public class ScheduleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}

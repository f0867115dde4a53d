/*
 * Drives PermissionActivity under Robolectric through its onboarding screen. The screen has four
 * rows, one each for notification-listener access, the phone-state and outgoing-call permissions,
 * drawing over other apps and writing system settings, plus a Next button. Each test builds a
 * fresh activity with launch() and changes what the shadowed system reports as granted. It then
 * checks row visibility, saved flags and the button's state. Rows that open a settings screen are
 * finished by feeding a result back through the shadow activity. The phone row is finished by
 * calling onRequestPermissionsResult directly. Robolectric gives each test a fresh application, so
 * saved flags never carry over between tests.
 */
package fenroria.com.keepscreenon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import fenroria.com.keepscreenon.R;
import fenroria.com.keepscreenon.untils.PrefMgr;
import fenroria.com.keepscreenon.untils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * The application that the activity, PreferenceUtils and PrefMgr share, so a flag written by
     * one is read by the others within a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The two permissions the phone row requests together; the result arrays passed with them
     * below follow the same order.
     */
    private static final String[] CALL_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS};

    /**
     * setup() takes the activity through create, start and resume and into view, so everything it
     * checks at creation and resume has run when this returns.
     */
    private PermissionActivity launch() {
        return Robolectric.buildActivity(PermissionActivity.class).setup().get();
    }

    /**
     * Lists this app's listener component in enabled_notification_listeners, the secure setting
     * where the system keeps granted notification listeners as package/class entries.
     */
    private void grantNotificationAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.receiver.NotificationReceiver");
    }

    /** Settings.System.canWrite follows this app-op (Robolectric allows it until told otherwise). */
    private void setWriteSettings(int mode) {
        // MODE_ALLOWED makes the write-settings check report granted, and MODE_ERRORED makes it
        // report denied.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Taps the row and checks the settings screen it opens; returns that request. */
    private ShadowActivity.IntentForResult tapRow(Activity activity, int row, String action, int requestCode) {
        // The click is handled synchronously, so the request it starts is already recorded when
        // the next line reads it.
        activity.findViewById(row).performClick();
        // Takes the oldest recorded startActivityForResult. A click that started nothing gives
        // null, and the next line then fails.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // The request code is checked because the tests route the result back with this same
        // request.
        assertEquals(requestCode, request.requestCode);
        return request;
    }

    /**
     * A finished row has its label view gone and its done view visible.
     */
    private static void assertRowDone(Activity activity, int label, int done) {
        assertEquals(View.GONE, activity.findViewById(label).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(done).getVisibility());
    }

    @Test
    public void firstLaunchShowsFourRowsAndDisabledNext() {
        PermissionActivity activity = launch();
        // All four labels are visible, because nothing has been granted or saved yet.
        for (int row : new int[]{R.id.tv_notification, R.id.tv_call_phone, R.id.tv_paint, R.id.tv_write}) {
            assertEquals(View.VISIBLE, activity.findViewById(row).getVisibility());
        }
        View next = activity.findViewById(R.id.bt_next);
        assertFalse(next.isEnabled());
        // bg_stop_per marks the disabled Next button; the all-granted test expects bg_start_per
        // instead.
        assertEquals(R.drawable.bg_stop_per, shadowOf(next.getBackground()).getCreatedFromResId());
        // Not finishing, because PrefMgr still reports a first launch; a later launch opens
        // MainActivity and finishes at once.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onApi18NotificationAccessAloneEnablesNext() {
        // The saved value is put back in the finally block, so a failed assertion cannot leave
        // later tests running at API 18.
        int sdk = Build.VERSION.SDK_INT;
        // API 18 has no runtime permissions and no overlay or write-settings grants, since these
        // came with API 23. The test therefore expects notification access to be the only
        // requirement there.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        try {
            grantNotificationAccess();
            assertTrue(launch().findViewById(R.id.bt_next).isEnabled());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void notificationRowIsDoneWhenAccessIsGrantedOnReturn() {
        PermissionActivity activity = launch();
        // Request code 200 with the notification-listener settings action.
        ShadowActivity.IntentForResult request = tapRow(activity, R.id.rl_notification,
                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", 200);
        // Granted between the tap and the result, as a user would grant it on the settings screen,
        // so the check made on return finds it.
        grantNotificationAccess();
        // Delivers the result to onActivityResult under the request's own code.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertRowDone(activity, R.id.tv_notification, R.id.tv_notification_oke);
        assertTrue(PreferenceUtils.getBooleanFromPreference("DONE_NOTIFICATION", app));
    }

    @Test
    public void notificationRowAnimatesAndSavesNothingWhenDenied() {
        PermissionActivity activity = launch();
        ShadowActivity.IntentForResult request = tapRow(activity, R.id.rl_notification,
                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", 200);
        // Cancelled with nothing granted, so the row stays unfinished.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Instead of being marked done, the row's bt_2 view gets an animation attached.
        assertNotNull(activity.findViewById(R.id.bt_2).getAnimation());
        assertFalse(PreferenceUtils.getBooleanFromPreference("DONE_NOTIFICATION", app));
    }

    @Test
    public void phoneRowIsDoneWhenPermissionsAreGranted() {
        PermissionActivity activity = launch();
        activity.findViewById(R.id.rl_call_phone).performClick();
        // The phone row asks for runtime permissions directly, with request code 4, and does not
        // open a settings screen.
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The shadow grant makes any checkSelfPermission call agree with the result array below,
        // where 0 is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(CALL_PERMISSIONS);
        // Robolectric does not answer a permission request on its own, so the test calls the
        // callback itself with the same code, 4.
        activity.onRequestPermissionsResult(4, CALL_PERMISSIONS, new int[]{0, 0});
        assertRowDone(activity, R.id.tv_call_phone, R.id.tv_call_phone_oke);
        assertTrue(PreferenceUtils.getBooleanFromPreference("DONE_CALL_PHONE", app));
    }

    @Test
    public void phoneRowAnimatesAndSavesNothingWhenDenied() {
        PermissionActivity activity = launch();
        activity.findViewById(R.id.rl_call_phone).performClick();
        // -1 is PERMISSION_DENIED for both permissions, and no shadow grant is made.
        activity.onRequestPermissionsResult(4, CALL_PERMISSIONS, new int[]{-1, -1});
        assertNotNull(activity.findViewById(R.id.bt_4).getAnimation());
        assertFalse(PreferenceUtils.getBooleanFromPreference("DONE_CALL_PHONE", app));
    }

    @Test
    public void overlayRowIsDoneWhenAllowedOnReturn() {
        PermissionActivity activity = launch();
        // Request code 1000 with the overlay settings action.
        ShadowActivity.IntentForResult request = tapRow(activity, R.id.rl_paint,
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 1000);
        // ShadowSettings now answers true to canDrawOverlays for the check made on return.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertRowDone(activity, R.id.tv_paint, R.id.tv_paint_oke);
        assertTrue(PreferenceUtils.getBooleanFromPreference("PAINT", app));
    }

    @Test
    public void writeSettingsRowIsDoneWhenAllowedOnReturn() {
        // Denied first, or the row would already be finished at launch.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        PermissionActivity activity = launch();
        ShadowActivity.IntentForResult request = tapRow(activity, R.id.rl_write,
                Settings.ACTION_MANAGE_WRITE_SETTINGS, 1);
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertRowDone(activity, R.id.tv_write, R.id.tv_write_oke);
        assertTrue(PreferenceUtils.getBooleanFromPreference("DONE_WRITE", app));
    }

    @Test
    public void nextIsEnabledOnceAllAreGrantedAndOpensMainScreen() {
        // Every grant is in place before launch, so the state worked out at creation already
        // enables Next.
        grantNotificationAccess();
        shadowOf(app).grantPermissions(CALL_PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        PermissionActivity activity = launch();
        View next = activity.findViewById(R.id.bt_next);
        assertTrue(next.isEnabled());
        assertEquals(R.drawable.bg_start_per, shadowOf(next.getBackground()).getCreatedFromResId());

        // Next is expected to start MainActivity, finish onboarding and clear the first-launch
        // flag.
        next.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(new PrefMgr(app).isFirstTimeLaunch());
    }

    @Test
    public void laterLaunchOpensMainScreenAndShowsSavedRowsDone() {
        // With the first-launch flag cleared, the activity is expected to open MainActivity and
        // finish during setup, yet still show the saved rows.
        new PrefMgr(app).setFirstTimeLaunch(false);
        PreferenceUtils.save("DONE_WRITE", true, app);
        PermissionActivity activity = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // DONE_WRITE was saved, so the write row shows done with the done string. The paint row
        // has no PAINT flag and no overlay grant, so it keeps its label.
        assertRowDone(activity, R.id.tv_write, R.id.tv_write_oke);
        assertEquals(app.getString(R.string.done), ((TextView) activity.findViewById(R.id.tv_write_oke)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_paint).getVisibility());
    }

    @Test
    public void finishActBroadcastClosesOnboarding() {
        PermissionActivity activity = launch();
        // The activity is expected to have registered a receiver for the FINISH_ACT action.
        app.sendBroadcast(new Intent("FINISH_ACT"));
        // The main looper is paused under Robolectric, so the broadcast is delivered only when it
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

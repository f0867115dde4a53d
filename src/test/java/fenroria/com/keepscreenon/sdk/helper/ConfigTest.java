/*
 * Runs Config's network calls against a StandInServer on a free loopback port, pointing
 * RetrofitClient.BASE_URL and Config.IP_API_URL at it before each test. Retrofit callbacks wait on
 * the main looper, so each step is followed by awaitCallback. register() chains the ip-api lookup
 * and the install post the same way Config.getIp does. Results are read from the SDKGift
 * preferences that Config writes and from the server's installs map.
 */
package fenroria.com.keepscreenon.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

import fenroria.com.keepscreenon.sdk.fcmService.MyFirebaseInstanceIDService;
import fenroria.com.keepscreenon.sdk.recevier.ScheduleReceiver;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file where Config stores its results, including isp, org, userID and
     * install_ID.
     */
    private final SharedPreferences sdkGift = app.getSharedPreferences("SDKGift", Context.MODE_PRIVATE);
    /**
     * A new server for each test, so installs and ids start over, and the first install is always
     * install-1.
     */
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port. The table path is relative, so the tests must
        // run from the project folder.
        server = new StandInServer(0, Path.of("stubs/server/locations.tsv"));
        // Both static URLs point at the same server and end in "/", as Retrofit requires. They
        // keep the previous test's port until they are set again here.
        RetrofitClient.BASE_URL = Config.IP_API_URL = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        // Stopping frees the port and the server's thread once the test ends.
        server.stop();
    }

    /** Waits for the next Retrofit callback, which is posted to the main looper, and runs it. */
    private static void awaitCallback() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Polls at most 500 times at 10 ms, about five seconds, while nothing is queued. On
        // timeout idle runs nothing, and the test's own assertions fail instead.
        for (int i = 0; i < 500 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        // Runs every task queued so far, the Retrofit callback among them.
        looper.idle();
    }

    /** Registers the install as the app does and returns the server's record of it. */
    private Map<String, String> register() throws InterruptedException {
        // "test-key" is the lookup key. An empty key gets a 403 from the server, as
        // getIpWithoutKeyRegistersNothing checks.
        Config.getIp(app, null, "test-key");
        awaitCallback(); // the ip-api lookup
        awaitCallback(); // the install post
        // install_ID holds the installation_id the server answered, such as install-1, which is
        // the key into installs.
        return server.installs.get(sdkGift.getString("install_ID", null));
    }

    @Test
    public void getIpWithKeySavesLookupAndRegistersTheInstall() throws Exception {
        Map<String, String> install = register();
        assertEquals("Loopback ISP", sdkGift.getString("isp", null));
        assertEquals("Loopback Org", sdkGift.getString("org", null));
        assertNotNull(sdkGift.getString("userID", null));
        assertNotNull(install);
        String body = install.get("body");
        // The body is stored as the raw JSON that was posted, so these checks match exact key and
        // value text.
        assertTrue(body, body.contains("\"package_name\":\"" + app.getPackageName() + "\""));
        assertTrue(body, body.contains("\"country_name\":\"VNM\""));
        assertTrue(body, body.contains("\"zip\":\"100000\""));
        // The Firebase token stays the same for the whole process, so reading it again here gives
        // the posted value.
        assertTrue(body, body.contains("\"reg_id\":\"" + FirebaseInstanceId.getInstance().getToken() + "\""));
    }

    @Test
    public void countryCodeWithoutThreeLetterFormStillRegisters() throws Exception {
        // Calls the install step directly with "XK" as the country code and skips the lookup, so
        // only one callback is awaited.
        Config.getUserID(null, app, "127.0.0.1", "", "", "", "", "XK", "", "", "", "", "");
        awaitCallback();
        assertNotNull(server.installs.get(sdkGift.getString("install_ID", null)));
    }

    @Test
    public void getIpWithoutKeyRegistersNothing() throws Exception {
        Config.getIp(app, null, "");
        // One callback, for the failed lookup; after it nothing more is sent.
        awaitCallback();
        assertFalse(sdkGift.contains("isp"));
        assertNull(sdkGift.getString("install_ID", null));
        assertTrue(server.installs.isEmpty());
    }

    @Test
    public void updateInforSendsVersionAndTokenForTheSavedInstall() throws Exception {
        Map<String, String> install = register();
        // Sends the saved install_ID with the app version and token as a form post.
        Config.updateInfor(app);
        awaitCallback();
        // The server copies the form fields onto the install record, next to its body. 1.0 is
        // expected as the test build's version.
        assertEquals("1.0", install.get("app_version"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), install.get("reg_id"));
    }

    @Test
    public void tokenRefreshSendsTheUpdate() throws Exception {
        Map<String, String> install = register();
        // Starting the service runs onTokenRefresh, which is expected to send the same update as
        // updateInfor.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        awaitCallback();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), install.get("reg_id"));
    }

    @Test
    public void stopAdsCancelsTheScheduleAlarm() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Request code 1234 with ScheduleReceiver as target. AlarmManager cancels by PendingIntent
        // equality, so this matches the one stopAds cancels when the code and intent agree.
        PendingIntent schedule = PendingIntent.getBroadcast(app, 1234, new Intent(app, ScheduleReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 60_000, schedule);
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
        Config.stopAds(app);
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void disableBroadcastReceiverDisablesScheduleReceiver() {
        Config.disableBroadcastReceiver(app);
        // Reads back the state set through PackageManager, not whether the receiver would still be
        // called.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ScheduleReceiver.class)));
    }
}

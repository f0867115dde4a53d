/*
 * Runs a first-launch screen that takes the user through four grants: notification listener
 * access, the phone-state and outgoing-call permissions, drawing over other apps, and changing
 * system settings. Clicking a row opens the matching system screen or runtime request.
 * onActivityResult and onRequestPermissionsResult then recheck the state, mark the row done and
 * save a boolean flag through PreferenceUtils, so initViews can restore the row on a later create.
 * The Next button is enabled once the needed grants are present, as rechecked in onStart and after
 * each result. Pressing it clears the first-launch flag in PrefMgr and opens MainActivity, and
 * another component can close the screen by broadcasting FINISH_ACT.
 */
package fenroria.com.keepscreenon.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenroria.com.keepscreenon.R;
import fenroria.com.keepscreenon.untils.Constant;
import fenroria.com.keepscreenon.untils.PrefMgr;
import fenroria.com.keepscreenon.untils.PreferenceUtils;

public class PermissionActivity extends Activity implements View.OnClickListener {
    /**
     * Request code passed by requestWriteSettingsPermission and matched by the first case of
     * onActivityResult.
     */
    private static final int CODE_WRITE_SETTINGS_PERMISSION = 1;
    /**
     * Request code for the READ_PHONE_STATE plus PROCESS_OUTGOING_CALLS runtime request, matched
     * in onRequestPermissionsResult; despite its name it is only a request number.
     */
    private static final int PROCESS_OUTGOING_CALLS = 4;
    /**
     * Fade-in animation played on a row's title when the user comes back without granting that
     * row.
     */
    private Animation anim;
    private TextView tvNotificationTitle;
    private TextView tvCallPhoneTitle;
    private TextView tvPaintTitle;
    private TextView btnNext;
    protected SharedPreferences.Editor editor;

    private BroadcastReceiver receiverFinishAct;
    private RelativeLayout rlCallPhone;
    private RelativeLayout rlNotification;
    private RelativeLayout rlPaint;
    private RelativeLayout rlWrite;
    protected RotateAnimation rotateAnim;
    protected SharedPreferences sharedPreferences;
    private PrefMgr prefManager;
    private TextView tvWriteTitle;
    protected Typeface typeface;
    private TextView tv2;
    private TextView tvCallPhone;
    private TextView tvCallPhoneOke;
    private TextView tvNotification;
    private TextView tvNotificationOke;
    private TextView tvPaint;
    private TextView tvPaintOke;
    private TextView tvWrite;
    private TextView tvWriteOk;
    /**
     * Set to 1 after a fresh create and 2 after a restore; onStart reads it to choose whether to
     * play the slide-right transition.
     */
    protected int onStartCount = 0;
    /**
     * Both flags take part in enabling Next; initViews sets them true and no method in this class
     * sets them false, so later checks of them pass.
     */
    private boolean isPermissionReult = false;
    private boolean isActivityResult = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only this app can read the file.
        sharedPreferences = getSharedPreferences("SDKGift", MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
        prefManager = new PrefMgr(this);
        // On any launch after the first, the setup screen hands over to MainActivity.
        if (!prefManager.isFirstTimeLaunch()) {
            launchHomeScreen();
            finish();
        }

        this.onStartCount = 1;
        // A fresh create slides in from the left; a restored instance starts at 2, so its very
        // first onStart already plays the right-side transition.
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else {
            this.onStartCount = 2;
        }
        // The feature must be requested before setContentView or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_check_permission);
        initViews();
        // Lets another component close this screen by sending a FINISH_ACT broadcast; the intent
        // filter already limits the action, so the check in onReceive is a second guard.
        this.receiverFinishAct = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("FINISH_ACT")) {
                    PermissionActivity.this.finish();
                }
            }
        };
        registerReceiver(this.receiverFinishAct, new IntentFilter("FINISH_ACT"));
        // Below API 23 there are no runtime permissions or special-access screens, so on API 18 to
        // 22 only the notification row stays visible; below 18, which has no notification listener
        // access, setup is skipped and MainActivity opens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                this.rlCallPhone.setVisibility(View.GONE);
                this.rlPaint.setVisibility(View.GONE);
                this.rlWrite.setVisibility(View.GONE);
                // With both flags true, notification access alone can enable Next on these
                // versions in onActivityResult.
                this.isPermissionReult = true;
                this.isActivityResult = true;
                return;
            }
            launchHomeScreen();
        }
    }

    /**
     * Clears the first-launch flag so the next onCreate skips this screen, then replaces this
     * activity with MainActivity.
     */
    private void launchHomeScreen() {
        prefManager.setFirstTimeLaunch(false);

        startActivity(new Intent(PermissionActivity.this, MainActivity.class));
        finish();
    }

    private void initViews() {
        this.tvNotificationTitle = (TextView) findViewById(R.id.bt_2);
        this.tvCallPhoneTitle = (TextView) findViewById(R.id.bt_4);
        this.tvPaintTitle = (TextView) findViewById(R.id.bt_6);
        this.btnNext = (Button) findViewById(R.id.bt_next);
        this.tvWriteTitle = (TextView) findViewById(R.id.text_write);
        this.tv2 = (TextView) findViewById(R.id.tv_2);
        this.tvNotification = (TextView) findViewById(R.id.tv_notification);
        this.tvCallPhone = (TextView) findViewById(R.id.tv_call_phone);
        this.tvPaint = (TextView) findViewById(R.id.tv_paint);
        this.tvWrite = (TextView) findViewById(R.id.tv_write);
        this.tvNotificationOke = (TextView) findViewById(R.id.tv_notification_oke);
        this.tvCallPhoneOke = (TextView) findViewById(R.id.tv_call_phone_oke);
        this.tvPaintOke = (TextView) findViewById(R.id.tv_paint_oke);
        this.tvWriteOk = (TextView) findViewById(R.id.tv_write_oke);
        this.rlNotification = (RelativeLayout) findViewById(R.id.rl_notification);
        this.rlCallPhone = (RelativeLayout) findViewById(R.id.rl_call_phone);
        this.rlPaint = (RelativeLayout) findViewById(R.id.rl_paint);
        this.rlWrite = (RelativeLayout) findViewById(R.id.rl_write);
        this.anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // Each row is restored from the flag saved when its grant was confirmed: a saved flag
        // shows the done label on the bg background, otherwise the request label gets the
        // cap_quyen background. The saved flag is read, not the live system state.
        if (PreferenceUtils.getBooleanFromPreference("DONE_NOTIFICATION", this)) {
            this.rlNotification.setBackgroundResource(R.drawable.bg);
            this.tvNotification.setVisibility(View.GONE);
            this.tvNotificationOke.setVisibility(View.VISIBLE);
            this.tvNotificationOke.setText(getResources().getString(R.string.done));
        } else {
            this.tvNotification.setBackgroundResource(R.drawable.cap_quyen);
        }
        if (PreferenceUtils.getBooleanFromPreference("DONE_CALL_PHONE", this)) {
            this.rlCallPhone.setBackgroundResource(R.drawable.bg);
            this.tvCallPhone.setVisibility(View.GONE);
            this.tvCallPhoneOke.setVisibility(View.VISIBLE);
            this.tvCallPhoneOke.setText(getResources().getString(R.string.done));
        } else {
            this.tvCallPhone.setBackgroundResource(R.drawable.cap_quyen);
        }
        if (PreferenceUtils.getBooleanFromPreference("PAINT", this)) {
            this.rlPaint.setBackgroundResource(R.drawable.bg);
            this.tvPaint.setVisibility(View.GONE);
            this.tvPaintOke.setVisibility(View.VISIBLE);
            this.tvPaintOke.setText(getResources().getString(R.string.done));
        } else {
            this.tvPaint.setBackgroundResource(R.drawable.cap_quyen);
        }
        if (PreferenceUtils.getBooleanFromPreference("DONE_WRITE", this)) {
            this.rlWrite.setBackgroundResource(R.drawable.bg);
            this.tvWrite.setVisibility(View.GONE);
            this.tvWriteOk.setVisibility(View.VISIBLE);
            this.tvWriteOk.setText(getResources().getString(R.string.done));
        } else {
            this.tvWrite.setBackgroundResource(R.drawable.cap_quyen);
        }
        this.isActivityResult = true;
        this.isPermissionReult = true;
        initEvent();
    }

    private void initEvent() {
        this.rlNotification.setOnClickListener(this);
        this.rlCallPhone.setOnClickListener(this);
        this.rlPaint.setOnClickListener(this);
        this.rlWrite.setOnClickListener(this);
        this.btnNext.setOnClickListener(this);
    }

    /**
     * Applies the typeface returned by Constant.setRobotothinFont to the four row titles.
     */
    private void typeface() {
        this.typeface = Constant.setRobotothinFont(this);
        this.tvNotificationTitle.setTypeface(this.typeface);
        this.tvCallPhoneTitle.setTypeface(this.typeface);
        this.tvPaintTitle.setTypeface(this.typeface);
        this.tvWriteTitle.setTypeface(this.typeface);
    }

    /**
     * On API 23+ this opens the system write-settings screen. Below 23 it only checks and never
     * opens anything. The request code is handled in onActivityResult.
     */
    public static void requestWriteSettingsPermission(Activity context) {
        boolean permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = Settings.System.canWrite(context);
        } else if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_SETTINGS") == PackageManager.PERMISSION_GRANTED) {
            permission = true;
        } else {
            permission = false;
        }
        if (!permission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            // The package: URI opens the settings page for this app rather than the full app list.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Same steps as launchHomeScreen: clear the first-launch flag, open MainActivity and
            // finish.
            case R.id.bt_next:
                prefManager = new PrefMgr(PermissionActivity.this);
                prefManager.setFirstTimeLaunch(false);
                startActivity(new Intent(PermissionActivity.this, MainActivity.class));

                finish();

                return;
            case R.id.rl_call_phone:
                // Only runs on API 23+. If both permissions are already granted, the click does
                // nothing. The request code is handled in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission("android.permission.PROCESS_OUTGOING_CALLS") != PackageManager.PERMISSION_GRANTED ||
                            checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.PROCESS_OUTGOING_CALLS"}, PROCESS_OUTGOING_CALLS);
                        return;
                    }
                    return;
                }
                return;
            case R.id.rl_notification:
                // A click does nothing when access is already enabled or below API 18; request
                // code 200 is matched in onActivityResult.
                if (isNotificationServiceRunning() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    return;
                }
                startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 200);
                return;
            case R.id.rl_paint:
                requestDrawOverlayPermission();
                return;
            case R.id.rl_write:
                requestWriteSettingsPermission(this);
                return;
            default:
        }
    }



    private boolean isNotificationServiceRunning() {
        // The secure setting lists the enabled listener components, or is null when none are, so a
        // substring match on the package name detects any listener from this app.
        String enabledNotificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String packageName = getPackageName();
        return enabledNotificationListeners != null && enabledNotificationListeners.contains(packageName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API 18–22, notification access alone enables Next, and this branch never disables it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (isNotificationServiceRunning()) {
                this.btnNext.setEnabled(true);
                this.btnNext.setBackgroundResource(R.drawable.bg_start_per);
            }
        } else if (!isNotificationServiceRunning() || !Settings.canDrawOverlays(this) || !Settings.System.canWrite(this) || ContextCompat.checkSelfPermission(this, "android.permission.PROCESS_OUTGOING_CALLS") != PackageManager.PERMISSION_GRANTED || !this.isPermissionReult || !this.isActivityResult) {
            this.btnNext.setEnabled(false);
            this.btnNext.setBackgroundResource(R.drawable.bg_stop_per);
        } else {
            this.btnNext.setEnabled(true);
            this.btnNext.setBackgroundResource(R.drawable.bg_start_per);
        }
        // Returning to this screen, for example from a settings screen, slides in from the right;
        // the first start after a fresh create only moves the counter from 1 to 2.
        if (this.onStartCount > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else if (this.onStartCount == 1) {
            this.onStartCount++;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PROCESS_OUTGOING_CALLS:
                // Only grantResults[0] decides, which is READ_PHONE_STATE by the request order; an
                // empty array, as when the request is interrupted, counts as a denial and replays
                // the title animation.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    this.tvCallPhoneTitle.startAnimation(this.anim);
                    this.tvCallPhone.setBackgroundResource(R.drawable.cap_quyen);
                    break;
                } else {
                    this.rlCallPhone.setBackgroundResource(R.drawable.bg);
                    this.tvCallPhone.setVisibility(View.GONE);
                    this.tvCallPhoneOke.setVisibility(View.VISIBLE);
                    // Saving the flag lets initViews show this row as done on a later create.
                    PreferenceUtils.save("DONE_CALL_PHONE", true, this);
                    break;
                }
        }
        // Here Next depends on the four saved flags rather than the live overlay, listener and
        // write-settings state, while the call permission is rechecked live. For example, granting
        // READ_PHONE_STATE but denying PROCESS_OUTGOING_CALLS saves DONE_CALL_PHONE yet skips this
        // block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission("android.permission.PROCESS_OUTGOING_CALLS") == PackageManager.PERMISSION_GRANTED) {
            this.isPermissionReult = true;
            if (this.isActivityResult && PreferenceUtils.getBooleanFromPreference("DONE_NOTIFICATION", this) && PreferenceUtils.getBooleanFromPreference("DONE_CALL_PHONE", this) && PreferenceUtils.getBooleanFromPreference("PAINT", this) && PreferenceUtils.getBooleanFromPreference("DONE_WRITE", this)) {
                this.btnNext.setEnabled(true);
                this.btnNext.setBackgroundResource(R.drawable.bg_start_per);
            }
            PreferenceUtils.getBooleanFromPreference("BTN_VISIBLE", this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void requestDrawOverlayPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 1000 is matched in onActivityResult; if no activity handles the
                // action, the catch below leaves the click with no effect.
                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 1000);
            }
        } catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.getMessage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; each case asks the system again, since the grant is made on a
        // settings screen. Codes 1 and 1000 are only requested on API 23+, and 200 only on API
        // 18+.
        switch (requestCode) {
            case CODE_WRITE_SETTINGS_PERMISSION:
                if (!Settings.System.canWrite(this)) {
                    this.tvWriteTitle.startAnimation(this.anim);
                    this.tvWrite.setBackgroundResource(R.drawable.cap_quyen);
                    break;
                } else {
                    this.rlWrite.setBackgroundResource(R.drawable.bg);
                    this.tvWrite.setVisibility(View.GONE);
                    this.tvWriteOk.setVisibility(View.VISIBLE);
                    PreferenceUtils.save("DONE_WRITE", true, this);
                    break;
                }
            case 200:
                if (isNotificationServiceRunning()) {
                    this.rlNotification.setBackgroundResource(R.drawable.bg);
                    this.tvNotification.setVisibility(View.GONE);
                    this.tvNotificationOke.setVisibility(View.VISIBLE);
                    PreferenceUtils.save("DONE_NOTIFICATION", true, this);
                    break;
                } else {
                    this.tvNotificationTitle.startAnimation(this.anim);
                    this.tvNotification.setBackgroundResource(R.drawable.cap_quyen);
                    break;
                }
            case 1000:
                if (!Settings.canDrawOverlays(this)) {
                    this.tvPaintTitle.startAnimation(this.anim);
                    this.tvPaint.setBackgroundResource(R.drawable.cap_quyen);
                    break;
                }
                this.rlPaint.setBackgroundResource(R.drawable.bg);
                this.tvPaint.setVisibility(View.GONE);
                this.tvPaintOke.setVisibility(View.VISIBLE);
                PreferenceUtils.save("PAINT", true, this);
                break;
        }
        // On API 23+ the three special grants are checked live, and the call grant through
        // isPermissionReult and the saved DONE_CALL_PHONE flag; below 23 notification access alone
        // enables Next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this) && isNotificationServiceRunning() && Settings.System.canWrite(this)) {
                this.isActivityResult = true;
                if (this.isPermissionReult && PreferenceUtils.getBooleanFromPreference("DONE_CALL_PHONE", this)) {
                    this.btnNext.setEnabled(true);
                    this.btnNext.setBackgroundResource(R.drawable.bg_start_per);
                }
                PreferenceUtils.getBooleanFromPreference("BTN_VISIBLE", this);
            }
        } else if (isNotificationServiceRunning()) {
            this.isActivityResult = true;
            if (this.isPermissionReult) {
                this.btnNext.setEnabled(true);
                this.btnNext.setBackgroundResource(R.drawable.bg_start_per);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // onCreate registers the receiver before either of its early exits, so this call pairs
        // with that registration.
        unregisterReceiver(this.receiverFinishAct);
        super.onDestroy();
    }
}

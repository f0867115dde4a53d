/*
 * Gathers device and network details, registers or updates this app install with a backend, and
 * can switch off the ScheduleReceiver alarm. getIp asks the IP lookup service for the device's
 * public IP and location, saves isp and org into the "SDKGift" preferences, then calls getUserID.
 * getUserID has postUserInfor fill the shared static userInfor, posts it, and stores the returned
 * user and installation IDs. updateInfor later sends the stored install_ID with the app version
 * and current token. All methods share static preference fields that each entry point reassigns,
 * and every network call runs asynchronously through Retrofit.
 */
package fenroria.com.keepscreenon.sdk.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TimeZone;

import fenroria.com.keepscreenon.sdk.model.InstallInfor;
import fenroria.com.keepscreenon.sdk.model.IpApi;
import fenroria.com.keepscreenon.sdk.model.UserInfor;
import fenroria.com.keepscreenon.sdk.recevier.ScheduleReceiver;
import fenroria.com.keepscreenon.sdk.retrofit.RetrofitGet;
import fenroria.com.keepscreenon.sdk.retrofit.RetrofitPost;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Config {
    /**
     * These fields are shared by every method and reassigned at each entry point. The callbacks
     * write through editor after the enqueuing method has returned, so they use whichever editor
     * was set last.
     */
    private static SharedPreferences sdkGiftPref;
    private static SharedPreferences.Editor editor;
    /**
     * Filled by postUserInfor and read right afterwards by getUserID as the request body, so it
     * must be built before the post is created.
     */
    private static UserInfor userInfor;
    protected static SystemInfor systemInfor;

    public static boolean CHECK_WRITE = false;
    /**
     * Base URL for the IP lookup; getIp appends the relative path "json?key=" plus the key to it.
     */
    public static String IP_API_URL = "https://pro.ip-api.com/";

    // Looks up IP/geo data, stores isp/org, then registers the install with it
    public static void getIp(Context context, String token, String key) {
        sdkGiftPref = context.getSharedPreferences("SDKGift", Context.MODE_PRIVATE);
        editor = sdkGiftPref.edit();
        // A new Retrofit instance with Gson conversion is built on every call. It is separate from
        // the RetrofitClient used for the backend posts.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP_API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitGet retrofitGet = retrofit.create(RetrofitGet.class);
        // The key is joined into the path text rather than passed as a separate query parameter.
        Call<IpApi> call = retrofitGet.getIpApi("json?key=" + key);
        call.enqueue(new Callback<IpApi>() {
            @Override
            public void onResponse(Call<IpApi> call, Response<IpApi> response) {
                Log.e("dddd", "onResponse: " + response.isSuccessful());
                // Only a 2xx response is stored and forwarded; any other status saves nothing and
                // starts no registration.
                if (response.isSuccessful()) {
                    Log.e("ISP", "onResponse: " + response.body().getIsp());
                    Log.e("ORG", "onResponse: " + response.body().getOrg());
                    Log.e("IP", "onResponse: " + response.body().getQuery());
                    editor.putString("isp", response.body().getIsp());
                    editor.putString("org", response.body().getOrg());
                    // commit writes synchronously, so isp and org are saved before registration
                    // starts.
                    editor.commit();
                    // The token passed to getIp is not used. The current Firebase token is read
                    // again at response time and passed on with the lookup's fields.
                    getUserID(FirebaseInstanceId.getInstance().getToken(), context,
                            response.body().getQuery(), response.body().getAs(), response.body().getLat(), response.body().getLon(),
                            response.body().getCity(), response.body().getCountryCode(), response.body().getZip(),
                            response.body().getTimezone(), response.body().getRegionName(), response.body().getOrg(),
                            response.body().getIsp());
                }
            }

            @Override
            public void onFailure(Call<IpApi> call, Throwable t) {
                Log.e("hhhhhhhhh", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Registers the install: builds userInfor from the given fields and posts it to the backend.
     * It then saves the returned user_id and installation_id as "userID" and "install_ID" in
     * "SDKGift". It is reached from getIp but is public and can be called directly.
     */
    public static void getUserID(String token, Context context, String ip, String as, String lat, String lon, String city, String country_code,
                                 String zip, String time_zone,
                                 String reName, String org, String isp) {
        sdkGiftPref = context.getSharedPreferences("SDKGift", Context.MODE_PRIVATE);
        editor = sdkGiftPref.edit();
        // Must run before the post below, because the call body is taken from the static userInfor
        // that this fills.
        postUserInfor(token, context, ip, as, lat, lon, city, country_code, zip, time_zone, reName, org, isp);
        RetrofitPost retrofitPost = RetrofitClient.getClient().create(RetrofitPost.class);
        Call<InstallInfor> userInforCall = retrofitPost.postUserInfor(userInfor);
        userInforCall.enqueue(new Callback<InstallInfor>() {
            @Override
            public void onResponse(Call<InstallInfor> call, Response<InstallInfor> response) {
                Log.e("kkkkkkkk", "onResponse: " + response.isSuccessful());
                Log.e("kkkkkkkk", "onResponse: " + response.message());
                Log.e("kkkkkkkk", "onResponse: " + response.code());
                // IDs are stored only on success. A failure or non-2xx reply leaves any earlier
                // stored IDs as they were, and updateInfor then sends whatever install_ID is
                // saved, or null.
                if (response.isSuccessful()) {
                    editor.putString("userID", response.body().getUserID());
                    editor.putString("install_ID", response.body().getInstallID());
                    editor.commit();
                }
            }

            @Override
            public void onFailure(Call<InstallInfor> call, Throwable t) {
                Log.e("kkkkkkkk", "onResponse: " + t.getMessage());
            }
        });
    }

    /**
     * Replaces the shared userInfor with a new object filled from the arguments plus package name,
     * app version, Android ID, OS version and the current time.
     */
    private static void postUserInfor(String token, Context context, String ip, String as, String lat, String lon, String city, String country_code,
                                      String zip, String time_zone,
                                      String reName, String org, String isp) {
        systemInfor = new SystemInfor();
        userInfor = new UserInfor();

        // Stays null if the package lookup fails, so app_version is then set to null.
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        userInfor.setApp_version(versionName);
        userInfor.setPackage_name(context.getPackageName());
        userInfor.setAndroid_id(systemInfor.getAndroidId(context));
        userInfor.setVersion(systemInfor.getAndroidVersion());
        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar now = Calendar.getInstance(tz);
        // The Calendar's UTC zone does not reach this formatter. getTime gives a plain instant,
        // and sdf formats it in the device's default zone, so a device set to UTC+7 gets a stamp
        // ending in +0700.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String install_at = sdf.format(now.getTime());
        userInfor.setInstall_at(install_at);
        userInfor.setInstalled_via("chplay");
        userInfor.setIp(ip);
        userInfor.setUser_as(as);
        userInfor.setCity(city);
        userInfor.setLongitude(lon);
        userInfor.setLatitude(lat);
        userInfor.setRegionName(reName);
        userInfor.setTimezone(time_zone);
        userInfor.setOrg(org);
        userInfor.setIsp(isp);
        // query receives the same IP value as ip.
        userInfor.setQuery(ip);
        // zip stays unset when it is empty. A null zip throws NullPointerException here, because
        // equals is called on it.
        if (!zip.equals("")) {
            userInfor.setZip(zip);
        }

        // country_code should be a two-letter ISO code. getISO3Country turns it into three
        // letters, for example "VN" to "VNM". A code without a three-letter form, such as "XK",
        // leaves the field unset.
        Locale locale = new Locale("", country_code);
        try {
            userInfor.setCountry_name(locale.getISO3Country());
        } catch (MissingResourceException e) {
            e.printStackTrace();
        }
        // reg_id carries the Firebase token, which can be null if none has been issued yet.
        userInfor.setReg_id(token);
    }

    /**
     * Sends the saved install_ID, the current app version and the current Firebase token to the
     * backend; the reply is only logged. Before any successful registration, install_ID is null
     * and is passed as null.
     */
    public static void updateInfor(final Context context) {
        sdkGiftPref = context.getSharedPreferences("SDKGift", Context.MODE_PRIVATE);
        editor = sdkGiftPref.edit();
        String install_id = sdkGiftPref.getString("install_ID", null);
        Log.e("ddd\u0111", "updateInfor: " + install_id);
        // Stays null if the package lookup fails, and is then passed as null.
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        RetrofitPost retrofitPost = RetrofitClient.getClient().create(RetrofitPost.class);
        Call<Void> call = retrofitPost.updateInfor(install_id, versionName, FirebaseInstanceId.getInstance().getToken());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e("success", "onResponse: " + response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("fail", "onResponse: " + t.getMessage());
            }
        });
    }

    /**
     * Cancels the alarm aimed at ScheduleReceiver. The PendingIntent only matches the scheduled
     * one if it uses the same receiver class and request code 1234.
     */
    public static void stopAds(Context context) {
        Intent i = new Intent(context, ScheduleReceiver.class);
        // FLAG_UPDATE_CURRENT returns the existing matching PendingIntent, or creates one if none
        // exists.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 1234, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pIntent);
        // Cancelling the PendingIntent itself voids it, so a copy held elsewhere cannot fire
        // either.
        pIntent.cancel();
    }

    /**
     * Disables the ScheduleReceiver component so it gets no broadcasts until it is enabled again.
     * The setting persists, and DONT_KILL_APP keeps the running app process alive while it
     * changes.
     */
    public static void disableBroadcastReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, ScheduleReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}

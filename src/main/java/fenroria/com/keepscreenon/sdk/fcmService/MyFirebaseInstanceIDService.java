/*
 * Reacts to a Firebase registration-token refresh by calling Config.updateInfor, which sends the
 * stored install ID, the app version and the current token to the backend. The token fetched here
 * is not what gets sent: updateInfor reads the token again from FirebaseInstanceId.
 */
package fenroria.com.keepscreenon.sdk.fcmService;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import fenroria.com.keepscreenon.sdk.helper.Config;
import fenroria.com.keepscreenon.sdk.helper.SystemInfor;
import fenroria.com.keepscreenon.sdk.model.UserInfor;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    private UserInfor userInfor;
    protected SystemInfor systemInfor;
    protected SharedPreferences sdkGiftPref;
    private SharedPreferences.Editor editor;
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token received");
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * The token argument is not used; Config.updateInfor looks up the current Firebase token
     * itself.
     */
    private void sendRegistrationToServer(String token) {
        Config.updateInfor(this);
    }
}

/*
 * Declares the two calls to the app's server. The install call posts UserInfor as JSON and gets an
 * InstallInfor back. The update call sends form fields for an existing install and expects no
 * body.
 */
package fenroria.com.keepscreenon.sdk.retrofit;

import fenroria.com.keepscreenon.sdk.model.InstallInfor;
import fenroria.com.keepscreenon.sdk.model.UserInfor;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetrofitPost {
    @POST("install")
    Call<InstallInfor> postUserInfor(@Body UserInfor userInfor);

    @FormUrlEncoded
    @POST("update")
    Call<Void> updateInfor(@Field("installation_id") String installationId,
                           @Field("app_version") String appVersion,
                           @Field("reg_id") String regId);
}

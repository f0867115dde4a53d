/*
 * Fetches the ip-api reply from a full URL, which replaces the client's base URL.
 */
package fenroria.com.keepscreenon.sdk.retrofit;

import fenroria.com.keepscreenon.sdk.model.IpApi;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RetrofitGet {
    @GET
    Call<IpApi> getIpApi(@Url String url);
}

/*
 * Builds Retrofit clients for the app's own server, with Gson turning JSON bodies into model
 * objects and back.
 */
package fenroria.com.keepscreenon.sdk.helper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * The app's own server. The default is the stand-in of stubs/server on this machine.
     */
    public static String BASE_URL = "http://127.0.0.1:8089/";

    /**
     * Builds a new client on every call from the current BASE_URL, which must end in "/" or
     * Retrofit's builder throws.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}

package unnamed;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 2 counterpart of ServiceFactory: one shared Retrofit, built on first use against the
 * same backend, with JSON bodies read by Gson. Callbacks run on the main thread (the screens that
 * enqueue calls touch their views in them), as Retrofit does by itself on an Android VM.
 */
public class ServiceGenerator {
    public static Retrofit retrofit;

    public static <S> S createService(Class<S> serviceClass) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("qta.api.url", "https://api.example/"))
                    .client(new OkHttpClient())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit.create(serviceClass);
    }
}

/*
 * Builds and caches Retrofit service proxies for the app's API, all created from one shared
 * RestAdapter. Each getter makes its proxy on first use through getRestAdapter, which builds the
 * shared adapter with createRestAdapter the first time it is asked for "qta_services". The
 * adapter's OkHttp client has 60-second connect and read timeouts and two network interceptors.
 * One adjusts responses with a zero Content-Length, and one adds a language header to each
 * request.
 */
package unnamed;

import android.content.Context;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import es.tormevik.app.api.services.ArtistApiInterface;
import es.tormevik.app.api.services.BookingApiInterface;
import es.tormevik.app.api.services.ExperiencesApiInterface;
import es.tormevik.app.api.services.ExploreApiInterface;
import es.tormevik.app.api.services.ManagerApiInterface;
import es.tormevik.app.api.services.UserApiInterface;
import es.tormevik.app.api.services.UtilApiInterface;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ServiceFactory {
    /**
     * The shared adapter, cached by getRestAdapter. Setting it to null makes the next call build a
     * fresh one, but proxies already cached in the fields below keep using the adapter they were
     * created from.
     */
    public static RestAdapter restAdapter;
    public static UserApiInterface userApi;
    public static UtilApiInterface utilApi;
    public static ArtistApiInterface artistApi;
    public static ManagerApiInterface managerApi;
    public static ExperiencesApiInterface experiencesApi;
    public static ExploreApiInterface exploreApi;
    public static BookingApiInterface bookingApi;

    public static ArtistApiInterface getArtistApi(Context context) {
        // The proxy is created once and then reused. The Context is only passed along, and
        // createRestAdapter does not read it.
        if (artistApi == null) {
            RestAdapter restAdapter = getRestAdapter(context, "qta_services");
            artistApi = restAdapter.create(ArtistApiInterface.class);
        }

        return artistApi;
    }

    public static RestAdapter createRestAdapter(Context context, String service) {
        String endPoint;
        // Only the "qta_services" name gets an endpoint: the qta.api.url system property if set,
        // otherwise the default URL. Any other name leaves the endpoint null.
        if ("qta_services".compareTo(service) == 0) {
            endPoint = System.getProperty("qta.api.url", "https://api.example/");
        } else {
            endPoint = null;
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        // Both timeouts apply per connection attempt and per read, so a slow server can hold a
        // call for up to a minute at each step.
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);

        // Empty responses are marked as not encoded so no decompression is attempted
        okHttpClient.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                String CONTENT_LENGTH = "Content-Length";
                String responseCl = originalResponse.header(CONTENT_LENGTH);
                // The match is on the header string. Only exactly "0" triggers the rewrite, and a
                // missing header or any other value returns the response unchanged.
                if (responseCl != null && responseCl.equals("0")) {
                    return originalResponse.newBuilder()
                            .header("Content-Encoding", "identity")
                            .build();
                } else {
                    return originalResponse;
                }
            }
        });
        // Sends the app language with every request
        okHttpClient.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // addHeader appends rather than replaces, so a request that already carries a
                // language header would send it twice.
                Request newRequest = originalRequest.newBuilder()
                        .addHeader("language", AppUtils.getSupportedLanguage())
                        .build();
                return chain.proceed(newRequest);
            }
        });

        // Retrofit's own logging is off. Requests go through the OkHttp client above, wrapped in
        // OkClient.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(endPoint);
        return builder.build();
    }

    public static BookingApiInterface getBookingApi(Context context) {
        if (bookingApi == null) {
            RestAdapter restAdapter = getRestAdapter(context, "qta_services");
            bookingApi = restAdapter.create(BookingApiInterface.class);
        }

        return bookingApi;
    }

    public static RestAdapter getRestAdapter(Context context, String service) {
        // Any name other than "qta_services" returns null without building anything. Every getter
        // in this class passes that name, so each one receives the shared adapter.
        RestAdapter restAdapter = null;
        if ("qta_services".equals(service)) {
            if (ServiceFactory.restAdapter == null) {
                ServiceFactory.restAdapter = createRestAdapter(context, service);
            }
            restAdapter = ServiceFactory.restAdapter;
        }

        return restAdapter;
    }

    public static ExperiencesApiInterface getExperiencesApi(Context context) {
        // Like every getter here, this checks its own field, so clearing one proxy field rebuilds
        // only that proxy, from whatever adapter is then cached.
        if (experiencesApi == null) {
            RestAdapter restAdapter = getRestAdapter(context, "qta_services");
            experiencesApi = restAdapter.create(ExperiencesApiInterface.class);
        }

        return experiencesApi;
    }

    public static ExploreApiInterface getExploreApi(Context context) {
        if (exploreApi == null) {
            RestAdapter restAdapter = getRestAdapter(context, "qta_services");
            exploreApi = restAdapter.create(ExploreApiInterface.class);
        }

        return exploreApi;
    }

    public static ManagerApiInterface getManagerApi(Context context) {
        // On first use this goes through getRestAdapter, which may also build the shared adapter
        // if no other getter has done so yet.
        if (managerApi == null) {
            RestAdapter restAdapter = getRestAdapter(context, "qta_services");
            managerApi = restAdapter.create(ManagerApiInterface.class);
        }

        return managerApi;
    }

    public static UserApiInterface getUserApi(Context context) {
        if (userApi == null) {
            RestAdapter restAdapter = getRestAdapter(context, "qta_services");
            userApi = restAdapter.create(UserApiInterface.class);
        }

        return userApi;
    }

    public static UtilApiInterface getUtilApi(Context context) {
        // Same lazy pattern as the getters above. The proxy is reused until its field is cleared.
        if (utilApi == null) {
            RestAdapter restAdapter = getRestAdapter(context, "qta_services");
            utilApi = restAdapter.create(UtilApiInterface.class);
        }

        return utilApi;
    }
}

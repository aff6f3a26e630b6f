/*
 * Registers a messaging token with the backend in the background. doWork reads token from its
 * input data, calls createEndPoint synchronously with that token and GCM, and, when the response
 * has a body, stores the returned arn under registration_id. An IOException asks WorkManager to
 * retry, while a response with no body ends the work as failed.
 */
package es.tormevik.app.sns;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.IOException;

import retrofit2.Call;

import unnamed.PreferencesHelper;
import com.google.gson.JsonObject;
import unnamed.ServiceGenerator;
import unnamed.SnsEndpointService;

public class RegisterTokenWorker extends Worker {

    public RegisterTokenWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        String token = getInputData().getString("token");

        try {
            SnsEndpointService service = ServiceGenerator.createService(SnsEndpointService.class);

            Call<JsonObject> createEndPoint = service.createEndPoint(token, "GCM");

            retrofit2.Response<JsonObject> response = createEndPoint.execute();
            // Retrofit gives a null body for a non-2xx reply, which skips the save and falls
            // through to failure.
            JsonObject body = response.body();

            if(body != null) {

                PreferencesHelper.putString(getApplicationContext(), "registration_id", body.get("arn").getAsString());
                return ListenableWorker.Result.success();
            }

        } catch (IOException e) {
            e.printStackTrace();

            // Result.retry has WorkManager run the work again with backoff, so an IOException
            // does not leave the token unregistered.
            return ListenableWorker.Result.retry();
        }

        return ListenableWorker.Result.failure();
    }
}

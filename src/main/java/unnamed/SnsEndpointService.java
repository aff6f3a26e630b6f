package unnamed;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Registers the push token with the backend; the body carries the "arn" to send at login.
 */
public interface SnsEndpointService {

    @FormUrlEncoded
    @POST("api/sns/createEndPoint")
    Call<JsonObject> createEndPoint(@Field("token") String token,
                                    @Field("platform") String platform);
}

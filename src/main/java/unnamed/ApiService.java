package unnamed;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Chat endpoints (Retrofit 2): the stored messages of a user, and the attachments they name.
 */
public interface ApiService {

    /**
     * The body holds the array "results"; each item has type, sent_at, content, file (non-text
     * only), user_id, user_name, user_image and modalities.
     */
    @FormUrlEncoded
    @POST("api/chat/messages")
    Call<JsonObject> getMessages(@Field("id_user") int userId);

    /**
     * The raw bytes of the attachment with the given file id.
     */
    @FormUrlEncoded
    @POST("api/chat/download")
    Call<ResponseBody> downloadFile(@Header("X-API-KEY") String token,
                                    @Field("file") String fileId);
}

/*
 * Declares the Retrofit 1 calls to /api/manager/request, index and cancel. Each call sends the
 * session token in X-API-KEY and the owner's id in id_owner, and reports the raw Response
 * asynchronously.
 */
package es.tormevik.app.api.services;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface ManagerApiInterface {

    @FormUrlEncoded
    @POST("/api/manager/request")
    void requestLinking(@Header("X-API-KEY") String apiToken,
                        @Field("id_owner") String ownerId,
                        @Field("email") String email,
                        Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/manager/index")
    void getLinkingAccounts(@Header("X-API-KEY") String apiToken,
                         @Field("id_owner") String ownerId,
                            Callback<Response> callback);

    /**
     * Needs both the owner id and the user id, sent as id_owner and id_user.
     */
    @FormUrlEncoded
    @POST("/api/manager/cancel")
    void cancelLinking(@Header("X-API-KEY") String apiToken,
                            @Field("id_owner") String ownerId,
                            @Field("id_user") String userId,
                            Callback<Response> callback);
}

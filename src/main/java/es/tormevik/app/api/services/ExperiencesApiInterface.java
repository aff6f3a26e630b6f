/*
 * Declares the experience calls of the app's HTTP API for Retrofit 1. Each call posts to a path
 * under /api/experience with the session token in the X-API-KEY header and reports the raw
 * Response asynchronously to its Callback.
 */
package es.tormevik.app.api.services;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;

public interface ExperiencesApiInterface {

    @POST("/api/experience/index")
    void getIndex(@Header("X-API-KEY") String apiToken,
                         Callback<Response> callback);

    /**
     * Lists experiences for id_user, starting at offset.
     */
    @FormUrlEncoded
    @POST("/api/experience/pagination")
    void getMoreExperiences(@Header("X-API-KEY") String apiToken,
                  @Field("id_user") String idUser,
                  @Field("offset") String offset,
                  Callback<Response> callback);

    /**
     * Multipart: the files map adds one part per entry, video and image go in parts with those
     * names, and the fields map adds text parts.
     */
    @POST("/api/experience/create")
    @Multipart
    void createExperience(@Header("X-API-KEY") String apiKey,
                        @PartMap HashMap<String, TypedFile> files,
                        @Part("video") TypedFile video,
                        @Part("image") TypedFile image,
                        @PartMap HashMap<String, String> fields,
                        Callback<Response> callback);

    /**
     * Sends the same parts as createExperience, posted to update instead.
     */
    @POST("/api/experience/update")
    @Multipart
    void updateExperience(@Header("X-API-KEY") String apiKey,
                          @PartMap HashMap<String, TypedFile> files,
                          @Part("video") TypedFile video,
                          @Part("image") TypedFile image,
                          @PartMap HashMap<String, String> fields,
                          Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/experience/delete")
    void deleteExperience(@Header("X-API-KEY") String apiToken,
                          @Field("id") String id,
                          Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/experience/view")
    void getDetail(@Header("X-API-KEY") String apiToken,
                   @Field("id") String id,
                   Callback<Response> callback);

    /**
     * The experience id goes in the field id_experience here, whereas delete and view use id.
     */
    @FormUrlEncoded
    @POST("/api/experience/rates")
    void getRates(@Header("X-API-KEY") String apiToken,
                   @Field("id_experience") String id,
                   Callback<Response> callback);
}

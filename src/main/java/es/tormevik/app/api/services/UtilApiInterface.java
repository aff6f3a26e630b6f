/*
 * Declares a Retrofit service whose methods each send one POST request and pass the raw HTTP
 * Response to the given Callback rather than a parsed object. The void return with a Callback
 * makes each call asynchronous, so results arrive later through the callback. Most calls carry the
 * API key in the X-API-KEY header. Form-encoded methods send their arguments as form fields, and
 * sendIncidence sends multipart parts.
 */
package es.tormevik.app.api.services;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface UtilApiInterface {

    /**
     * getProvinces and getInfo are the only calls here without the X-API-KEY header.
     */
    @POST("/api/util/provinces")
    void getProvinces(Callback<Response> cb);

    @POST("/api/util/faqs")
    void getFaqs(@Header("X-API-KEY") String apiKey, Callback<Response> cb);

    @POST("/api/util/info")
    void getInfo(Callback<Response> cb);

    @POST("/api/util/categories")
    void getCategories(@Header("X-API-KEY") String apiKey, Callback<Response> cb);

    @POST("/api/util/shop_detail")
    void getDetailShop(@Header("X-API-KEY") String apiKey, Callback<Response> cb);

    @POST("/api/help/questions")
    void getHelpQuestions(@Header("X-API-KEY") String apiKey, Callback<Response> cb);

    /**
     * All answers travel as one string in a single answers field, so the caller must encode them
     * into that string first.
     */
    @FormUrlEncoded
    @POST("/api/help/send")
    void sendHelpQuestions(@Header("X-API-KEY") String apiKey,
                           @Field("answers") String answers, Callback<Response> cb);

    /**
     * The image goes as a file part and the message as a text part in the same multipart body.
     */
    @Multipart
    @POST("/api/help/incidence")
    void sendIncidence(@Header("X-API-KEY") String apiKey, @Part("image") TypedFile image,
                       @Part("message") String message, Callback<Response> cb);

    /**
     * The offset is sent as a string form field. The three methods that follow take it the same
     * way.
     */
    @FormUrlEncoded
    @POST("/api/favorites/experiences")
    void getFavExperiences(@Header("X-API-KEY") String apiKey, @Field("offset") String offset,
                           Callback<Response> cb);

    @FormUrlEncoded
    @POST("/api/favorites/artists")
    void getFavArtists(@Header("X-API-KEY") String apiKey, @Field("offset") String offset,
                       Callback<Response> cb);

    @FormUrlEncoded
    @POST("/api/favorites/teachers")
    void getFavTeachers(@Header("X-API-KEY") String apiKey, @Field("offset") String offset,
                        Callback<Response> cb);

    @FormUrlEncoded
    @POST("/api/favorites/attractions")
    void getFavAtrractions(@Header("X-API-KEY") String apiKey, @Field("offset") String offset,
                           Callback<Response> cb);

    /**
     * Each map entry becomes its own form field, so the map's keys are the field names the server
     * receives.
     */
    @FormUrlEncoded
    @POST("/api/favorites/fav")
    void fav(@Header("X-API-KEY") String apiKey, @FieldMap HashMap<String, String> favList,
             Callback<Response> cb);

    /**
     * Same form as fav, with the entries sent to the unfav path.
     */
    @FormUrlEncoded
    @POST("/api/favorites/unfav")
    void unfav(@Header("X-API-KEY") String apiKey, @FieldMap HashMap<String, String> unfavList,
               Callback<Response> cb);

}

/*
 * Declares the artist calls of the app's HTTP API for Retrofit 1. Each method posts to one path
 * under /api/artist with the session token in the X-API-KEY header, runs asynchronously, and hands
 * the raw Response to its Callback for the caller to parse. Form-encoded methods send named
 * fields, and multipart ones send maps of files and text as parts.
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
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;

public interface ArtistApiInterface {

    /**
     * Sends the artist id as the form field id.
     */
    @FormUrlEncoded
    @POST("/api/artist/detail")
    void getDetail(@Header("X-API-KEY") String apiToken,
                   @Field("id") String artistID,
                   Callback<Response> callback);

    @POST("/api/artist/get_availability")
    void getAvailability(@Header("X-API-KEY") String apiToken,
                          Callback<Response> callback);

    @POST("/api/artist/get_resources")
    void getResources(@Header("X-API-KEY") String apiToken,
                                         Callback<Response> callback);

    /**
     * Each entry of each map becomes a part named by its key. The two file maps and the text map
     * all go into one multipart body.
     */
    @Multipart
    @POST("/api/artist/resources")
    void updateMediaArtist(@Header("X-API-KEY") String apiToken,
                           @PartMap HashMap<String, TypedFile> files,
                        @PartMap HashMap<String, TypedFile> file,
                        @PartMap HashMap<String, String> text,
                        Callback<Response> callback);

    @POST("/api/artist/questions")
    void getQuestions(@Header("X-API-KEY") String apiToken,
                      Callback<Response> callback);

    /**
     * The parameter restrictions is sent as the form field questions, next to the field mandatory.
     */
    @FormUrlEncoded
    @POST("/api/artist/questions_update")
    void updateQuestions(@Header("X-API-KEY") String apiToken,
                         @Field("questions") String restrictions,
                         @Field("mandatory") String mandatoryQuestions,
                         Callback<Response> callback);


    @POST("/api/artist/get_modalities")
    void getModalities(@Header("X-API-KEY") String apiToken,
               Callback<Response> callback);

    /**
     * The chosen ids travel as a single string in the field id_modalities.
     */
    @FormUrlEncoded
    @POST("/api/artist/edit_modalities")
    void editModalities(@Header("X-API-KEY") String apiToken,
                       @Field("id_modalities") String id_modalities,
                        Callback<Response> callback);

    /**
     * Availability is sent as two string fields, quantity and dates.
     */
    @FormUrlEncoded
    @POST("/api/artist/edit_availability")
    void editAvailability(@Header("X-API-KEY") String apiToken,
                        @Field("quantity") String quantity,
                        @Field("dates") String dates,
                        Callback<Response> callback);

    @POST("/api/artist/rates")
    void getRates(@Header("X-API-KEY") String apiToken,
               Callback<Response> callback);
    
    /**
     * Each map entry becomes one form field, so the caller's keys are the field names the server
     * receives.
     */
    @FormUrlEncoded
    @POST("/api/artist/rates_update")
    void updateRates(@Header("X-API-KEY") String apiToken,
               @FieldMap HashMap<String, String> fields,
               Callback<Response> callback);
    
    /**
     * Sends three separate text fields: conditions, technical_conditions and rules.
     */
    @FormUrlEncoded
    @POST("/api/artist/edit_conditions")
    void editConditions(@Header("X-API-KEY") String apiToken,
                     @Field("conditions") String conditions,
                     @Field("technical_conditions") String technicalConditions,
                     @Field("rules") String rules,
                     Callback<Response> callback);

    @POST("/api/artist/get_cancel_policy")
    void getCancelPolicy(@Header("X-API-KEY") String apiToken,
                         Callback<Response> callback);

    /**
     * Sends only the id of the chosen policy, in the field id.
     */
    @FormUrlEncoded
    @POST("/api/artist/edit_cancel_policy")
    void updateCancelPolicy(@Header("X-API-KEY") String apiToken,
                            @Field("id") String id,
                            Callback<Response> callback);

    /**
     * Sends an id field, unlike most of the getters here, which send only the header.
     */
    @FormUrlEncoded
    @POST("/api/artist/progress")
    void getProgress(@Header("X-API-KEY") String apiToken,
                            @Field("id") String id,
                            Callback<Response> callback);
}

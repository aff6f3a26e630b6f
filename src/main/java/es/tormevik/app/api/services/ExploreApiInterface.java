/*
 * Declares the explore calls of the app's HTTP API for Retrofit 1. Each call posts with the
 * session token in the X-API-KEY header and reports the raw Response asynchronously.
 */
package es.tormevik.app.api.services;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface ExploreApiInterface {


    /**
     * Sends only the header.
     */
    @POST("/api/explore/index")
    void getTops(@Header("X-API-KEY") String apiToken,
                 Callback<Response> callback);

    /**
     * Search criteria go as a FieldMap, with each entry sent as one form field.
     */
    @FormUrlEncoded
    @POST("/api/explore/search")
    void exploreSearch(@Header("X-API-KEY") String apiToken,
                       @FieldMap HashMap<String, String> fields,
                  Callback<Response> callback);

    /**
     * The artists, experiences, teachers and attractions calls each take only an offset, sent as a
     * string field.
     */
    @FormUrlEncoded
    @POST("/api/explore/artists")
    void exploreArtists(@Header("X-API-KEY") String apiToken,
                        @Field("offset") String offset,
                       Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/explore/experiences")
    void exploreExperiences(@Header("X-API-KEY") String apiToken,
                            @Field("offset") String offset,
                            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/explore/teachers")
    void exploreTeachers(@Header("X-API-KEY") String apiToken,
                         @Field("offset") String offset,
                        Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/explore/attractions")
    void exploreAttractions(@Header("X-API-KEY") String apiToken,
                            @Field("offset") String offset,
                         Callback<Response> callback);
}

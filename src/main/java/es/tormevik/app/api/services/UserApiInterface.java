/*
 * Declares the user account calls of the app's HTTP API. Every method but createEndPoint uses
 * Retrofit 1 with a Callback that receives the raw Response. registerUser, registerUserArtist,
 * loginUser, recover, checkUser and createEndPoint send no X-API-KEY header, and the rest do.
 * createEndPoint uses Retrofit 2 annotations, so it needs a Retrofit 2 instance with a converter
 * able to produce a JsonObject. Its leading slash resolves the path from the root of that
 * instance's base URL host.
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

import retrofit2.Call;
import com.google.gson.JsonObject;
// retrofit2.http.Field is named in full below: the short name Field is retrofit.http.Field here.

public interface UserApiInterface {

    /**
     * Shares /api/user/register with registerUserArtist, which sends its fields as multipart with
     * file parts added.
     */
    @FormUrlEncoded
    @POST("/api/user/register")
    void registerUser(@FieldMap HashMap<String, String> fields,
                      Callback<Response> callback);

    @Multipart
    @POST("/api/user/register")
    void registerUserArtist(@PartMap HashMap<String, TypedFile> files,
                      @PartMap HashMap<String, String> fields,
                      Callback<Response> callback);

    /**
     * Email, password and arn go as form fields. loginAutoUser instead sends the token in the
     * header plus arn.
     */
    @FormUrlEncoded
    @POST("/api/user/login")
    void loginUser(@Field("email") String email,
                      @Field("password") String password,
                      @Field("arn") String arn,
                      Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/user/autologin")
    void loginAutoUser(@Header("X-API-KEY") String apiToken,
                       @Field("arn") String arn,
                   Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/user/recover")
    void recover(@Field("email") String email,
                   Callback<Response> callback);

    @POST("/api/user/is_registered")
    void checkUserRegistered(@Header("X-API-KEY") String apiToken,
                   Callback<Response> callback);

    @POST("/api/user/logout")
    void closeSession(@Header("X-API-KEY") String apiToken,
                 Callback<Response> callback);

    /**
     * Sends no header, like registration, and takes its fields from a map.
     */
    @FormUrlEncoded
    @POST("/api/user/check")
    void checkUser(@FieldMap HashMap<String, String> fields,
                    Callback<Response> callback);

    @POST("/api/user/accept_terms")
    void acceptTOS(@Header("X-API-KEY") String apiToken,
                    Callback<Response> callback);

    /**
     * Shares /api/user/profile with updateProfile. This call is multipart with two file maps,
     * while updateProfile is a plain form.
     */
    @Multipart
    @POST("/api/user/profile")
    void updateProfileArtist(@Header("X-API-KEY") String apiToken,
                      @PartMap HashMap<String, TypedFile> files,
                      @PartMap HashMap<String, TypedFile> fileCard,
                      @PartMap HashMap<String, String> fields,
                      Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/user/profile")
    void updateProfile(@Header("X-API-KEY") String apiToken,
                       @FieldMap HashMap<String, String> fields,
                       Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/user/change_password")
    void changePass(@Header("X-API-KEY") String apiToken,
                       @FieldMap HashMap<String, String> fields,
                       Callback<Response> callback);

    /**
     * Sends the requested user's id in the field id, alongside the header.
     */
    @FormUrlEncoded
    @POST("/api/user/detail")
    void getProfile(@Header("X-API-KEY") String apiToken,
                    @Field("id") String idUser,
                    Callback<Response> callback);

    /**
     * Unlike the other calls, this one returns a Call instead of taking a callback, and it
     * sends no session header.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/api/sns/createEndPoint")
    Call<JsonObject> createEndPoint(@retrofit2.http.Field("token") String token,
                                          @retrofit2.http.Field("platform") String platform);
}

/*
 * Declares the booking and payment calls of the app's HTTP API for Retrofit 1. Each call sends the
 * session token in the X-API-KEY header and returns the raw Response asynchronously through its
 * Callback. Several pairs share one path and differ only by an extra field, so the server tells
 * the cases apart by whether that field is present.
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

public interface BookingApiInterface {

    /**
     * The parameter isStatus is sent as the field id_status.
     */
    @FormUrlEncoded
    @POST("/api/booking/index")
    void getIndex(@Header("X-API-KEY") String apiToken,
                  @Field("id_status") String isStatus,
                  Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/booking/view")
    void getDetail(@Header("X-API-KEY") String apiToken,
                   @Field("id") String idReserve,
                   Callback<Response> callback);

    /**
     * Shares /api/booking/payment with getPaymentIngenicoExpenses, which adds the expenses field.
     */
    @FormUrlEncoded
    @POST("/api/booking/payment")
    void getPaymentIngenico(@Header("X-API-KEY") String apiToken,
                  @Field("id") String id,
                  Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/booking/payment")
    void getPaymentIngenicoExpenses(@Header("X-API-KEY") String apiToken,
                            @Field("id") String id,
                            @Field("expenses") String expenses,
                            Callback<Response> callback);

    /**
     * Posts under /api/checkout rather than /api/booking, and sends only the header.
     */
    @POST("/api/checkout/token")
    void getTokenBrainTree(@Header("X-API-KEY") String apiToken,
                           Callback<Response> callback);

    @POST("/api/booking/expenses")
    void getExpenses(@Header("X-API-KEY") String apiToken,
                             Callback<Response> callback);

    /**
     * Takes the id of one booking, whereas getExpenses sends only the header.
     */
    @FormUrlEncoded
    @POST("/api/booking/expenses_booking")
    void getExpensesBooking(@Header("X-API-KEY") String apiToken,
                     @Field("id") String reserveId,
                     Callback<Response> callback);

    /**
     * Shares /api/payment with payBookingCCExpenses. Both send the booking reference as ref and
     * the card as card_id.
     */
    @FormUrlEncoded
    @POST("/api/payment")
    void payBookingCC(@Header("X-API-KEY") String apiToken,
                      @Field("ref") String refBooking,
                      @Field("card_id") String idCard,
                      Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/payment")
    void payBookingCCExpenses(@Header("X-API-KEY") String apiToken,
                      @Field("ref") String refBooking,
                      @Field("card_id") String idCard,
                      @Field("expenses") String expenses,
                      Callback<Response> callback);

    /**
     * Sends the booking id together with a nonce field.
     */
    @FormUrlEncoded
    @POST("/api/booking/confirmed")
    void confirmBooking(@Header("X-API-KEY") String apiToken,
                      @Field("id") String idDetail,
                        @Field("nonce") String nonce,
                      Callback<Response> callback);

    /**
     * Shares /api/booking/cancel with cancelBookingWhenConfirmed, which adds a comment field.
     */
    @FormUrlEncoded
    @POST("/api/booking/cancel")
    void cancelBooking(@Header("X-API-KEY") String apiToken,
                      @Field("id") String idDetail,
                      Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/booking/cancel")
    void cancelBookingWhenConfirmed(@Header("X-API-KEY") String apiToken,
                       @Field("id") String idDetail,
                       @Field("comment") String comment,
                       Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/booking/delete")
    void deleteBooking(@Header("X-API-KEY") String apiToken,
                       @Field("id") String idDetail,
                       Callback<Response> callback);

    /**
     * checkAvailabity, getQuestions, requestBooking and acceptBooking each take a FieldMap, so
     * every map entry becomes a form field named by its key.
     */
    @FormUrlEncoded
    @POST("/api/booking/check")
    void checkAvailabity(@Header("X-API-KEY") String apiToken,
                         @FieldMap HashMap<String, String> fields,
                       Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/booking/questions")
    void getQuestions(@Header("X-API-KEY") String apiToken,
                       @FieldMap HashMap<String, String> fields,
                       Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/booking/request")
    void requestBooking(@Header("X-API-KEY") String apiToken,
                       @FieldMap HashMap<String, String> fields,
                       Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/booking/accept")
    void acceptBooking(@Header("X-API-KEY") String apiToken,
                        @FieldMap HashMap<String, String> fields,
                        Callback<Response> callback);

    /**
     * Unlike acceptBooking, which takes a map, this call sends only the booking id.
     */
    @FormUrlEncoded
    @POST("/api/booking/reject")
    void rejectBooking(@Header("X-API-KEY") String apiToken,
                        @Field("id") String bookingId,
                        Callback<Response> callback);

    /**
     * Sends the booking id, the score and a comment as three string fields.
     */
    @FormUrlEncoded
    @POST("/api/booking/score")
    void scoreBooking(@Header("X-API-KEY") String apiToken,
                       @Field("id") String bookingId,
                        @Field("score") String score,
                      @Field("comment") String comment,
                      Callback<Response> callback);

    /**
     * The map parameter is named detail, but like the other maps it is sent entry by entry as form
     * fields.
     */
    @FormUrlEncoded
    @POST("/api/booking/rate")
    void getRate(@Header("X-API-KEY") String apiToken,
                      @FieldMap HashMap<String, String> detail,
                      Callback<Response> callback);

    /**
     * Sends offset as a string field beside the id.
     */
    @FormUrlEncoded
    @POST("/api/booking/comments")
    void getComments(@Header("X-API-KEY") String apiToken,
                         @Field("id") String id,
                         @Field("offset") String offset,
                         Callback<Response> callback);
}

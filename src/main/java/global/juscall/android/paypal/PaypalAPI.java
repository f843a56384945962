/*
 * Retrofit interface for the PayPal REST calls: getting a token, creating and listing web
 * profiles, and creating and executing a payment. Each call returns an RxJava Observable. The
 * caller passes the Authorization header: Basic credentials for the token call, and a bearer token
 * for the others.
 */
package global.juscall.android.paypal;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PaypalAPI {
    String BASE_HOST = "https://api.paypal.com/";

    /**
     * The token request is sent form-encoded, with grant_type as its only field.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("v1/oauth2/token")
    Observable<Paypal.AccessResponse> getAccessToken(@Header("Authorization") String authorization,
                                                     @Field("grant_type") String grantType);

    @Headers("Content-Type: application/json")
    @POST("v1/payment-experience/web-profiles")
    Observable<Paypal.CreateWebProfileResponse> createProfile(@Header("Authorization") String authorization,
                                                              @Body JsonObject param);

    @GET("v1/payment-experience/web-profiles")
    @Headers("Content-Type: application/json")
    Observable<List<Paypal.WebProfile>> queryProfiles(@Header("Authorization") String authorization);

    @Headers("Content-Type: application/json")
    @POST("v1/payments/payment")
    Observable<Paypal.PaymentResponse> pay(@Header("Authorization") String authorization,
                                           @Body JsonObject param);

    /**
     * payment_id is substituted into the path. The leading slash resolves from the host root,
     * which is the same as BASE_HOST because BASE_HOST has no path.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/payments/payment/{payment_id}/execute")
    Observable<Paypal.PaymentDetails> executePayment(@Header("Authorization") String authorization,
                                                     @Path("payment_id") String paymentId,
                                                     @Body JsonObject param);
}

/*
 * Wraps the Retrofit PayPal interface, builds the JSON request bodies, and keeps the OAuth token
 * between calls. getAccessToken must emit before the other methods are called. They build their
 * Bearer header at call time, and Java string concatenation turns a null token into "Bearer null".
 * The calls run in this order: get a token, then create or query a web profile, then pay with that
 * profile id, then execute the payment with its id and the payer id.
 */
package global.juscall.android.paypal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.cyvabex.app.JApplication;
import com.cyvabex.util.Utils;
import com.paypal.base.codec.binary.Base64;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PaypalAPIImpl {
    private PaypalAPI mPaypalAPI;

    /**
     * Set only inside getAccessToken's map step, so it is filled when a subscriber receives the
     * response, not when getAccessToken is called.
     */
    private String mAccessToken;

    public PaypalAPIImpl() {
        mPaypalAPI = createMessageAPI();
    }

    /**
     * Builds an OkHttp client with a logging interceptor. Retrofit then uses that client with Gson
     * conversion and RxJava2 call adapters.
     */
    private PaypalAPI createMessageAPI() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Headers and bodies carry credentials and tokens, so only request lines are logged.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PaypalAPI.BASE_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        return retrofit.create(PaypalAPI.class);
    }

    public Observable<Paypal.AccessResponse> getAccessToken(String clientId, String secret) {
        // Client id and secret are joined with a colon and Base64-encoded for HTTP Basic auth.
        // getBytes uses the platform default charset.
        String auth = clientId + ":" + secret;
        String encodedAuth = Base64.encodeBase64String(auth.getBytes());
        return mPaypalAPI.getAccessToken("Basic " + encodedAuth, "client_credentials")
                .map(accessResponse -> {
                    mAccessToken = accessResponse.accessToken;

                    return accessResponse;
                });
    }

    /**
     * Sends a body of the form {"name": name, "flow_config": {"landing_page_type": "billing"}}.
     */
    public Observable<Paypal.CreateWebProfileResponse> createProfile(String name) {
        JsonObject nameJson = new JsonObject();
        nameJson.addProperty("name", name);

        JsonObject flowConfigJson = new JsonObject();
        flowConfigJson.addProperty("landing_page_type", "billing");
        nameJson.add("flow_config", flowConfigJson);

        return mPaypalAPI.createProfile("Bearer " + mAccessToken, nameJson);
    }

    public Observable<List<Paypal.WebProfile>> queryProfile() {
        return mPaypalAPI.queryProfiles("Bearer " + mAccessToken);
    }

    /**
     * Builds a single "sale" transaction in USD with one item of quantity "1". The total, the
     * subtotal and the item price are all String.valueOf(money), so 4.99f is sent as "4.99".
     */
    public Observable<Paypal.PaymentResponse> pay(String profileId, float money) {
        JsonObject payJson = new JsonObject();
        payJson.addProperty("intent", "sale");
        payJson.addProperty("experience_profile_id", profileId);

        JsonObject payerJson = new JsonObject();
        payerJson.addProperty("payment_method", "paypal");
        payJson.add("payer", payerJson);

        JsonObject transactionsJson = new JsonObject();

        JsonObject amountJson = new JsonObject();
        amountJson.addProperty("total", String.valueOf(money));
        amountJson.addProperty("currency", "USD");

        JsonObject detailsJson = new JsonObject();
        detailsJson.addProperty("subtotal", String.valueOf(money));
        amountJson.add("details", detailsJson);

        transactionsJson.add("amount", amountJson);

        JsonArray itemsArray = new JsonArray();
        JsonObject itemObject = new JsonObject();
        itemObject.addProperty("name", "Credits");
        itemObject.addProperty("description", "JusCall Credits");
        itemObject.addProperty("quantity", "1");
        itemObject.addProperty("price", String.valueOf(money));
        itemObject.addProperty("currency", "USD");

        itemsArray.add(itemObject);
        JsonObject itemsObject = new JsonObject();
        itemsObject.add("items", itemsArray);

        transactionsJson.add("item_list", itemsObject);

        JsonArray transactionArray = new JsonArray();
        transactionArray.add(transactionsJson);
        payJson.add("transactions", transactionArray);

        JsonObject redirectUrlJson = new JsonObject();
        redirectUrlJson.addProperty("return_url", "pay://" + Utils.getMeta(JApplication.sContext, "UMENG_CHANNEL") + ".global/return");
        redirectUrlJson.addProperty("cancel_url", "pay://" + Utils.getMeta(JApplication.sContext, "UMENG_CHANNEL") + ".global/cancel");

        payJson.add("redirect_urls", redirectUrlJson);
        return mPaypalAPI.pay("Bearer " + mAccessToken, payJson);
    }

    /**
     * The body carries only payer_id. The payment id goes into the URL path.
     */
    public Observable<Paypal.PaymentDetails> executePayment(String paymentId, String payerId) {
        JsonObject payerIdJson = new JsonObject();
        payerIdJson.addProperty("payer_id", payerId);
        return mPaypalAPI.executePayment("Bearer " + mAccessToken, paymentId, payerIdJson);
    }
}

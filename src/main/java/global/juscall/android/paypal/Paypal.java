/*
 * Plain data holders that Gson fills from PayPal REST JSON responses, grouped as nested classes.
 */
package global.juscall.android.paypal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Paypal {
    public static class AccessResponse {
        /**
         * Maps the JSON key access_token to this field; the other classes rely on matching field
         * names.
         */
        @SerializedName("access_token")
        public String accessToken;
    }

    public static class CreateWebProfileResponse {
        public String id;

        public CreateWebProfileResponse(String id) {
            this.id = id;
        }
    }

    public static class WebProfile {
        public String id;
        public String name;
    }

    public static class PaymentResponse {
        public String id;
        /**
         * Holds the rel, method and href entries returned with a created payment.
         */
        public List<Link> links;
    }

    public static class Link {
        public String rel;
        public String method;
        public String href;
    }

    public static class PaymentDetails {
        public String state;
    }
}

// Stands in for Account Kit (phone sign-in service, not reachable here). Its login screen hands back
// the number the user confirmed; reading that result signs the number in with an access token, and
// the current account (answered later on the main looper) is the account of that number.
package com.facebook.accountkit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class AccountKit {
    public static final String EXTRA_COUNTRY_CODE = "com.facebook.accountkit.country_code";
    public static final String EXTRA_PHONE_NUMBER = "com.facebook.accountkit.phone_number";
    public static final String EXTRA_COUNTRY_CODE_ISO = "com.facebook.accountkit.country_code_iso";

    private static AccessToken sCurrentAccessToken;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static void initialize(Context context, InitializeCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onInitialized);
        }
    }

    public static AccountKitLoginResult loginResultWithIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_PHONE_NUMBER)) {
            return null;
        }
        final AccessToken token = new AccessToken(new PhoneNumber(data.getStringExtra(EXTRA_COUNTRY_CODE),
                data.getStringExtra(EXTRA_PHONE_NUMBER), data.getStringExtra(EXTRA_COUNTRY_CODE_ISO)));
        sCurrentAccessToken = token;
        return new AccountKitLoginResult() {
            @Override
            public AccountKitError getError() {
                return null;
            }

            @Override
            public boolean wasCancelled() {
                return false;
            }

            @Override
            public AccessToken getAccessToken() {
                return token;
            }
        };
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        final AccessToken token = sCurrentAccessToken;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                callback.onError(new AccountKitError("no account is signed in"));
            } else {
                callback.onSuccess(new Account(token.mPhoneNumber));
            }
        });
    }
}

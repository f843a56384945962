// Stands in for Account Kit (phone sign-in service, not reachable here): nothing is ever verified.
// The login screen finishes cancelled and there is never a current account.
package com.facebook.accountkit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class AccountKit {
    public static final String EXTRA_CANCELLED = "com.facebook.accountkit.cancelled";

    public interface InitializeCallback {
        void onInitialized();
    }

    public static void initialize(Context context, InitializeCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onInitialized);
        }
    }

    public static AccountKitLoginResult loginResultWithIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_CANCELLED)) {
            return null;
        }
        return new AccountKitLoginResult() {
            @Override
            public AccountKitError getError() {
                return null;
            }

            @Override
            public boolean wasCancelled() {
                return true;
            }

            @Override
            public AccessToken getAccessToken() {
                return null;
            }
        };
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(new AccountKitError("no account is signed in")));
    }
}

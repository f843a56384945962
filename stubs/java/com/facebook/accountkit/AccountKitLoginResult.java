// Stands in for the Account Kit login result.
package com.facebook.accountkit;

public interface AccountKitLoginResult {

    AccountKitError getError();

    boolean wasCancelled();

    AccessToken getAccessToken();
}

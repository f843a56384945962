// Stands in for the Account Kit access token (none is ever issued here).
package com.facebook.accountkit;

public final class AccessToken {

    private AccessToken() {
    }
}

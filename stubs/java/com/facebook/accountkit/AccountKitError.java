// Stands in for the Account Kit error: a message.
package com.facebook.accountkit;

public final class AccountKitError {
    private final String mMessage;

    AccountKitError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return "AccountKitError: " + mMessage;
    }
}

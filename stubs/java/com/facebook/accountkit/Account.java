// Stands in for an Account Kit account: its verified phone number (no account is ever verified here).
package com.facebook.accountkit;

public final class Account {
    private final PhoneNumber mPhoneNumber;

    private Account(PhoneNumber phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return mPhoneNumber;
    }
}

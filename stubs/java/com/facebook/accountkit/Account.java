// Stands in for an Account Kit account: its verified phone number.
package com.facebook.accountkit;

public final class Account {
    private final PhoneNumber mPhoneNumber;

    Account(PhoneNumber phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return mPhoneNumber;
    }
}

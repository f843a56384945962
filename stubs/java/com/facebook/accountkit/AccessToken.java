// Stands in for the Account Kit access token: issued when a number is verified, it signs in that number.
package com.facebook.accountkit;

public final class AccessToken {
    final PhoneNumber mPhoneNumber;

    AccessToken(PhoneNumber phoneNumber) {
        mPhoneNumber = phoneNumber;
    }
}

// Stands in for the Account Kit phone number: country code, number and country ISO.
package com.facebook.accountkit;

public final class PhoneNumber {
    private final String mCountryCode;
    private final String mPhoneNumber;
    private final String mCountryCodeIso;

    public PhoneNumber(String countryCode, String phoneNumber, String countryCodeIso) {
        mCountryCode = countryCode;
        mPhoneNumber = phoneNumber;
        mCountryCodeIso = countryCodeIso;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getCountryCodeIso() {
        return mCountryCodeIso;
    }

    @Override
    public String toString() {
        return "+" + mCountryCode + mPhoneNumber;
    }
}

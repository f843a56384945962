// Stands in for the Account Kit login configuration: login type, response type and the number to pre-fill.
package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.accountkit.PhoneNumber;

public final class AccountKitConfiguration implements Parcelable {
    private final LoginType mLoginType;
    private final AccountKitActivity.ResponseType mResponseType;
    private final PhoneNumber mInitialPhoneNumber;

    private AccountKitConfiguration(LoginType loginType, AccountKitActivity.ResponseType responseType,
                                    PhoneNumber initialPhoneNumber) {
        mLoginType = loginType;
        mResponseType = responseType;
        mInitialPhoneNumber = initialPhoneNumber;
    }

    PhoneNumber getInitialPhoneNumber() {
        return mInitialPhoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLoginType.name());
        dest.writeString(mResponseType.name());
        dest.writeInt(mInitialPhoneNumber == null ? 0 : 1);
        if (mInitialPhoneNumber != null) {
            dest.writeString(mInitialPhoneNumber.getCountryCode());
            dest.writeString(mInitialPhoneNumber.getPhoneNumber());
            dest.writeString(mInitialPhoneNumber.getCountryCodeIso());
        }
    }

    public static final Creator<AccountKitConfiguration> CREATOR = new Creator<AccountKitConfiguration>() {
        @Override
        public AccountKitConfiguration createFromParcel(Parcel in) {
            LoginType loginType = LoginType.valueOf(in.readString());
            AccountKitActivity.ResponseType responseType = AccountKitActivity.ResponseType.valueOf(in.readString());
            PhoneNumber number = in.readInt() == 0 ? null : new PhoneNumber(in.readString(), in.readString(), in.readString());
            return new AccountKitConfiguration(loginType, responseType, number);
        }

        @Override
        public AccountKitConfiguration[] newArray(int size) {
            return new AccountKitConfiguration[size];
        }
    };

    public static class AccountKitConfigurationBuilder {
        private final LoginType mLoginType;
        private final AccountKitActivity.ResponseType mResponseType;
        private PhoneNumber mInitialPhoneNumber;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            mLoginType = loginType;
            mResponseType = responseType;
        }

        public AccountKitConfigurationBuilder setInitialPhoneNumber(PhoneNumber phoneNumber) {
            mInitialPhoneNumber = phoneNumber;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(mLoginType, mResponseType, mInitialPhoneNumber);
        }
    }
}

// Stands in for the Account Kit login screen: the user confirms the number that the app pre-filled,
// so it finishes at once with RESULT_OK and that number, verified, as the service gives it back:
// country code and national number as digits only.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.PhoneNumber;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        PhoneNumber number = configuration.getInitialPhoneNumber();
        setResult(RESULT_OK, new Intent()
                .putExtra(AccountKit.EXTRA_COUNTRY_CODE, number.getCountryCode().replaceAll("\\D", ""))
                .putExtra(AccountKit.EXTRA_PHONE_NUMBER, number.getPhoneNumber().replaceAll("\\D", ""))
                .putExtra(AccountKit.EXTRA_COUNTRY_CODE_ISO, number.getCountryCodeIso()));
        finish();
    }
}

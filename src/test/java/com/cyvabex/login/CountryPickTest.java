package com.cyvabex.login;

import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvabex.core.R;

import global.juscall.android.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login screen's country picker: search, pick, and the code, name and number format follow. */
@RunWith(RobolectricTestRunner.class)
public class CountryPickTest {

    @Test
    public void pickedCountryIsAppliedToTheNumber() {
        AppFlow.startLoggedIn();
        Activity login = AccountFlow.open(BaseJTLoginActivity.ACTION);
        assertEquals("+1", ((TextView) login.findViewById(R.id.et_country_code)).getText().toString());
        AccountFlow.type(login, R.id.et_phone, "7400123456");
        login.findViewById(R.id.country_region).performClick();
        Intent pick = AppFlow.nextIntent();
        Activity countries = AppFlow.start(pick);
        assertTrue(countries instanceof CountryListActivity);

        searchView(countries.getWindow().getDecorView()).setQuery("44", false);
        AppFlow.idle();
        tap(countries, "United Kingdom");
        assertTrue(countries.isFinishing());
        shadowOf(login).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        AppFlow.idle();

        assertEquals("+44", ((TextView) login.findViewById(R.id.et_country_code)).getText().toString());
        assertTrue(texts(login).contains("United Kingdom"));
        assertEquals("7400 123456", ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
    }

    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

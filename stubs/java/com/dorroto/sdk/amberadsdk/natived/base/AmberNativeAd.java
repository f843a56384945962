// Stands in for the ad mediation SDK's loaded native ad, in test mode: it inflates the binder's
// layout and fills it with a test headline, call to action and grey images.
package com.dorroto.sdk.amberadsdk.natived.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class AmberNativeAd {
    private final AmberViewBinder mBinder;

    public AmberNativeAd(AmberViewBinder binder) {
        mBinder = binder;
    }

    public View createAdView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(mBinder.layoutId, parent, false);
    }

    public void renderAdView(View adView) {
        setText(adView, mBinder.textId, "Test ad");
        setText(adView, mBinder.callToActionId, "Open");
        setGrey(adView, mBinder.mainImageId);
        setGrey(adView, mBinder.iconImageId);
    }

    private static void setText(View adView, int id, String text) {
        View view = adView.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static void setGrey(View adView, int id) {
        View view = adView.findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
    }
}

package com.cyvabex.appbase;

import android.app.Activity;

import com.cyvabex.facebook.FacebookNotification;

public class BaseFacebookHelper {

    public void presentCardFromNotification(Activity activity) {
        FacebookNotification.presentCardFromNotification(activity);
    }
}

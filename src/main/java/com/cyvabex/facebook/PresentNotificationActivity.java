package com.cyvabex.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.cyvabex.app.JApplication;
import com.cyvabex.util.Utils;


public class PresentNotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // The flags are edited in place on the attributes object; setAttributes is what passes the
        // change to the window.
        window.getAttributes().flags |= 0x280380;
        window.setAttributes(window.getAttributes());

        super.onCreate(savedInstanceState);

        Intent intent;
        // With other activities in the task, the card is presented here. Otherwise the main
        // activity is started in a new or cleared task, carrying the notification extras and a
        // new-instance flag.
        if (Utils.getTaskNumActivities(this) > 1) {
            JApplication.sContext.getDefaultFacebookHelper().presentCardFromNotification(this);
        } else {
            intent = new Intent(this, JApplication.sContext.getMainActivity());
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_new_instance", true);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }

        // This activity only routes, so it finishes in both branches.
        finish();
    }

}

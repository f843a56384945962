package global.juscall.android.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvabex.appbase.BaseTapJoySessionActivity;

/**
 * Hosts the dial pad as a screen of its own.
 */
public class DialpadActivity extends BaseTapJoySessionActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, DialpadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new DialpadFragment())
                    .commit();
        }
    }
}

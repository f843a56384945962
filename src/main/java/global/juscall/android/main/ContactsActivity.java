package global.juscall.android.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvabex.appbase.BaseTapJoySessionActivity;

/**
 * Hosts the contact list as a screen of its own.
 */
public class ContactsActivity extends BaseTapJoySessionActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ContactsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ContactsFragment())
                    .commit();
        }
    }
}

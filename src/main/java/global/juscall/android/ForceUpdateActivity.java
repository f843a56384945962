/*
 * Blocking screen that asks the user to update the app. The toolbar shows no up arrow, Back only
 * sends the task to the background, and the single button calls Utils.goRateAFive.
 */
package global.juscall.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.core.R;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.Utils;

public class ForceUpdateActivity extends BaseTapJoySessionActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, ForceUpdateActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking another, and
        // NEW_TASK lets launch be called from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        
        Utils.setupToolbar(this, getString(R.string.App_update));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        Button btnCheckForUpdate = (Button) findViewById(R.id.btn_check_for_update);
        btnCheckForUpdate.setBackground(ThemeColorManager.getThemeRaisedBackground());
        btnCheckForUpdate.setOnClickListener((v) -> {
            onCheckForUpdate();
        });
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity; moveTaskToBack(true) moves the whole task behind
        // other apps instead.
        moveTaskToBack(true);
    }

    public void onCheckForUpdate() {
        Utils.goRateAFive(this);
    }

}

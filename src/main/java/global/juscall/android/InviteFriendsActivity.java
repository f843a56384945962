/*
 * Shows the user's promotion code with a share button and a text about the invite reward.
 * initViews runs once from onCreate, after the layout is set, and fills in the code and the
 * summary. The summary takes the reward amount from the remote config as it is at that moment.
 * onShare opens the share sheet, and the toolbar's home item closes the screen.
 */
package global.juscall.android;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.core.R;
import com.cyvabex.share.ShareConfig;
import com.cyvabex.share.ShareUtils;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.Utils;

import global.juscall.android.util.PromotionCodeUtils;
import global.juscall.android.util.RemoteConfigManager;

public class InviteFriendsActivity extends BaseTapJoySessionActivity {

    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        Utils.setupToolbar(this, getString(R.string.Invite_friends));
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home. Returning true ends handling there,
        // and all other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onShare(View view) {
        // The share type is a fixed value here, unlike the web-based rewards screen, which reads
        // it from the page.
        ShareConfig config = new ShareConfig.Builder().setScenario("invite_friends").setShareType(2).build();
        ShareUtils.showBottomSheetDialog(this, config);
    }

    private void initViews() {
        TextView idTextView = findViewById(R.id.id_code);
        code = PromotionCodeUtils.getPromotionCode();
        idTextView.setText(code);

        Button btnShare = findViewById(R.id.btn_share);
        btnShare.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());

        TextView tvSummary = findViewById(R.id.tv_summary);
        // The reward is turned into text with String.valueOf before formatting. The summary
        // therefore shows it exactly as String.valueOf renders the getter's numeric type.
        tvSummary.setText(getString(R.string.Share_your_promotion_code_description, String.valueOf(RemoteConfigManager.getInstance().getFreeCreditsInviteFriendsInPoint())));
    }

}

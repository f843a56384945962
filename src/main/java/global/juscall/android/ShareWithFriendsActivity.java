/*
 * A screen that shows the user's promotion code with a copy-to-clipboard button, plus Facebook and
 * Twitter share cards. Each card's visibility depends on a per-channel, per-user timestamp in the
 * default SharedPreferences. A card is shown only when more than a day has passed since that
 * stored time. The reward amounts in the card and copy texts come from RemoteConfigManager.
 * onResume re-checks card visibility each time and, when recordWhenResume is set, records one
 * share payment and clears the flag. Facebook share results reach mCallbackManager through
 * onActivityResult.
 */
package global.juscall.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.Utils;

import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.PromotionCodeUtils;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.util.ToastUtils;

public class ShareWithFriendsActivity extends BaseTapJoySessionActivity {
    /**
     * Created in the constructor, so it exists before any lifecycle callback or activity result
     * arrives.
     */
    private CallbackManager mCallbackManager;

    private CardView mViewFacebook;
    private CardView mViewTwitter;

    private String mPromotionCode;
    /**
     * When true, the next onResume records a share payment and resets this to false, so one set
     * flag yields one record.
     */
    private boolean recordWhenResume;

    private static final String FROM_FACEBOOK = "facebook";
    private static final String FROM_TWITTER = "twitter";

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * Prefix of the preference key. The full key is this prefix, then the channel name, then the
     * user id, e.g. "key_share_" + "twitter" + uid.
     */
    private static final String KEY_SHARE_ONE_DAY_FORMAT = "key_share_";

    public ShareWithFriendsActivity() {
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_with_friends);
        Utils.setupToolbar(this, getString(R.string.Share_with_friends));

        mPromotionCode = PromotionCodeUtils.getPromotionCode();

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so a card hidden earlier reappears once its day-long window
        // has passed while the user was away.
        updateCardViews();

        // The flag is cleared after recording so a later resume does not record the same share
        // again.
        if (recordWhenResume) {
            recordSharePayment();
            recordWhenResume = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying the share request code are handed to the Facebook callback
        // manager; all other results go to super alone.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onShareFacebook(View view) {

    }

    public void onShareTwitter(View view) {

    }

    /**
     * Copies the code as plain text under the label "text". The success toast appears only when
     * the clipboard service was obtained.
     */
    public void onCopy(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("text", mPromotionCode);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showNorToast(this, R.string.Copy_successfully);
        }
    }

    private void initViews() {
        mViewFacebook = findViewById(R.id.share_facebook_cardview);
        mViewTwitter = findViewById(R.id.share_twitter_cardview);
        TextView tvPromotionCode = findViewById(R.id.tv_promotion_code);
        tvPromotionCode.setText(mPromotionCode);

        TextView tvTwitterGet = findViewById(R.id.tv_twitter_get);
        // The Twitter and Facebook cards show the same share reward value, while the copy text
        // below uses the separate invite-friends reward.
        tvTwitterGet.setText(getString(R.string.Get_c_format,
                String.valueOf(RemoteConfigManager.getInstance().getFreeCreditsShareWithFriendsInPoint())));

        TextView tvFacebookGet = findViewById(R.id.tv_facebook_get);
        tvFacebookGet.setText(getString(R.string.Get_c_format,
                String.valueOf(RemoteConfigManager.getInstance().getFreeCreditsShareWithFriendsInPoint())));

        TextView tvShareCodeContent = findViewById(R.id.tv_share_code_content);
        tvShareCodeContent.setText(getString(R.string.Copy_and_paste_your_promotion_code,
                String.valueOf(RemoteConfigManager.getInstance().getFreeCreditsInviteFriendsInPoint())));

        findViewById(R.id.share_facebook_inner).setBackgroundDrawable(ThemeColorManager.getWhiteRaisedBackground());
        findViewById(R.id.share_twitter_inner).setBackgroundDrawable(ThemeColorManager.getWhiteRaisedBackground());

        View btnCopy = findViewById(R.id.btn_copy);
        btnCopy.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());
        // Must run after the two card fields are assigned above, since updateCardViews
        // dereferences both.
        updateCardViews();
    }

    private void updateCardViews() {
        mViewFacebook.setVisibility(canShowShare(FROM_FACEBOOK) ? View.VISIBLE : View.GONE);
        mViewTwitter.setVisibility(canShowShare(FROM_TWITTER) ? View.VISIBLE : View.GONE);
    }

    private void recordSharePayment() {
        // No listener is passed, so this screen does not react to the outcome of the record.
        PaymentManager.recordSharePayment(null);
    }

    /**
     * A channel that was never saved reads 0, so the difference from the current time far exceeds
     * a day and the card shows. If a time was saved at 10:00 and it is now 09:59 the next day, the
     * difference is 86,340,000 ms, which is not above 86,400,000, so the card stays hidden. The
     * comparison is strictly greater than.
     */
    private boolean canShowShare(String from) {
        Context context = this;
        long lastTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_SHARE_ONE_DAY_FORMAT + from + MtcUeDb.Mtc_UeDbGetUid(), 0);
        return System.currentTimeMillis() - lastTime > ONE_DAY;
    }

    /**
     * Writes the current time under the same key canShowShare reads. apply() saves asynchronously.
     */
    private void setShareTime(String from) {
        Context context = this;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(KEY_SHARE_ONE_DAY_FORMAT + from + MtcUeDb.Mtc_UeDbGetUid(), System.currentTimeMillis()).apply();
    }
}

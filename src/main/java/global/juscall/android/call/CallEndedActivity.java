/*
 * Shows a summary screen after a call, using the newest call-log entry for the account parsed from
 * the launch URI. onCreate opens a Realm instance, and initData reads the call log, which is why
 * mRealm must be set first. initViews then fills in the avatar, duration, cost and balance, and
 * adds a banner. Depending on a preference counter, it either offers a home-screen shortcut or
 * opens a follow-up dialog activity and may grant a capped daily credit. onDestroy closes the
 * Realm and reports the country code and the last rating the user chose.
 */
package global.juscall.android.call;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amber.lib.statistical.StatisticalManager;
import com.cyvabex.ads.CallEndBannerAdManager;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.calldialog.CallendDialogActivity;
import com.cyvabex.calllog.CallLogUtils;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.core.R;
import com.cyvabex.database.CallLog;
import com.cyvabex.database.Contacts;
import com.cyvabex.database.RealmHelper;
import com.cyvabex.model.CountryManager;
import com.cyvabex.util.Utils;

import global.juscall.android.contact.ContactsPhotoManager;
import global.juscall.android.main.MainActivity;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.ConfigUtils;
import global.juscall.android.util.CreateShortCut;
import global.juscall.android.util.PrefUtils;
import global.juscall.android.widget.CircleAvatarView;

import io.realm.Realm;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CallEndedActivity extends BaseTapJoySessionActivity {

    /**
     * Intent extra key holding the peer URI; initData parses account type and id from it.
     */
    public static final String EXTRA_URI = "extra_uri";
    /**
     * Start time in milliseconds checked by initViews: credit is granted only when more than 5
     * seconds have passed since it.
     */
    public static long freecallStartTime = 0;
    private AlertDialog.Builder mCreateShortCutDialog;
    private String mUri;
    private CallLog mCallLog;
    private Realm mRealm;
    private String mCountryCode;
    /**
     * Whole-star rating from the rating bar, reported in onDestroy; stays 0 if the user never
     * touches the bar.
     */
    private int mRatingCount;

    /**
     * Entry point for other screens: the URI must identify an account that already has a call-log
     * row, or the activity finishes right away.
     */
    public static void launch(Context context, final String uri) {
        Intent intent = new Intent(context, CallEndedActivity.class);
        intent.putExtra(EXTRA_URI, uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_ended);
        Utils.setupToolbar(this, getString(R.string.Call_ended));
        Utils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        mRealm = RealmHelper.getInstance();
        initData();
    }

    /**
     * Formats today as month and day only (pattern MM-dd, no year); initViews compares it with the
     * stored value to reset the daily credit counter.
     */
    private String getDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        return simpleDateFormat.format(date);
    }

    @Override
    protected void onDestroy() {
        if (mRealm != null) {
            mRealm.close();
        }
        // Runs even when initData finished early, in which case mCountryCode is still null and the
        // rating is 0.
        Tracker.trackCallEndedRate(mCountryCode, mRatingCount);
        super.onDestroy();
    }

    /**
     * Records a free payment and counts it toward the daily limit only on success, so failed
     * attempts do not use up any of the 10 allowed per day.
     */
    public void addCredit(){
        PaymentManager.recordFreePayment("rewardedVideo", 0.001f, new PaymentManager.RecordListener() {
            @Override
            public void onRecordOk() {
                HashMap<String, String> params = new HashMap<>();
                params.put("result", "ok");
                StatisticalManager.getInstance().sendEvent(CallEndedActivity.this, Integer.MAX_VALUE, "add_credit_by_call", params);
                // Read-modify-write of the per-day counter that initViews resets to 0 when the
                // stored date changes.
                int addTimes = PrefUtils.getAddCreditByCallTimesLimit(CallEndedActivity.this);
                PrefUtils.setAddCreditByCallTimesLimit(CallEndedActivity.this, ++addTimes);
            }

            @Override
            public void onRecordFailed() {
                HashMap<String, String> params = new HashMap<>();
                params.put("result", "fail");
                StatisticalManager.getInstance().sendEvent(CallEndedActivity.this, Integer.MAX_VALUE, "add_credit_by_call", params);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The super call still runs after handling home, so the base class also sees the
            // event.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        mUri = getIntent().getStringExtra(EXTRA_URI);
        // Picks the most recent log row for this account by sorting timestamps in descending order
        // and taking the first one.
        mCallLog = mRealm.where(CallLog.class)
                .equalTo("accountType", MtcUser.Mtc_UserGetIdTypeX(mUri))
                .equalTo("accountId", MtcUser.Mtc_UserGetId(mUri))
                .sort("timestamp", Sort.DESCENDING).findFirst();
        // No matching call record means there is nothing to show, so the screen closes before any
        // view is touched.
        if (mCallLog == null) {
            finish();
            return;
        }
        mCountryCode = CountryManager.getCountryCodeByNumberUseSdk(mCallLog.getAccountId());
        // Call info is tracked only outside dev mode, and never for numbers whose country code is
        // +86.
        if (!Utils.isDevMode(this)) {
            if (!TextUtils.equals(mCountryCode, "+86")) {
                Tracker.trackCallEndInfo(getCallMinutes(), getCallCostInPoint(), mCountryCode);
            }
        }
        initViews();
    }

    private void initViews() {
        CircleAvatarView callEndedAvatar = findViewById(R.id.call_ended_avatar);
        TextView callEndedName = findViewById(R.id.call_ended_name);
        TextView callEndedDuration = findViewById(R.id.call_ended_duration);
        TextView callEndedCallCostCredits = findViewById(R.id.call_ended_call_cost_credits);
        TextView callEndedRemainingCredits = findViewById(R.id.call_ended_remaining_credits);

        final RatingBar ratingBar = findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is truncated, so 3.5 stars would be stored as 3.
                mRatingCount = (int) rating;
            }
        });

        // Matches a saved contact by phone number; without one, the default head image and the
        // call-log name are shown.
        final Contacts contact = mRealm.where(Contacts.class)
                .equalTo("number", mCallLog.getAccountId()).findFirst();
        if (contact != null) {
            ContactsPhotoManager.setupContactAvatar(contact.getContactId(), mCallLog.getName(), callEndedAvatar);
        } else {
            callEndedAvatar.setAvatarBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_user_head_default));
            callEndedAvatar.setName(mCallLog.getName());
        }
        callEndedName.setText(mCallLog.getName());
        callEndedDuration.setText(CallLogUtils.getDuration(mCallLog));
        callEndedCallCostCredits.setText(String.valueOf(getCallCostInPoint()));
        callEndedRemainingCredits.setText(String.valueOf(CreditManager.getBalanceInPoint()));

        ViewGroup adContainer = findViewById(R.id.ad_content_container);
        adContainer.addView(new CallEndBannerAdManager().createBanner(this));

        // Counts how often the shortcut prompt has been shown; values below 3 show it again, and
        // accepting jumps the count to 3 so it stops.
        final int times = PrefUtils.getPopCreateShortCut(this);

       if (times < 3){
            // Incremented before showing, so dismissing the dialog still counts as one of the 3
            // showings.
            PrefUtils.setPopCreateShortCut(this, times + 1);
            mCreateShortCutDialog = new AlertDialog.Builder(this);
            mCreateShortCutDialog.setTitle(R.string.shortout_create_title_)
                    .setMessage(R.string.shortout_create_msg);
            mCreateShortCutDialog.setPositiveButton(R.string.shortout_confirm_create, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Below Android N the legacy launcher broadcast is used; otherwise
                    // CreateShortCut handles the newer API path.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                        // 快捷方式名称
                        shortcut.putExtra("duplicate", false); // 不允许重复创建
                        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.short_out_name));
                        shortcut.putExtra("ShortCutFlag", true);
                        // 快捷方式的图标
                        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(CallEndedActivity.this.getApplicationContext(), R.drawable.icon_short_cut);
                        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
                        // 快捷方式的动作
                        Intent intent = new Intent(CallEndedActivity.this.getApplicationContext(), MainActivity.class);
                        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                        sendBroadcast(shortcut);
                        //create one time
                        PrefUtils.setPopCreateShortCut(CallEndedActivity.this, 3);
                    } else {
                        CreateShortCut.addShortCutCompat(CallEndedActivity.this, "global.juscall.android.main.MainActivity", "global.juscall.android.main.MainActivity", R.drawable.icon_short_cut, R.string.short_out_name);
                        PrefUtils.setPopCreateShortCut(CallEndedActivity.this, 3);
                        StatisticalManager.getInstance().sendEvent(CallEndedActivity.this, Integer.MAX_VALUE, "select_create_shortCut");
                    }
                }
            });
            mCreateShortCutDialog.setNegativeButton(R.string.shortout_not_create,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatisticalManager.getInstance().sendEvent(CallEndedActivity.this, Integer.MAX_VALUE, "deny_create_shortCut");
                }
            });
            mCreateShortCutDialog.show();
        }else {
            final Intent intent = new Intent(this, CallendDialogActivity.class);
            // Passes 0.01 per billed minute, so a 3-minute call sends 0.03.
            intent.putExtra("savemoney", 0.01*getCallMinutes());
            intent.putExtra("calltime", CallLogUtils.getDuration(mCallLog));
            intent.putExtra("name", mCallLog.getName());
            intent.putExtra("number", mCallLog.getAccountId());
            startActivity(intent);

            // On the first call-end screen of a new day, the stored date is updated and the credit
            // counter goes back to 0.
            if (!getDate().equals(PrefUtils.getDate(this))){
               PrefUtils.setDate(this, getDate());
               PrefUtils.setAddCreditByCallTimesLimit(this, 0);
            }
            if (ConfigUtils.APP_ENTER_METHOD){
                // Both conditions must hold: more than 5000 ms since freecallStartTime, and fewer
                // than 10 credits recorded today.
                if (System.currentTimeMillis() - freecallStartTime > 5 * 1000
                        && PrefUtils.getAddCreditByCallTimesLimit(this) < 10){
                    addCredit();
                    // The toast appears as soon as the request is sent, before addCredit's
                    // callback reports success or failure.
                    Toast.makeText(this, "You have recived 10 points", Toast.LENGTH_LONG).show();
                }
            }
        }


    }

    /**
     * Cost equals billed minutes times the per-minute price for the callee id; for example, 2
     * minutes at 5 points gives 10 points.
     */
    private long getCallCostInPoint() {
        return getCallMinutes() * CreditManager.getOneMinutePriceInPoint(this, MtcUser.Mtc_UserGetId(mUri));
    }

    /**
     * Rounds the millisecond duration up to whole seconds, then up to whole minutes. For example,
     * 61500 ms becomes 61 s, then 62 s because 500 ms remain, then 62/60 = 1 plus 1 for the 2
     * leftover seconds, giving 2 minutes. 120000 ms gives exactly 2, and 0 gives 0.
     */
    private long getCallMinutes() {
        long duration = mCallLog.getDuration();
        long durInSecond = duration / 1000;
        if(duration % 1000 > 0) {
            durInSecond++;
        }
        return durInSecond / 60 + (durInSecond % 60 == 0 ? 0 : 1);
    }
}

/*
 * Shows a details screen for one party, opened either from a call log or from a contact. In the
 * call-log path, onCreate opens a Realm and queries every log for the account, newest first. That
 * query stays live: its change listener rebuilds the log card, or closes the screen once no logs
 * remain. The contact path reads the number and name from the intent and hides the card. The voice
 * row checks country support and balance before the permission dispatcher runs call(); the video
 * row hands off to CyvaBex.
 */
package global.juscall.android.call;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.calldialog.LackofBalanceDialog;
import com.cyvabex.calllog.CallLogUtils;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contact.ContactInfo;
import com.cyvabex.contact.ContactsUtils;
import com.cyvabex.core.R;
import com.cyvabex.database.CallLog;
import com.cyvabex.database.RealmHelper;
import com.cyvabex.model.CountryManager;
import com.cyvabex.sdk.MtcCallDelegate;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.CyvaBexManager;
import com.cyvabex.util.Utils;

import global.juscall.android.contact.ContactsPhotoManager;
import global.juscall.android.main.RecommandsAppDialogUtils;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.widget.CallDetailsEntryCardView;
import global.juscall.android.widget.CircleAvatarView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CallDetailsActivity extends BaseTapJoySessionActivity
        implements View.OnClickListener {
    private static final String EXTRA_URI = "extra_uri";
    private static final String EXTRA_NUMBER = "extra_number";
    private static final String EXTRA_NAME = "extra_name";

    /**
     * Selects the call-log path (true) or the contact path (false); it decides whether Realm,
     * mCallLog and the log list exist at all.
     */
    private static final String EXTRA_IS_FROM_CALL = "extra_is_from_call";

    /**
     * Newest log for the account; set only in the call-log path, so null in the contact path.
     */
    private CallLog mCallLog;
    private ArrayList<CallLog> mCallLogsList;
    private CallDetailsEntryCardView mCardView;
    private Realm mRealm;
    private RealmResults<CallLog> mRealmResults;
    private String mName;
    private String mNumber;
    private boolean fromCall;

    private View mViewJuscall, mViewCyvabex;

    /**
     * Request code given to the balance check; any activity result with this code ends this screen
     * with RESULT_OK.
     */
    public static final int REQUEST_NO_CREDITS = 1;

    /**
     * Started for a result, so the caller receives RESULT_OK when the balance flow closes this
     * screen through onActivityResult.
     */
    public static void launchFromContacts(Activity activity, String number, String name, int requestCode) {
        Intent intent = new Intent(activity, CallDetailsActivity.class);
        intent.putExtra(CallDetailsActivity.EXTRA_NUMBER, number);
        intent.putExtra(CallDetailsActivity.EXTRA_NAME, name);
        intent.putExtra(CallDetailsActivity.EXTRA_IS_FROM_CALL, false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Takes an account URI, not a plain number; initData parses the account type and id out of it.
     */
    public static void launchFromCall(Context context, String accountId) {
        Intent intent = new Intent(context, CallDetailsActivity.class);
        intent.putExtra(CallDetailsActivity.EXTRA_URI, accountId);
        intent.putExtra(CallDetailsActivity.EXTRA_IS_FROM_CALL, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_details);

        fromCall = getIntent().getBooleanExtra(EXTRA_IS_FROM_CALL, false);
        // Only the call-log path gets a toolbar title; the contact path passes an empty string.
        Utils.setupToolbar(this, fromCall ? getString(R.string.Call_details) : "");
        Utils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));

        if (fromCall) {
            mRealm = RealmHelper.getInstance();
            // No log matches the URI, so there is nothing to show; returning here skips initViews,
            // which would dereference the null mCallLog.
            if (!initData()) {
                finish();
                return;
            }
        } else {
            mNumber = getIntent().getStringExtra(EXTRA_NUMBER);
        }
        // Must follow initData, because initViews reads mNumber and, in the call-log path,
        // mCallLog.
        initViews();
        setCallLogs();
    }

    @Override
    protected void onDestroy() {
        // Only the call-log path opened Realm and registered the listener; in the contact path
        // mRealmResults is null. Removal runs before close while the Realm is still open.
        if (fromCall) {
            mRealmResults.removeChangeListener(mCallLogChangeListener);
            if (mRealm != null) {
                mRealm.close();

            }
        }
        super.onDestroy();
    }

    /**
     * Runs when the matching logs change. An empty result closes the screen because mCallLog would
     * have no source. Otherwise the snapshot list and the card are rebuilt, but the header views
     * set in initViews keep their first values.
     */
    private RealmChangeListener<RealmResults<CallLog>> mCallLogChangeListener = results -> {
        if (results.isEmpty()) {
            finish();
            return;
        }
        loadCallLogs();
        setCallLogs();
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.call_details_juscall_layout) {
            // Checks run in order: country support first, then user type "2" gets the dialog
            // instead of a call, and otherwise the balance check may invoke the callback that
            // requests the permission and calls.
            if (RemoteConfigManager.getInstance().isCountryAvailable(mNumber)) {
                if (TextUtils.equals("2", CreditManager.getUserType())) {
                    CreditManager.showFakeUserDialog(this);
                } else {
                    CreditManager.checkBalanceAndShowCall(this, mNumber,
                            REQUEST_NO_CREDITS, v1 -> {
                                // In the contact path mCallLog is null, and call() then falls back
                                // to mNumber and mName.
                                CallDetailsActivityPermissionsDispatcher.callWithPermissionCheck(CallDetailsActivity.this, mCallLog);
                            }, fromCall ? mCallLog.getName() : getIntent().getStringExtra(EXTRA_NAME));
                }
            } else {
                showCountryUnavailableDialog();
            }
        } else if (id == R.id.call_details_cyvabex_layout) {
            onClickCyvabexVideoCall();
        }
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void call(CallLog callLog) {
        Tracker.track("mailList", "info", "mail");

        // The URI comes from the log's account id, or from mNumber when there is no log; in the
        // call-log path both are equal, because initData set mNumber from that id.
        String uri = MtcUser.Mtc_UserFormUri(1, callLog != null ? callLog.getAccountId() : mNumber);
        // The log's display name is resolved through the open Realm; the contact path uses the
        // name passed in the intent.
        String callerName = callLog != null ? CallLogUtils.getDisplayName(mRealm, callLog) : mName;
        MtcCallDelegate.call(this,
                mNumber,
                uri,
                callerName,
                false,
                fromCall ? "CallLogDetails" : "ContactsDetails"
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The dispatcher uses code 4, not 99. A grant under code 99 dials mNumber through the
        // system phone app and sets the LackofBalanceDialog flag.
        if (requestCode == 99
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + mNumber));
            startActivity(intent);
            LackofBalanceDialog.isCallFromApp = true;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required: without it, a call waiting on RECORD_AUDIO is never replayed.
        CallDetailsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code counts here, including a cancel; the screen still finishes and returns
        // RESULT_OK.
        if (requestCode == REQUEST_NO_CREDITS) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private boolean initData() {
        String uri = getIntent().getStringExtra(EXTRA_URI);

        // Account type and id are split out of the URI. Sorting by timestamp descending makes
        // first() the most recent log.
        mRealmResults = mRealm.where(CallLog.class)
                .equalTo("accountType", MtcUser.Mtc_UserGetIdTypeX(uri))
                .equalTo("accountId", MtcUser.Mtc_UserGetId(uri))
                .sort("timestamp", Sort.DESCENDING)
                .findAll();
        // The listener is attached even when nothing matches; onCreate then finishes, and
        // onDestroy removes the listener.
        mRealmResults.addChangeListener(mCallLogChangeListener);
        int count = mRealmResults.size();
        if (count != 0) {
            loadCallLogs();
            mNumber = mCallLog.getAccountId();
        }
        return count != 0;
    }

    private void loadCallLogs() {
        // Rebuilt from scratch each time so the card receives a plain list sized to the current
        // result count.
        mCallLogsList = new ArrayList<>(mRealmResults.size());
        mCallLog = mRealmResults.first();
        mCallLogsList.addAll(mRealmResults);
    }

    private void initViews() {
        CircleAvatarView contactIcon = (CircleAvatarView) findViewById(R.id.call_details_avatar);
        TextView contactName = (TextView) findViewById(R.id.call_details_name);
        TextView contactNumber = (TextView) findViewById(R.id.call_details_number);
        TextView callTime = (TextView) findViewById(R.id.call_details_time);
        ImageView flag = (ImageView) findViewById(R.id.call_details_flag);
        ImageView juscallImage = (ImageView) findViewById(R.id.call_details_juscall_image);
        TextView juscallRate = (TextView) findViewById(R.id.call_details_juscall_rate);
        mViewJuscall = findViewById(R.id.call_details_juscall_layout);
        mViewCyvabex = findViewById(R.id.call_details_cyvabex_layout);
        mCardView = (CallDetailsEntryCardView) findViewById(R.id.call_details_entry_card_view);

        if (!fromCall) {
            mCardView.setVisibility(View.GONE);
        }
        // The name comes from the newest log in the call-log path, or from the intent extra in the
        // contact path.
        mName = fromCall ? mCallLog.getName() : getIntent().getStringExtra(EXTRA_NAME);
        ContactInfo contactInfo = ContactsUtils.getContactInfoByNumber(this, mNumber);
        if (contactInfo != null) {
            ContactsPhotoManager.setupContactAvatar(contactInfo.getId(), mName, contactIcon);
        } else {
            contactIcon.setAvatarBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_user_head_default));
            contactIcon.setName(mName);
        }
        contactName.setText(mName);
        // When the name equals the number, for example "12345" for both, the number line is hidden
        // and the name line gets a vertical-centre rule so it does not sit off-centre alone.
        if (TextUtils.equals(mName, mNumber)) {
            contactNumber.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contactName.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_VERTICAL, R.id.call_details_name);
            contactName.setLayoutParams(lp);
        } else {
            contactNumber.setVisibility(View.VISIBLE);
            contactNumber.setText(mNumber);
        }
        // The date format depends on the country code derived from the number.
        callTime.setText(CountryManager.getFormattedDate(CountryManager.getCountryCodeByNumberUseSdk(mNumber)));

        flag.setImageResource(getFlagDrawableRes());
        juscallImage.setImageDrawable(ThemeColorManager.getColoredDrawable(R.drawable.ic_call_details_voice_call, R.color.theme_default_primary));
        // The per-minute cost in points for this number fills the price format string.
        int juscallMin = CreditManager.getOneMinutePriceInPoint(this, mNumber);
        juscallRate.setText(getString(R.string.Price_minute_format, String.valueOf(juscallMin)));

        mViewJuscall.setOnClickListener(this);
        mViewCyvabex.setOnClickListener(this);
        initThemeColor();
    }

    private void setCallLogs() {
        // The contact path hides the card and never builds the list, so nothing is set there.
        if (fromCall && mCallLogsList != null) {
            mCardView.setCallLogs(mCallLogsList);
        }
    }

    private void initThemeColor() {
        mViewJuscall.setBackgroundDrawable(ThemeColorManager.getWhiteRaisedBackground());
        mViewCyvabex.setBackgroundDrawable(ThemeColorManager.getWhiteRaisedBackground());
    }

    /**
     * Number, then country code, then ISO code, then the flag resource from remote config.
     */
    private int getFlagDrawableRes() {
        String compatibleNumber = CountryManager.getCountryCodeByNumberUseSdk(mNumber);
        String iso = CountryManager.getCountryIso(JApplication.sContext, compatibleNumber);
        return RemoteConfigManager.getInstance().getCountryFlagDrawableRes(iso);
    }

    /**
     * The dialog lists the supported countries; OK only dismisses it.
     */
    private void showCountryUnavailableDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        String availableCountries = RemoteConfigManager.getInstance().getAvailableCountriesString(this);
        dialog.setMessage(getString(R.string.Country_not_supported_description, availableCountries));
        dialog.setPositiveButton(R.string.OK, null);
        dialog.create().show();
    }

    /**
     * If CyvaBex is installed, opens its info page for the phone URI and shows the recommendation
     * dialog when that launch fails. Otherwise starts the install.
     */
    private void onClickCyvabexVideoCall() {
        // The URI uses the "phone" type with the current number and is used only in the launch
        // branch.
        String uri = MtcUser.Mtc_UserFormUriX("phone", mNumber);

        if (CyvaBexManager.getInstance().isInstalled(this)) {
            if (!CyvaBexManager.getInstance().launchInfo(this, uri)) {
                RecommandsAppDialogUtils.showCyvaBexDialog(this);
            }
        } else {
            CyvaBexManager.getInstance().install(this);
        }
    }
}

/*
 * Shows the call history as a list grouped into Today, Yesterday and Older sections, with one row
 * per account id that gathers every stored log for that id. A live Realm query sorted newest first
 * feeds the adapter, and a change listener makes the adapter regroup whenever the stored logs
 * change. Tapping a row runs user-type, suspicion and balance checks before a permission-gated
 * call. Long-pressing opens a details/delete dialog, and a delete offers an undo that re-inserts
 * copies of the removed logs. The fragment also keeps the credit balance, the lottery layout and a
 * notification-access banner up to date from EventBus events and lifecycle callbacks.
 */
package global.juscall.android.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amber.lib.statistical.StatisticalManager;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.call.CallAttemptManager;
import com.cyvabex.calllog.CallLogUtils;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contact.ContactInfo;
import com.cyvabex.contact.ContactsUtils;
import com.cyvabex.core.R;
import com.cyvabex.database.CallLog;
import com.cyvabex.listen.NLSDelegate;
import com.cyvabex.listen.NotificationListenerService;
import com.cyvabex.sdk.MtcCallDelegate;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.theme.TintUtils;
import com.cyvabex.util.DensityUtils;

import global.juscall.android.call.CallDetailsActivity;
import global.juscall.android.contact.ContactsPhotoManager;
import global.juscall.android.purchase.BuyCreditWebActivity;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.widget.CircleAvatarView;
import global.juscall.android.widget.LuckyGuyLayout;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Lets the permissions library generate CallLogFragmentPermissionsDispatcher, which runs the
 * NeedsPermission methods below only once their permission is granted.
 */
@RuntimePermissions
public class CallLogFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Opened by openSetting so the user can grant notification listener access, which the banner
     * in onResume asks for.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    @BindView(R.id.rv_call_log)
    RecyclerView recyclerView;
    @BindView(R.id.search_contacts)
    TextView mTvSearchContacts;
    @BindView(R.id.iv_dialpad)
    ImageView mIvDialpad;
    @BindView(R.id.tv_user_credits)
    TextView mCredits;
    @BindView(R.id.credits_store)
    ViewGroup mCreditsStore;
    @BindView(R.id.luckyGuyLayout)
    LuckyGuyLayout luckyGuyLayout;
    /**
     * Banner shown on Android P and later while notification listener access is off.
     */
    @BindView(R.id.notify_permission)
    ConstraintLayout notify_permission;


    /**
     * Kept so that a padding request made before the view exists is still applied when initViews
     * runs.
     */
    private boolean mShowLargerPadding = false;

    /**
     * Index 0, 1 and 2 label the Today, Yesterday and Older section headers in onBindViewHolder.
     */
    private static final int[] TYPE_NAME = {
            R.string.Today,
            R.string.Yesterday,
            R.string.Older,
    };

    private CallLogAdapter mCallLogAdapter;

    /**
     * Live query results shared with the adapter; its change listener is removed in onDestroyView.
     */
    private RealmResults<CallLog> mCallLogs;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_log;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first because initViews attaches mCallLogAdapter, which initData
        // creates.
        initData();
        initViews();

        // This registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (mCallLogs != null) {
            // Stops Realm from regrouping the adapter of a view that no longer exists;
            // onViewCreated adds a fresh listener next time.
            mCallLogs.removeAllChangeListeners();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        luckyGuyLayout.onDestroyView();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before Android P the banner keeps its layout visibility, because this check is skipped.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean notificationEnable = NLSDelegate.getInstance().isNotificationEnable(getContext());
            if (notificationEnable) {
                // Access is granted but the listener service is not bound, so it is bound again
                // before the banner is hidden.
                if (!NLSDelegate.getInstance().isBindService()) {
                    NLSDelegate.getInstance().rebindService(getContext(), NotificationListenerService.class);
                }
                notify_permission.setVisibility(View.GONE);
            } else {
                notify_permission.setVisibility(View.VISIBLE);
            }
        }


        StatisticalManager.getInstance().sendEvent(getActivity(), Integer.MAX_VALUE,"calllogfragment_pv");
        // Rebinds every row so the contact and avatar lookups in onBindViewHolder run again; the
        // section grouping itself is not rebuilt here.
        mCallLogAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up only the views of its own view type, so the other fields stay null; the no-data row
     * looks up none.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private CircleAvatarView mAvatarView;

        private TextView mTextViewDate;

        private TextView mTextViewName;

        private TextView mTextViewTime;

        private View mItemCardInner;

        private TextView mTextViewType;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == CallLogAdapter.CALL_LOG_TYPE) {
                mTextViewType = (TextView) itemView.findViewById(R.id.call_log_type_text);
            } else if (viewType == CallLogAdapter.CALL_LOG_ITEM) {
                mAvatarView = (CircleAvatarView) itemView.findViewById(R.id.call_log_item_thumb);
                mTextViewDate = (TextView) itemView.findViewById(R.id.call_log_item_date);
                mTextViewName = (TextView) itemView.findViewById(R.id.call_log_item_name);
                mTextViewTime = (TextView) itemView.findViewById(R.id.call_log_item_time);
                mItemCardInner = itemView.findViewById(R.id.call_log_item_card_inner);
            }
        }
    }

    /**
     * Lays out one flat list where each non-empty section is a header row followed by its groups,
     * or a single placeholder row when there are no logs.
     */
    private class CallLogAdapter extends RecyclerView.Adapter<ViewHolder> {
        static final int CALL_LOG_TYPE = 0;
        static final int CALL_LOG_ITEM = 1;
        private static final int CALL_LOG_NO_DATA = 2;

        private final Context mContext;

        /**
         * The same live results as the fragment's field, read again on each regroup.
         */
        private final RealmResults<CallLog> mCallLogs;

        /**
         * Groups are added in the order their newest log appears, so each section lists accounts
         * newest first.
         */
        private List<CombinedCallLog> mTodayCallLogs = new ArrayList<>();
        private List<CombinedCallLog> mYesterdayCallLogs = new ArrayList<>();
        private List<CombinedCallLog> mOlderCallLogs = new ArrayList<>();

        /**
         * An empty section adds no rows, so its header position equals the next section's header
         * position.
         */
        private int mTodayHeadPosition;
        private int mYesterdayHeadPosition;
        private int mOlderHeadPosition;

        /**
         * Total rows including headers; zero switches the list to a single no-data row.
         */
        private int mCount;

        public CallLogAdapter(Context context, RealmResults<CallLog> callLogs) {
            mContext = context;
            mCallLogs = callLogs;
            notifyCallLogsChanged();
        }

        /**
         * Rebuilds the three section lists from scratch, so it is called from the constructor and
         * after every Realm change.
         */
        public void notifyCallLogsChanged() {
            mTodayCallLogs.clear();
            mYesterdayCallLogs.clear();
            mOlderCallLogs.clear();

            HashMap<String, CombinedCallLog> combinedCallLogs = new HashMap<>();
            for (CallLog callLog : mCallLogs) {
                CombinedCallLog combinedCallLog;
                // Because the results are newest first, the first log seen for an account decides
                // the section. An account with one call today and one three days ago becomes a
                // single Today row holding both logs.
                if (combinedCallLogs.containsKey(callLog.getAccountId())) {
                    combinedCallLog = combinedCallLogs.get(callLog.getAccountId());
                } else {
                    combinedCallLog = new CombinedCallLog();
                    if (isTodaysCallLog(callLog)) {
                        mTodayCallLogs.add(combinedCallLog);
                    } else if (isYesterdaysCallLog(callLog)) {
                        mYesterdayCallLogs.add(combinedCallLog);
                    } else {
                        mOlderCallLogs.add(combinedCallLog);
                    }
                }
                combinedCallLog.append(callLog);
                combinedCallLogs.put(callLog.getAccountId(), combinedCallLog);
            }
            mTodayHeadPosition = 0;
            // Example: 2 Today groups, 0 Yesterday, 3 Older gives Today head 0 (items 1-2),
            // Yesterday head 0+2+1 = 3, Older head 3+0+0 = 3 (items 4-6) and mCount 3+3+1 = 7.
            mYesterdayHeadPosition = mTodayHeadPosition + mTodayCallLogs.size() + (mTodayCallLogs.size() > 0 ? 1 : 0);
            mOlderHeadPosition = mYesterdayHeadPosition + mYesterdayCallLogs.size() + (mYesterdayCallLogs.size() > 0 ? 1 : 0);
            mCount = mOlderHeadPosition + mOlderCallLogs.size() + (mOlderCallLogs.size() > 0 ? 1 : 0);
            // A full refresh is needed because every position can shift when a group moves between
            // sections.
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Stays 0 only for an unknown type; getItemViewType returns just the three constants
            // below.
            int layoutID = 0;
            switch (viewType) {
                case CALL_LOG_ITEM:
                    layoutID = R.layout.item_call_log;
                    break;
                case CALL_LOG_TYPE:
                    layoutID = R.layout.item_call_log_type;
                    break;
                case CALL_LOG_NO_DATA:
                    layoutID = R.layout.item_call_log_no_data;
                    break;
            }
            View view = LayoutInflater.from(mContext).inflate(
                    layoutID, parent, false);
            // Only call rows are clickable; the fragment's handlers read the group from the row's
            // tag set in onBindViewHolder.
            if (viewType == CALL_LOG_ITEM) {
                view.setOnClickListener(CallLogFragment.this);
                view.setOnLongClickListener(CallLogFragment.this);
            }
            return new ViewHolder(view,viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            final int type = getItemViewType(position);
            if (type == CALL_LOG_TYPE) {
                // Several header positions can coincide, so the section sizes decide which label
                // the shared position gets. In the example above, position 3 is not Today's head
                // and Yesterday is empty, so it reads Older.
                if (position == mTodayHeadPosition && mTodayCallLogs.size() != 0) {
                    viewHolder.mTextViewType.setText(TYPE_NAME[0]);
                } else if (position == mYesterdayHeadPosition && mYesterdayCallLogs.size() != 0) {
                    viewHolder.mTextViewType.setText(TYPE_NAME[1]);
                } else if (position == mOlderHeadPosition) {
                    viewHolder.mTextViewType.setText(TYPE_NAME[2]);
                }
            } else if (type == CALL_LOG_ITEM) {
                final CombinedCallLog combinedCallLog;
                // Strict comparisons skip the header row itself. In the example above, position 5
                // maps to mOlderCallLogs index 5-3-1 = 1.
                if (position > mOlderHeadPosition) {
                    combinedCallLog = mOlderCallLogs.get(position - mOlderHeadPosition - 1);
                } else if (position > mYesterdayHeadPosition) {
                    combinedCallLog = mYesterdayCallLogs.get(position - mYesterdayHeadPosition - 1);
                } else {
                    combinedCallLog = mTodayCallLogs.get(position - mTodayHeadPosition - 1);
                }

                // Read back by onClick and onLongClick to find which group was touched.
                viewHolder.itemView.setTag(combinedCallLog);
                // The newest log of the group supplies the shown name, timestamp and duration.
                final CallLog callLog = combinedCallLog.first();
                String callLogDate = CallLogUtils.getDateString(callLog.getTimestamp());
                String time = CallLogUtils.getTwelveHourTimeString(callLog.getTimestamp());

                // Today's and yesterday's entries show the time of day, older entries show the date.
                viewHolder.mTextViewDate.setText(position <= mOlderHeadPosition ? time : callLogDate);
                Drawable background = ThemeColorManager.getWhiteRaisedBackground();
                viewHolder.mItemCardInner.setBackgroundDrawable(background);
                viewHolder.mTextViewName.setText(callLog.getName());
                viewHolder.mTextViewTime.setText(CallLogUtils.getDuration(callLog));
                // The account id is looked up as a phone number to find a device contact for the
                // avatar.
                ContactInfo contactInfo = ContactsUtils.getContactInfoByNumber(mContext, callLog.getAccountId());
                if (contactInfo != null) {
                    ContactsPhotoManager.setupContactAvatar(contactInfo.getId(), callLog.getName(), viewHolder.mAvatarView);
                } else {
                    // Shows the default avatar and resets the row's contact tag, so a late photo of
                    // the row's previous contact is dropped.
                    ContactsPhotoManager.setupContactAvatar(MtcConstants.INVALIDID, callLog.getName(), viewHolder.mAvatarView);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Reports one row when empty so the no-data layout can be shown.
            return mCount == 0 ? 1 : mCount;
        }

        @Override
        public int getItemViewType(int position) {
            if (mCount == 0)
                return CALL_LOG_NO_DATA;

            // An empty section's head equals the next head, so this still marks exactly one header
            // per non-empty section.
            if (position == mTodayHeadPosition || position == mYesterdayHeadPosition
                    || position == mOlderHeadPosition) {
                return CALL_LOG_TYPE;
            }
            return CALL_LOG_ITEM;
        }

        private boolean isTodaysCallLog(CallLog log) {
            // Uses the device's current date and time zone.
            return DateUtils.isToday(log.getTimestamp());
        }

        private boolean isYesterdaysCallLog(CallLog log) {
            // Calendar.add rolls over months and years, so on 1 January the target day is 31
            // December of the previous year, which the three field comparisons then match.
            Calendar calendar = Calendar.getInstance();
            Calendar calendarLog = Calendar.getInstance();
            calendarLog.setTimeInMillis(log.getTimestamp());
            calendar.add(Calendar.DATE, -1);
            return (calendar.get(Calendar.YEAR) == calendarLog.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == calendarLog.get(Calendar.MONTH)
                    && calendar.get(Calendar.DATE) == calendarLog.get(Calendar.DATE));
        }
    }

    /**
     * Holds every log of one account in query order, so first() returns the newest. Groups are
     * never empty here because each new group is appended to right after creation; first() would
     * throw on an empty list.
     */
    private static class CombinedCallLog {
        final ArrayList<CallLog> mCallLogs = new ArrayList<>();

        CombinedCallLog() {
        }

        /**
         * Builds a new CallLog from each entry, giving the undo action objects to insert after the
         * originals are deleted from Realm.
         */
        CombinedCallLog(CombinedCallLog combinedCallLog) {
            for (CallLog callLog : combinedCallLog.mCallLogs) {
                mCallLogs.add(new CallLog(callLog));
            }
        }

        CallLog first() {
            return mCallLogs.iterator().next();
        }

        void append(CallLog callLog) {
            mCallLogs.add(callLog);
        }
    }

    @Override
    public void onClick(View view) {
        // Users whose type is "2" get a dialog instead of a call, and nothing else runs.
        if (TextUtils.equals("2", CreditManager.getUserType())) {
            CreditManager.showFakeUserDialog(getActivity());
            return;
        }

        // The tag holds the CombinedCallLog bound to this row; its newest log is the one dialled.
        final CallLog callLog = ((CombinedCallLog) view.getTag()).first();
        if (callLog != null) {
            // A suspicious-attempt dialog replaces the call when CallAttemptManager flags it.
            if (CallAttemptManager.isSuspicious(getActivity())) {
                CallAttemptManager.showSuspiciousDialog(getActivity());
                return;
            }
            // The call starts only from this callback, after the balance check, and then only
            // through the RECORD_AUDIO permission check.
            CreditManager.checkBalanceAndShowCall(getActivity(), callLog.getAccountId(), 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CallLogFragmentPermissionsDispatcher.callWithPermissionCheck(CallLogFragment.this, callLog);
                }
            },callLog.getName());
        }
    }

    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void call(CallLog callLog) {
        // Builds the user URI for the account id and passes it, with the display name and a
        // "CallLog" source label, to the call delegate.
        String userForm = MtcUser.Mtc_UserFormUri(1, callLog.getAccountId());
        MtcCallDelegate.call(getContext(), callLog.getAccountId(), userForm,
                CallLogUtils.getDisplayName(realm, callLog), false,"CallLog");
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true to consume the long press even when the row has no tag, so no click follows
        // it.
        final CombinedCallLog combinedCallLog = (CombinedCallLog) v.getTag();
        if (combinedCallLog != null) {
            showDeleteDialog(combinedCallLog);
        }

        return true;
    }

    @OnClick(2131428003)
    void searchContacts() {
        // Opens contacts search only once READ_CONTACTS is granted, then records a tracking event
        // whether or not the permission was already held.
        CallLogFragmentPermissionsDispatcher.startContactsActivityWithPermissionCheck(this);

        // 运营统计,点击搜索联系人
        Tracker.track("contactsClick");
    }

    @NeedsPermission({Manifest.permission.READ_CONTACTS})
    void startContactsActivity() {
        ContactsActivity.launch(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher finish a pending call or contacts launch when its request code comes
        // back granted.
        CallLogFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnClick(2131427659)
    void startDialpadActivity() {
        // Launches the dialpad screen and records two tracking events for the tap.
        DialpadActivity.launch(getActivity());

        // 运营统计,点击拨号盘
        StatisticalManager.getInstance().sendEvent(getActivity(), Integer.MAX_VALUE,"DIALPAD_CLICK");
        Tracker.track("dialpadClick");
    }

    @OnClick(R.id.credits_store)
    void onGoCreditsStore() {
        BuyCreditWebActivity.launch(getActivity(), "store");
    }

    @OnClick(2131428072)
    void openSetting() {
        // Opens the system screen where the user turns on notification listener access.
        startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }


    private void initData() {
        // Sorting newest first matters: notifyCallLogsChanged picks each account's section from
        // the first log it meets.
        mCallLogs = realm.where(CallLog.class).sort("timestamp", Sort.DESCENDING).findAll();
        mCallLogAdapter = new CallLogAdapter(getActivity(), mCallLogs);
        RealmChangeListener<RealmResults<CallLog>> callLogChangeListener = new RealmChangeListener<RealmResults<CallLog>>() {
            @Override
            public void onChange(RealmResults<CallLog> element) {
                mCallLogAdapter.notifyCallLogsChanged();
            }
        };
        mCallLogs.addChangeListener(callLogChangeListener);

    }

    private void initViews() {
        mCreditsStore.setEnabled(false);
        luckyGuyLayout.setActivity(requireActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mCallLogAdapter);
        // Applies any padding requested before the RecyclerView was bound.
        adjustBottomPadding(mShowLargerPadding);
        mCredits.setText(String.valueOf(CreditManager.getBalanceInPoint()));
        mIvDialpad.setImageDrawable(ThemeColorManager.getColoredDrawableWithColor(R.drawable.ic_call_floatbuttom, ThemeColorManager.getThemeColor()));
        TintUtils.drawStrokeRoundView(mTvSearchContacts, Color.parseColor("#FFDADADA"), 0.5f);
    }

    /**
     * Delivered on the main thread because these handlers update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreditsRefreshedEvent(Events.CreditsRefreshedEvent event) {
        mCredits.setText(String.valueOf(CreditManager.getBalanceInPoint()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLotteryCreditsDoneEvent(Events.GetLotteryCreditsDone getLotteryCreditsDone) {
        luckyGuyLayout.getLotteryCreditsDone();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLotteryResultEvent(Events.LotteryResultEvent event) {
        // Passes every field of the lottery result on to the layout unchanged.
        luckyGuyLayout.setLuckyRemote(event.credit, event.isWinner, event.lotteryName, event.awardCredits, event.show);
    }

    public void adjustBottomPadding(boolean showLargerPadding) {
        // Stored first so a call made while the view is missing is applied later by initViews.
        mShowLargerPadding = showLargerPadding;
        if (recyclerView != null) {
            final int padding = DensityUtils.dp2px(JApplication.sContext, 8);
            // Top padding is always 8dp; the bottom grows from 8dp to 82dp when larger padding is
            // asked for.
            final int paddingBottom = mShowLargerPadding ? DensityUtils.dp2px(JApplication.sContext, 82) : padding;
            recyclerView.setPadding(0, padding, 0, paddingBottom);
        }
    }

    private void showDeleteDialog(final CombinedCallLog combinedCallLog) {
        // Skips the dialog when the fragment is detached or the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(combinedCallLog.first().getName())
                    .setItems(R.array.call_log_dialog_items, (dialog, which) -> onClickDialog(which, combinedCallLog))
                    .show();
        }
    }

    private void onClickDialog(int which, final CombinedCallLog combinedCallLog) {
        switch (which) {
            // List item 0 opens call details for the group's newest log; item 1 deletes the whole
            // group.
            case 0: {
                final CallLog callLog = combinedCallLog.first();
                if (callLog != null) {
                    String accountString = MtcUser.Mtc_UserFormUriX(callLog.getAccountType(), callLog.getAccountId());
                    CallDetailsActivity.launchFromCall(getActivity(), accountString);
                }
                break;
            }
            case 1: {
                onDeleteClick(combinedCallLog);
                break;
            }
            default:
                break;
        }
    }

    private void onDeleteClick(CombinedCallLog combinedCallLog) {
        // The delete happens at once; the Snackbar's Undo re-inserts the snapshot returned before
        // the deletion.
        final CombinedCallLog deletedCombinedCallLog = deleteCallLogFromRealm(combinedCallLog);
        Snackbar.make(getActivity().findViewById(R.id.coordinator_layout), R.string.Deleted, Snackbar.LENGTH_LONG)
                .setAction(R.string.Undo, view -> addCallLogToRealm(deletedCombinedCallLog))
                .setActionTextColor(getResources().getColor(R.color.theme_default_primary))
                .show();
    }

    private CombinedCallLog deleteCallLogFromRealm(final CombinedCallLog combinedCallLog) {
        // The snapshot is taken before the transaction, while the group's entries can still be
        // read.
        final CombinedCallLog deletedCombinedCallLog = new CombinedCallLog(combinedCallLog);
        realm.executeTransaction(realm -> {
            for (CallLog callLog : combinedCallLog.mCallLogs) {
                // Each log's position in the live results is looked up and that row is deleted.
                final int index = mCallLogs.indexOf(callLog);
                mCallLogs.deleteFromRealm(index);
            }
        });
        return deletedCombinedCallLog;
    }

    private void addCallLogToRealm(final CombinedCallLog combinedCallLog) {
        realm.executeTransaction(realm -> {
            for (CallLog callLog : combinedCallLog.mCallLogs) {
                // Skips logs whose id already exists, so a second Undo tap does not insert
                // duplicates.
                if (realm.where(CallLog.class).equalTo("id", callLog.getId()).findFirst() == null) {
                    realm.insert(callLog);
                }
            }
        });
    }

}

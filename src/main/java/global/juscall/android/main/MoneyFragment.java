/*
 * Shows an account screen with the point balance and a list of account actions, and rebuilds the
 * list whenever phone binding or referral state changes. getListItems reads the current phone,
 * user name and inviter to decide which rows exist. ListAdapter.resetData then diffs the new list
 * against the shown one through MoneyDiff, keyed on each row's icon resource, and that same icon
 * resource picks the action in onItemClick. Balance and list refreshes arrive as EventBus events
 * on the main thread. Log out goes through MtcDelegate: the fragment registers as its callback,
 * posts the log out to its handler, and restarts the main activity when state 1 is reported.
 */
package global.juscall.android.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amber.lib.statistical.StatisticalManager;
import com.beust.jcommander.internal.Lists;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvabex.app.JApplication;
import com.cyvabex.app.JMainActivity;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.login.PasswordActivity;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.settings.FeedbackActivity;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.DensityUtils;
import com.cyvabex.util.Utils;

import global.juscall.android.PromotionCodeActivity;
import global.juscall.android.VerifyPhoneActivity;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.settings.AboutActivity;
import global.juscall.android.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class MoneyFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener, MtcDelegate.Callback {

    /**
     * Request code for the phone-verify screen; onActivityResult rebuilds the list only for this
     * code.
     */
    private static final int REQUEST_VERIFY_PHONE = 1;

    /**
     * Kept so that a padding request made before the view exists can be applied later in
     * onCreateView.
     */
    private boolean mShowLargerPadding = false;

    private TextView mCredits;
    private RecyclerView recyclerView;
    private ListAdapter mListAdapter;
    /**
     * Shown while logging out; dismissed only in onDestroy, which also clears the reference.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_money, container, false);
        // The guard avoids a second registration, which EventBus rejects with an exception, when
        // the view is created again for the same fragment instance; the subscription then lasts
        // until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews(view);
        // Reapplies the last requested padding, since a call to adjustBottomPadding made before
        // this point found no RecyclerView to pad.
        adjustBottomPadding(mShowLargerPadding);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removes the callback that logout registers.
        MtcDelegate.unregisterCallback(this);
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed verification leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_VERIFY_PHONE) {
            // After a phone is bound the list is rebuilt: the bind-phone row goes away, change
            // password appears, and the avatar row shows the phone.
            mListAdapter.resetData(getListItems());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are told apart by their icon resource, not by position, because which rows exist
        // varies with account state; the avatar row matches no branch, so a click on it does
        // nothing.
        ListItem item = (ListItem)adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item.iconResId == R.drawable.ic_account_bind_phone) {
            //Bind phone
            Intent intent = new Intent(getActivity(), VerifyPhoneActivity.class);
            startActivityForResult(intent, REQUEST_VERIFY_PHONE);
        } else if (item.iconResId == R.drawable.ic_account_enter_code) {
            //Promotion Code
            if(TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetPhone())){
                ToastUtils.showNorToast(getContext(), R.string.remind_bind);
            }else {
                Intent intent = new Intent(getActivity(), PromotionCodeActivity.class);
                startActivity(intent);
            }
        } else if (item.iconResId == R.drawable.ic_account_rate_us_star) {
            //Rate us
            Utils.goRateAFive(getContext());
        } else if (item.iconResId == R.drawable.ic_account_feedback) {
            //Feedback
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            startActivity(intent);
        } else if (item.iconResId == R.drawable.ic_account_about) {
            //About
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        } else if (item.iconResId == R.drawable.ic_account_change_psd) {
            //Change password
            Intent intent = new Intent(getActivity(), PasswordActivity.class);
            startActivity(intent);
        } else if (item.iconResId == R.drawable.ic_account_log_out) {
            //退出登录
            ConfirmLogout();
        }
    }

    private void initViews(View view) {
        mCredits = view.findViewById(R.id.tv_credits);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListAdapter = new ListAdapter(getListItems());
        mListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mListAdapter);
        // Shows the current balance from CreditManager; later changes arrive through
        // onCreditsRefreshedEvent.
        mCredits.setText(String.valueOf(CreditManager.getBalanceInPoint()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreditsRefreshedEvent(Events.CreditsRefreshedEvent event){
        mCredits.setText(String.valueOf(CreditManager.getBalanceInPoint()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeInviterRefreshedEvent(Events.CodeInviterRefreshedEvent event){
        // A change of inviter can add or drop the referral-code row.
        mListAdapter.resetData(getListItems());
    }

    /**
     * Row order is avatar, bind phone (only with no phone), enter code (only with no inviter),
     * rate, feedback, about, change password (only with a phone), log out. For example, no phone
     * and no inviter give seven rows with the user name on the avatar row; a phone plus an inviter
     * give six rows with the phone shown.
     */
    private List<ListItem> getListItems() {
        List<ListItem> list = Lists.newArrayList();
        String phone = MtcUeDb.Mtc_UeDbGetPhone();
        list.add(new ListItem(R.drawable.ic_account_avatar, !TextUtils.isEmpty(phone) ? phone : MtcUeDb.Mtc_UeDbGetUserName()));
        log("getListItems phone:" +phone + " userName:" + MtcUeDb.Mtc_UeDbGetUserName());
        if (TextUtils.isEmpty(phone)) {
            list.add(new ListItem(R.drawable.ic_account_bind_phone, getString(R.string.bind_phone)));
        }

        if(TextUtils.isEmpty(CreditManager.getUserInviter())){
            list.add(new ListItem(R.drawable.ic_account_enter_code, getString(R.string.Enter_referral_code)));
        }
        list.add(new ListItem(R.drawable.ic_account_rate_us_star, getString(R.string.Rate_five_star)));
        list.add(new ListItem(R.drawable.ic_account_feedback, getString(R.string.Feedback)));
        list.add(new ListItem(R.drawable.ic_account_about, getString(R.string.About)));
        if (!TextUtils.isEmpty(phone)) {
            list.add(new ListItem(R.drawable.ic_account_change_psd, getString(R.string.Change_password)));
        }
        list.add(new ListItem(R.drawable.ic_account_log_out, getString(R.string.Log_out)));
        return  list;
    }

    public void adjustBottomPadding(boolean showLargerPadding) {
        mShowLargerPadding = showLargerPadding;
        if (recyclerView != null) {
            // Top padding stays 8 dp; bottom padding becomes 82 dp when the larger padding is
            // asked for, else 8 dp. Conversion uses the application context, so it does not depend
            // on the fragment being attached.
            recyclerView.setPadding(0, DensityUtils.dp2px(JApplication.sContext, 8), 0, DensityUtils.dp2px(JApplication.sContext, showLargerPadding ? 82 : 8));
        }
    }

    private void ConfirmLogout() {
        // No dialog is built for a missing or finishing activity, where showing one would fail.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.Log_out_confirm).setPositiveButton(R.string.Log_out, (dialog, which) -> logout()).setNegativeButton(R.string.Cancel, (dialog, which) -> {}).setCancelable(true).show();
    }

    private void logout() {
        // Registering before posting the log out ensures the state change that follows it reaches
        // mtcDelegateStateChanged.
        MtcDelegate.registerCallback(this);
        // The log out itself runs on MtcDelegate's handler rather than on the caller's thread.
        MtcDelegate.sHandler.post(MtcDelegate::logout);
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Indeterminate progress dialog; it is skipped when the activity is gone, but the log
            // out still proceeds.
            mProgressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.Logging_out), true);
        }
    }

    @Override
    public void mtcDelegateNetChanged(int type, int info) {

    }

    @Override
    public void mtcDelegateStateChanged(int state, int info) {
        // Only state 1 acts; other states and all network changes are ignored. The current
        // activity is finished and the main activity is restarted from it.
        if (state == 1) {
            if (getActivity() == null) {
                return;
            }
            getActivity().finish();
            JMainActivity.restart(getActivity());
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page-view event is sent on every resume.
        StatisticalManager.getInstance().sendEvent(getActivity(),Integer.MAX_VALUE,"moneyfragment_pv");
    }

    private void log(String msg) {
        MtcLog.log("MoneyFragment", msg);
    }

    /**
     * Lets DiffUtil compute minimal changes between two row lists; a null list counts as empty.
     */
    private class MoneyDiff extends DiffUtil.Callback {

        private List<ListItem> mOldItems;
        private List<ListItem> mNewItems;

        MoneyDiff(List<ListItem> oldItems, List<ListItem> newItems) {
            this.mOldItems = oldItems;
            this.mNewItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return mOldItems == null ? 0: mOldItems.size();
        }

        @Override
        public int getNewListSize() {
            return mNewItems == null ? 0: mNewItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity by icon means the avatar row keeps its identity when its title switches
            // from user name to phone, so it is rebound in place, while areContentsTheSame reports
            // the title change.
            return mOldItems.get(oldItemPosition).iconResId == mNewItems.get(newItemPosition).iconResId;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return TextUtils.equals(mOldItems.get(oldItemPosition).title, mNewItems.get(newItemPosition).title);
        }
    }

    private class ListItem {
        int iconResId;
        String title;

        ListItem(int iconResId, String title) {
            this.iconResId = iconResId;
            this.title = title;
        }
    }

    private class ListAdapter extends BaseQuickAdapter<ListItem, BaseViewHolder> {

        ListAdapter(@Nullable List<ListItem> data) {
            super(R.layout.item_money_list, data);
        }

        void resetData(List<ListItem> data) {
            // The diff reads the displayed list from mData, so it must be computed before mData is
            // replaced; move detection is turned on.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MoneyDiff(this.mData, data), true);
            diffResult.dispatchUpdatesTo(this);
            this.mData = data;
        }

        @NotNull
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
            // The themed background is set once when the holder is created, not on each bind.
            ViewCompat.setBackground(baseViewHolder.itemView, ThemeColorManager.getListItemBackground());
            return baseViewHolder;
        }

        @Override
        protected void convert(BaseViewHolder helper, ListItem item) {
            boolean isAvatar = item.iconResId == R.drawable.ic_account_avatar;
            TextView tvTitle = helper.getView(R.id.tv_title);
            // An avatar row without a phone shows the user name, capped at 100 dp wide; every
            // other row gets no cap, which also clears a cap left on a recycled view.
            if (isAvatar && TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetPhone())) {
                tvTitle.setMaxWidth(DensityUtils.dp2px(mContext, 100));
            } else {
                tvTitle.setMaxWidth(Integer.MAX_VALUE);
            }
            // The avatar row hides the back arrow.
            helper.setText(R.id.tv_title, item.title).setVisible(R.id.iv_back, !isAvatar);
            helper.setImageResource(R.id.iv_item_icon, item.iconResId);
        }
    }
}

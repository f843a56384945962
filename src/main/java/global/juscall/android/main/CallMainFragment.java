/*
 * Hosts a two-tab ViewPager: page 0 is the call log fragment taken from MainActivity, and page 1
 * is a new ContactsFragment. Two tab labels are restyled to match whichever page is current. A
 * credit balance label is refreshed on resume and on each CreditsRefreshedEvent received through
 * EventBus. The lifecycle order matters: onCreate fills mFragments, onViewCreated finds mVpCall,
 * and onActivityCreated then gives mVpCall an adapter over that list. initFirstOpenDialog shows a
 * dialog whose button opens the contacts tab when READ_CONTACTS is granted, or launches the dial
 * pad when it is not.
 */
package global.juscall.android.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.amber.lib.statistical.StatisticalManager;
import com.cyvabex.calldialog.CallDialogActivity;
import com.cyvabex.core.R;

import global.juscall.android.dialog.ShortCutDialog;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.util.ConfigUtils;
import global.juscall.android.util.PrefUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

public class CallMainFragment extends BaseFragment {
    @BindView(R.id.tv_credits)
    TextView mCredits;

    @BindView(R.id.tv_Contact)
    TextView mTvCallContact;

    @BindView(R.id.tv_call_log)
    TextView mTvCallLog;

    /**
     * Pager pages in position order: index 0 is the call log and index 1 is contacts.
     * onPageSelected and the tab click handlers rely on these two indices.
     */
    private ArrayList<BaseFragment> mFragments;

    /**
     * Set in onAttach; initFirstOpenDialog does nothing while it is still null.
     */
    private Activity mActivity;

    private ViewPager mVpCall;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_main;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments = new ArrayList<>();
        // The cast requires the host to be MainActivity. The activity's existing call log fragment
        // is reused as page 0 instead of creating a new one.
        mFragments.add(((MainActivity) getActivity()).mCallLogFragment);
        mFragments.add(new ContactsFragment());
        // The shortcut dialog appears only when the config flag is on and the stored checkbox
        // state is false.
        if (ConfigUtils.APP_ENTER_METHOD){
            boolean show = PrefUtils.getCheakBoxCurrentState(getContext());
            if (!show){
                View dialogView = View.inflate(getContext(), R.layout.dialog_shortcut, null);
                ShortCutDialog shortCutDialog = new ShortCutDialog(getContext(), 0, 0, dialogView, R.style.ShortCutDialogTheme);
                // Not cancelable, so back presses do not dismiss it; only the dialog's own
                // controls can.
                shortCutDialog.setCancelable(false);
                shortCutDialog.show();
                StatisticalManager.getInstance().sendEvent(getActivity(), Integer.MAX_VALUE,"short_cut_freecall_dialog_pv");
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVpCall = view.findViewById(R.id.vp_call_fragment);
        mTvCallContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restyling directly also covers a tap on the tab that is already current, because
                // the pager reports no page selection in that case.
                mVpCall.setCurrentItem(1);
                selectContacts();
            }
        });

        mTvCallLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVpCall.setCurrentItem(0);
                selectCallLog();
            }
        });
        // The subscription lasts until onDestroy, past the view's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        // The activity is stored before the superclass runs, so it is available to anything that
        // runs during attachment.
        this.mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticalManager.getInstance().sendEvent(getActivity(), Integer.MAX_VALUE,"callmainfragment_pv");
        // The balance is re-read on every resume, so changes made while the fragment was hidden
        // still show.
        mCredits.setText(String.valueOf(CreditManager.getBalanceInPoint()));
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the TextView can be updated
     * whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreditsRefreshedEvent(Events.CreditsRefreshedEvent event) {
        mCredits.setText(String.valueOf(CreditManager.getBalanceInPoint()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager is used because the pages are nested inside this fragment.
        mVpCall.setAdapter(new myFragmentPager(getChildFragmentManager()));
        mVpCall.addOnPageChangeListener(new mPageChange());
    }

    @SuppressLint("ResourceAsColor")
    private void selectCallLog() {
        mTvCallLog.setTextColor(Color.WHITE);
        mTvCallLog.setBackgroundResource(R.drawable.bg_call_select);
        mTvCallContact.setTextColor(getResources().getColor(R.color.call_txt_select));
        mTvCallContact.setBackgroundResource(R.drawable.bg_call_unselect);
    }

    @SuppressLint("ResourceAsColor")
    private void selectContacts() {
        mTvCallLog.setTextColor(getResources().getColor(R.color.call_txt_select));
        mTvCallLog.setBackgroundResource(R.drawable.bg_contacts_unselect);
        mTvCallContact.setTextColor(Color.WHITE);
        mTvCallContact.setBackgroundResource(R.drawable.bg_contacts_select);
    }

    /**
     * Returns the same instances held in mFragments rather than creating pages, so the count is
     * always the size of that list: two.
     */
    class myFragmentPager extends FragmentPagerAdapter {
        public myFragmentPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    class mPageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Returning to the call log also hides the soft keyboard, using the window token of
            // the activity's decor view.
            if (position == 0) {
                selectCallLog();
                InputMethodManager im= (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getActivity().getWindow ().getDecorView().getWindowToken(),0);
            } else if (position == 1) {
                selectContacts();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Builds and shows a non-dismissible dialog from dialog_first_open over the attached activity.
     */
    public void initFirstOpenDialog() {
        if (mActivity != null) {
            final CallDialogActivity callDialogActivity = new CallDialogActivity(mActivity);
            View firstOpenView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_first_open, null);
            Button btnCallNow = firstOpenView.findViewById(R.id.btn_call_now);
            btnCallNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed first, then the user is routed by permission:
                    // contacts tab if READ_CONTACTS is granted, otherwise the dial pad.
                    callDialogActivity.dismiss();
                    if (PermissionUtils.hasSelfPermissions(mActivity ,Manifest.permission.READ_CONTACTS)) {
                        mVpCall.setCurrentItem(1);
                        selectContacts();
                    }else {
                        DialpadActivity.launch(mActivity);
                    }
                }
            });
            callDialogActivity.setContentView(firstOpenView);
            // Touches outside the dialog do not close it; only the button does.
            callDialogActivity.setCanceledOnTouchOutside(false);
            callDialogActivity.show();
        }
    }

}

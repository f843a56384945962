/*
 * Hosts the app's four-tab main screen and coordinates what happens after login: the layout, tabs,
 * pager, a one-time feature guide, a splash interstitial ad, and the new-user bonus and daily
 * check-in flows. didLogin builds the UI and starts the ad, and then either the ad callbacks, a
 * 6-second timeout or the login state callback runs queryUserMessage. That method leads to
 * queryBonusAward or queryCredit, whose results may open the bonus or check-in windows. If the
 * guide is still pending, those windows are only flagged, and the guide's remove callback opens
 * them later. The fields isShowSplashInterstitialAd, mCheckinWindowShowed and mBonusWindowShowed
 * are the state these paths share.
 */
package global.juscall.android.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.amber.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.beust.jcommander.internal.Lists;
import com.google.gson.Gson;
import com.cyvabex.ads.natve.AdStateListener;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.appbase.BaseTapJoySessionMainActivity;
import com.cyvabex.calldialog.LackofBalanceDialog;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.profile.PropertyHelper;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.util.Utils;
import com.cyvabex.widget.TapjoyManager;
import com.cyvabex.widget.UnityAdsManager;
import com.tapjoy.TJPlacement;
import com.unity3d.ads.UnityAds;

import global.juscall.android.CheckInActivity;
import global.juscall.android.ForceUpdateActivity;
import global.juscall.android.WheelResultActivity;
import global.juscall.android.ad.amber.imp.SimpleInterstitialAdListener;
import global.juscall.android.bean.RegionCostInfoBean;
import global.juscall.android.bean.RegionInfoBean;
import global.juscall.android.bean.UserMgrService;
import global.juscall.android.listener.CreditsListener;
import global.juscall.android.manager.FreeCreditsManager;
import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.purchase.Security;
import global.juscall.android.util.ConfigUtils;
import global.juscall.android.util.PrefUtils;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.windowactivity.BaseShowWebWindowActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.shape.RectLightShape;

/**
 * Also acts as the listener for bottom-tab selection, remote config changes, rewarded-video and
 * offerwall readiness, and the ad state changes that drive onStateChanged.
 */
public class MainActivity extends BaseTapJoySessionMainActivity implements BottomNavigationBar.OnTabSelectedListener,
        RemoteConfigManager.ConfigListener, UnityAdsManager.OnUnityAdsListener, TapjoyManager.OnTapjoyAdsListener,
        AdStateListener {

    /**
     * Key for the string extra that a REQUEST_CHECK result carries; onActivityResult passes it on
     * to WheelResultActivity.
     */
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Key for the int credits extra of a REQUEST_CHECK result, read with a default of 0.
     */
    public static final String EXTRA_CREDITS = "extra_credits";

    /**
     * Key in the default shared preferences that records that the feature guide has been shown or
     * skipped, so the guide runs at most once per install.
     */
    private static final String KEY_HIGH_LIGHT_SHOWED = "high_light_showed";

    /**
     * Request code for CheckInActivity; onActivityResult acts on its result only when the result
     * code is RESULT_OK.
     */
    private static final int REQUEST_CHECK = 1;
    /**
     * Request code for the bonus web window; its result always refreshes credits, whatever the
     * result code.
     */
    private static final int REQUEST_BONUS = 2;

    /**
     * Asset file name of the per-region cost table that onCreate parses in the background.
     */
    private static final String fileName = "iso_cost.json";

    /**
     * Main-looper handler; used only for the splash ad timeout, so that runnable runs on the UI
     * thread and may hide views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays visible behind the splash ad until one of the ad paths hides it.
     */
    private View adSplashView;// 开屏ad容器
    /**
     * True once the splash ad has been shown, has failed or has timed out, and back to false when
     * a shown ad closes. The loaded callback and the timeout check it so that only one of them
     * acts.
     */
    private boolean isShowSplashInterstitialAd = false;// 是否显示启动页插屏广告

    public static final int TAB_CALL_HISTORY = 0;
    public static final int TAB_CREDITS = 1;
    public static final int TAB_INVITATION = 2;
    public static final int TAB_MONEY = 3;

    private BottomNavigationBar mBottomNavigationBar;
    CallLogFragment mCallLogFragment = new CallLogFragment();
    private CallMainFragment mCallLogMainFragment=new CallMainFragment();
    private CreditsFragment mCreditsFragment = new CreditsFragment();
    private InvitationFragment mInvitationFragment = new InvitationFragment();
    private MoneyFragment mMoneyFragment = new MoneyFragment();
    private ViewPager viewPager;

    private ShapeBadgeItem mInvitationBadgeItem;

    /**
     * Starts at -1 so the first setCurrentItem call, to position 0 in didLogin, is never skipped
     * by the same-position check.
     */
    private int mCurrentItem = -1;

    private HighLight mHighLight;

    /**
     * Set when the check-in window is due. If the guide is still showing, this flag is what lets
     * the guide's remove callback launch it later, and it keeps queryCredit from opening it twice.
     */
    private boolean mCheckinWindowShowed;

    /**
     * Same role as mCheckinWindowShowed, but for the new-user bonus window.
     */
    private boolean mBonusWindowShowed;
    /**
     * Bonus amount from queryBonusAward, kept so the deferred bonus window opened after the guide
     * can show it.
     */
    private int mBonus;

    /**
     * Public so it can be read from outside. Once true, later switches to the credits tab no
     * longer post the rank-award event.
     */
    public boolean mHasConfirmCredits;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Integer.MAX_VALUE is passed as the second argument of every statistics event in this
        // class.
        StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "main_oncreate_open_pv");

        //申请权限适配
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Asks for contacts and phone-call permission together with request code 1, but only
            // when contacts permission is missing. onRequestPermissionsResult does nothing of its
            // own for code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, 1);
        }

        //从assets读取资费数据
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Reading and parsing the asset file runs on a one-off single-thread executor, so the UI
        // thread is not blocked. Code that reads ConfigUtils.CostBean may run before this task has
        // stored it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String json = getJson(fileName);//获取assets目录下的json文件数据
                Log.i("zdf",json);
                setData(json);
            }
        });
        // shutdown lets the queued task finish and then lets the executor's thread end; no further
        // tasks can be queued.
        executor.shutdown();
    }

    /**
     * Parses the asset JSON with Gson and publishes the result in the static ConfigUtils.CostBean.
     * Because this runs on the executor thread, the assignment happens off the UI thread.
     */
    private void setData(String json) {
       RegionCostInfoBean costBean = new Gson().fromJson(json, RegionCostInfoBean.class);
        costBean.getData().size();
       ConfigUtils.CostBean=costBean;
       Log.i("zdf",""+ConfigUtils.CostBean.getData().size());
    }

    /**
     * Concatenates the asset's lines without their line breaks, which is harmless for JSON. If
     * opening or reading the file throws an IOException, the exception is printed and whatever
     * text was read so far, possibly an empty string, is returned.
     */
    private String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(getAssets().open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // Only request code 99 with the first permission granted places a call, to the
                // number kept in LackofBalanceDialog.number. It then sets
                // LackofBalanceDialog.isCallFromApp; any other result is only passed to super.
                if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent;
                    intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + LackofBalanceDialog.number);
                    intent.setData(data);
                    startActivity(intent);
                    LackofBalanceDialog.isCallFromApp = true;
            }
        }

    /**
     * The UI is built here, after login, and not in onCreate, so every view field stays null until
     * this runs. Later methods guard against that with null checks.
     */
    @Override
    protected void didLogin() {
        super.didLogin();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_main);
        Utils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));

        // initViews must run before loadInterstitialAd, which hides adSplashView, and before
        // setCurrentItem, which needs viewPager and the bar.
        initViews();

        //开屏广告
        loadInterstitialAd();

        UnityAdsManager.getInstance().initialize(this);

        TapjoyManager.getInstance().connect();

        setCurrentItem(TAB_CALL_HISTORY);

        RemoteConfigManager.getInstance().addListener(this);

        UnityAdsManager.getInstance().setUnityAdsListenr(this);

        TapjoyManager.getInstance().setTapjoyAdsListener(this);

        // Registered here and unregistered in onDestroy; the MAIN-thread subscribers below switch
        // tabs in response to events.
        EventBus.getDefault().register(this);

        updateInvitationBadge(PrefUtils.hasInvitationUnread(this));

        initPhoneNumberLibrary();
    }

        /**
         * Order matters: the guide posted by initHighLightView reads the navigation bar built by
         * initBottomNavigationBar.
         */
        private void initViews() {
            adSplashView = findViewById(R.id.ad_splash);
            initBottomNavigationBar();
            initFragments();
            initHighLightView();
    }

    private void initBottomNavigationBar() {
        // Guards against building the tabs twice if didLogin runs again on the same instance.
        if (mBottomNavigationBar != null) {
            return;
        }
        mBottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        BottomNavigationItem callsItem = new BottomNavigationItem(TAB_CALL_HISTORY, R.drawable.ic_tab_call, R.string.Calls);
        BottomNavigationItem meItem = new BottomNavigationItem(TAB_MONEY, R.drawable.ic_tab_money, R.string.Me);

        BottomNavigationItem invitationItem = new BottomNavigationItem(TAB_INVITATION, R.drawable.ic_tab_invitation, R.string.Invitation);
        invitationItem.addBadgetItem(mInvitationBadgeItem = new ShapeBadgeItem());

        BottomNavigationItem creditsItem = new BottomNavigationItem(TAB_CREDITS, R.drawable.ic_tab_credits, R.string.Get_for_free);

        // Items are added in order 0 to 3, matching the TAB_ constants and the pager's fragment
        // list, so a tab position can be used directly as a page index.
        mBottomNavigationBar
                .addItem(callsItem)
                .addItem(creditsItem)
                .addItem(invitationItem)
                .addItem(meItem)
                .initialise();

        mBottomNavigationBar.setTabSelectedListener(this);
    }

    private void initFragments() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 4 is at least the page count, so every page stays alive once created, and the
        // fragment fields used elsewhere keep their views.
        viewPager.setOffscreenPageLimit(4);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            private List<Fragment> fragments;

            @Override
            public Fragment getItem(int position) {
                return getFragments().get(position);
            }

            @Override
            public int getCount() {
                return getFragments().size();
            }

            // Builds the list once, on first use, and then returns the same list, so the adapter
            // always hands out the four fragment instances held in the fields.
            private List<Fragment> getFragments() {
                if (fragments != null) {
                    return fragments;
                }
                // Position 0 holds mCallLogMainFragment, whose call log page is mCallLogFragment.
                fragments = Lists.newArrayList(mCallLogMainFragment,mCreditsFragment,mInvitationFragment,mMoneyFragment);
                return this.fragments;
            }
        };
        viewPager.setAdapter(adapter);
    }

    private void initHighLightView() {
        if (hasHighLightShowed()) {
            return;
        }

        //在MTC库的Handler上执行
        MtcDelegate.sHandler.post(() -> {
            if (isFinishing() || mCallLogFragment == null
                    || mBottomNavigationBar == null || mCallLogFragment.mIvDialpad == null
                    || mCallLogFragment.mCreditsStore == null) {
                setHighLightShowed();
                return;
            }

            mHighLight = new HighLight(this)
                    .autoRemove(false)
                    .intercept(true)
                    .enableNext()
                    .setOnLayoutCallback(() -> {

                        float density = Utils.getDensity(this);
                        // Offsets scale with screen density; at density 2, the dialpad tip is
                        // placed -24 px to the left and the credits tip -32 px.
                        mHighLight.addHighLight(mCallLogFragment.mIvDialpad, R.layout.layout_high_light_dialpad, new OnLeftPosCallback(-12 * density), new RectLightShape(0, 0, 0))
                                .addHighLight(mCallLogFragment.mCreditsStore, R.layout.layout_high_light_credits, new OnLeftPosCallback(-16 * density), new RectLightShape(0, 0, 0))
                                .addHighLight(mBottomNavigationBar.getItem(1).getBottomNavigationCreditsItemView(this), R.layout.layout_high_light_tab_credits, (rightMargin, bottomMargin, rectF, marginInfo) -> {
                                    marginInfo.leftMargin = 40 * density;
                                    // Example: at density 3, with a 168 px tall tab rect and an
                                    // incoming bottomMargin of 0, the tip gets leftMargin 120 and
                                    // bottomMargin 168 - 54 = 114.
                                    marginInfo.bottomMargin = bottomMargin + rectF.height() - 18 * density;
                                }, new RectLightShape(0, 0, 0));
                        mHighLight.show();
                    }).setOnRemoveCallback(() -> {
                // When the guide is removed, it opens any check-in or bonus window that was
                // flagged while it was showing; queryCredit and queryBonusAward held those windows
                // back.
                setHighLightShowed();
                if (mCheckinWindowShowed) {
                    CheckInActivity.launch(MainActivity.this, REQUEST_CHECK);
                }
                if (mBonusWindowShowed) {
                    BaseShowWebWindowActivity.launch(MainActivity.this, "newUser", mBonus, REQUEST_BONUS);
                }
            });
        });
    }

    /**
     * Click handler taking a View. It steps to the next highlight while one remains; otherwise it
     * removes the guide, which runs the remove callback above.
     */
    public void onIKnow(View view) {
        if (mHighLight.isShowing() && mHighLight.isNext()) {
            mHighLight.next();
        } else {
            mHighLight.remove();
        }
    }

    /**
     * Calls with the current position do nothing. mCurrentItem is updated before selectTab, so if
     * the bar reports the selection back through onTabSelected, the nested call sees the same
     * position and returns.
     */
    private void setCurrentItem(int position) {
        if (mCurrentItem != position) {
            if (position == 1){
                Tracker.track("main_creditstabclick");
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(position, false);
            }

            mCurrentItem = position;

            if (mBottomNavigationBar != null) {
                mBottomNavigationBar.selectTab(position);
            }
            // The rank-award event is posted only on the first switch to credits per activity
            // instance, while the introduce event below is posted on every switch to it.
            if (position == TAB_CREDITS && !mHasConfirmCredits) {
                mHasConfirmCredits = true;
                EventBus.getDefault().post(new Events.ShowRankAwardWindowEvent());
            }

            if (position == TAB_CREDITS) {
                EventBus.getDefault().post(new Events.ShowIntroduceCreditsEvent());
            }

            // Opening the invitation tab clears the stored unread flag and hides the badge; when
            // the flag is not set, nothing changes.
            if (position == TAB_INVITATION && PrefUtils.hasInvitationUnread(this)) {
                PrefUtils.setInvitationUnread(this);
                updateInvitationBadge(false);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //未获取到当前国家时请求地区信息
        if (ConfigUtils.CURRENT_COUNTRY.equals("")) {
            new Retrofit.Builder()
                    .baseUrl("http://geo-lookup.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(UserMgrService.class)
                    .request()
                    .enqueue(new retrofit2.Callback<RegionInfoBean>() {
                        @Override
                        public void onResponse(Call<RegionInfoBean> call, Response<RegionInfoBean> response) {
                            RegionInfoBean regionInfoBean = response.body();
                            if (regionInfoBean != null) {
                                Log.i("zdf","请求成功"+regionInfoBean.getCountry());
                                ConfigUtils.CURRENT_COUNTRY=regionInfoBean.getCountry();
                            }
                        }

                        @Override
                        public void onFailure(Call<RegionInfoBean> call, Throwable t) {
                            Log.i("zdf","请求失败");
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        RemoteConfigManager.getInstance().removeListener(this);

        // Resets both readiness statuses to 0, because the ready callbacks below set them to 2
        // only while this activity is their listener.
        FreeCreditsManager.setWatchVideoStatus(this, 0);
        FreeCreditsManager.setAppWallStatus(this, 0);

        // Clearing the singleton listeners stops them from calling back into a destroyed activity.
        UnityAdsManager.getInstance().setUnityAdsListenr(null);

        TapjoyManager.getInstance().setTapjoyAdsListener(null);

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "main_onresume_open_pv");
        if (isOnCreateCheckPassed()) {
            showLogoutOrForceUpdate();
        }

        // 快捷方式的打开方式
        if (getIntent().getBooleanExtra("ShortCutFlag", false)){
            ConfigUtils.APP_ENTER_METHOD=true;
            StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "short_cut_enter");
        }else{
            ConfigUtils.APP_ENTER_METHOD=false;
        }


        Log.i("zdf","当前记录日期为 : "+PrefUtils.getCurrentDay(this)+"当前实际日期为:"+Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        //需要进行计算当前日期，如果一过零点，就开始重置展示的广告次数
        if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH)!=PrefUtils.getCurrentDay(this)){
            Log.i("zdf","当前记录日期为 : "+PrefUtils.getCurrentDay(this)+"当前实际日期为:"+Calendar.getInstance().get(Calendar.DAY_OF_MONTH)+",重置广告显示次数");
            PrefUtils.setCurrentDay(this,Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            PrefUtils.setAdmobDisplayNumber(this,0);
            PrefUtils.setFacebookDisplayNumber(this,0);
        }
    }

    @Override
    public void onBackPressed() {
        // The credits and invitation fragments get first chance to consume Back; if they return
        // false, the default handling closes the activity.
        if (viewPager != null && viewPager.getCurrentItem() == TAB_CREDITS) {
            if (mCreditsFragment.onBackPressed()) {
                return;
            }
        }

        if (viewPager != null && viewPager.getCurrentItem() == TAB_INVITATION) {
            if (mInvitationFragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void mtcDelegateStateChanged(int state, int reason) {
        //广告逻辑处理
        if (state == MtcDelegate.STATE_LOGINED){
            if (isShowSplashInterstitialAd) {
                queryUserMessage();
            }
        }

        super.mtcDelegateStateChanged(state,reason);
    }

    /**
     * Re-checks forced logout or update whenever remote config changes, in addition to each
     * resume.
     */
    @Override
    public void onConfigChanged() {
        showLogoutOrForceUpdate();
    }

    @Override
    public void onTabSelected(int position) {
        setCurrentItem(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallLogRefreshEvent(Events.MainShowCreditsTabEvent event) {
        setCurrentItem(TAB_CREDITS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartCreditsTabEvent(Events.MainShowInvitationTabEvent event) {
        setCurrentItem(TAB_INVITATION);
    }

    private void logout() {
        MtcDelegate.logout();
        logoutOk();
    }

    /**
     * Forced logout takes precedence; the update screen is opened only when no logout is required.
     */
    private void showLogoutOrForceUpdate() {
        if (RemoteConfigManager.getInstance().needForceLogout(this)) {
            logout();
        } else if (RemoteConfigManager.getInstance().needForceUpdate(this)) {
            ForceUpdateActivity.launch(this);
        }
    }

    /**
     * Fetches the balance. Errors are ignored. On success it checks for a suspicious user, records
     * the user type as a property and, when today's check-in is still open, either launches the
     * check-in window or leaves it for the guide to open.
     */
    private void queryCredit() {
        PaymentManager.getCreditInDollar(new CreditsListener() {
            @Override
            public void onGetCreditsFailed(String error) {

            }

            @Override
            public void onGetCreditsOk(String credits, String userType, boolean hasDailyCheck) {
                Security.checkSuspiciousUser(MainActivity.this);
                PropertyHelper.setProperty("one_dollar_purchased", userType, null);
                if (!hasDailyCheck && !mCheckinWindowShowed) {
                    if (hasHighLightShowed()) {
                        CheckInActivity.launch(MainActivity.this, REQUEST_CHECK);
                    }

                    // Set whether or not the window was launched now, so the window opens at most
                    // once per activity instance, either from here or from the guide's remove
                    // callback.
                    mCheckinWindowShowed = true;
                }
            }
        });
    }

    @Override
    public void onStateChanged(int state) {
        // States 1 and 2 count as a ribbon being shown; any other state removes the extra bottom
        // padding from the call log and money fragments.
        boolean hasRibbonShow = state == 2
                || state == 1;

        mCallLogFragment.adjustBottomPadding(hasRibbonShow);
        mMoneyFragment.adjustBottomPadding(hasRibbonShow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_BONUS) {
            queryCredit();
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CHECK: {
                if (data != null) {
                    // A RESULT_OK check-in result without data is ignored; otherwise the wheel
                    // result screen gets the credits, defaulting to 0, and the type string.
                    WheelResultActivity.launch(MainActivity.this, data.getIntExtra(EXTRA_CREDITS, 0), data.getStringExtra(EXTRA_TYPE), 4, true, false);
                }
                break;
            }
        }
    }

    private void initPhoneNumberLibrary() {
        // Runs one number check on a new thread and ignores the result; only the side effects of
        // the call matter here.
        new Thread(() -> Utils.isValidNumber("+1400")).start();
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // Only the "rewardedVideo" placement marks the watch-video status as ready (2); other
        // placements are ignored.
        if (TextUtils.equals(placementId, "rewardedVideo")) {
            FreeCreditsManager.setWatchVideoStatus(this, 2);
        }
    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    @Override
    public void onConnectSuccess() {
        // Once connected, requests the offerwall content; its readiness arrives later through
        // onContentReady.
        TapjoyManager.getInstance().requestAppWallContent(this);
    }

    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {

    }

    @Override
    public void onContentReady(TJPlacement placement) {
        // Only the "appwall" placement marks the app-wall status as ready (2).
        if (TextUtils.equals(placement.getName(), "appwall")) {
            FreeCreditsManager.setAppWallStatus(this, 2);
        }
    }

    @Override
    public void onContentShow(TJPlacement placement) {

    }

    @Override
    public void onContentDismiss(TJPlacement placement) {

    }

    /**
     * Runs once per account uid. A uid already recorded goes straight to queryCredit. Otherwise,
     * group "A" requests the bonus, and the uid is recorded only when that request succeeds, so a
     * failure is retried on a later call. Any other group records the uid at once and queries
     * credits.
     */
    private void queryUserMessage() {
        if (PrefUtils.hasRequestNewUser(this, MtcUeDb.Mtc_UeDbGetUid())) {
                    queryCredit();
                return;
            }

        if (TextUtils.equals("A", RemoteConfigManager.getInstance().getUserGroup())) {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("user_type", "A");
            StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "user_type", hashMap);
            //首次启动发放通话金
            queryBonusAward();
        } else {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("user_type", "B");
            StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "user_type", hashMap);
            PrefUtils.setNewUserRequest(this, MtcUeDb.Mtc_UeDbGetUid());
            queryCredit();
        }
    }

    /**
     * A negative bonus means no bonus is due, so only credits are refreshed. Otherwise, with the
     * guide already done, it switches to tab 0 and shows the first-open dialog; while the guide is
     * pending, the flag makes the guide's remove callback open the bonus web window with mBonus
     * instead.
     */
    private void queryBonusAward() {
        PaymentManager.getBonus(new PaymentManager.RecordNewUserListener() {
            @Override
            public void onRecordRecordNewUserOk(int bonus) {
                PrefUtils.setNewUserRequest(MainActivity.this, MtcUeDb.Mtc_UeDbGetUid());
                if (bonus < 0) {
                    queryCredit();
                } else {
                    mBonus = bonus;
                    if (!mBonusWindowShowed) {
                        if (hasHighLightShowed()) {
                            setCurrentItem(0);
                            mCallLogMainFragment.initFirstOpenDialog();
                            StatisticalManager.getInstance().sendEvent(MainActivity.this, Integer.MAX_VALUE, "newuser_dialog_pv");
                        }
                        mBonusWindowShowed = true;
                    }
                }
            }

            @Override
            public void onRecordRecordNewUserFailed() {
                queryCredit();
            }
        });
    }

    private void loadInterstitialAd() {
        // 首次请求开屏广告时不展示广告
        if (PrefUtils.isFirstRequestSplashAd(this)) {
            adSplashView.setVisibility(View.GONE);
            queryUserMessage();
            return;
        }

        AmberInterstitialManager adManager = new AmberInterstitialManager(getApplicationContext(),
                getString(R.string.amber_ad_app_id),
                getString(R.string.splash_interstitial_ad),
                new SimpleInterstitialAdListener() {
                    @Override
                    public void onAdLoaded(AmberInterstitialAd ad) {
                        super.onAdLoaded(ad);
                        // A load that arrives after the timeout, or after an earlier show or
                        // error, is ignored because the flag is already true.
                        if (isShowSplashInterstitialAd) {
                            return;
                        }

                        isShowSplashInterstitialAd = true;

                        ad.showAd();
                    }

                    @Override
                    public void onAdClose(AmberInterstitialAd ad) {
                        super.onAdClose(ad);
                        // Reset to false after the ad closes, so a later login callback does not
                        // query again; the query happens here instead, if the user is already
                        // logged in.
                        isShowSplashInterstitialAd = false;
                        adSplashView.setVisibility(View.GONE);

                        if (MtcDelegate.isLogined()) {
                            queryUserMessage();
                        }
                    }

                    @Override
                    public void onError(String code) {
                        super.onError(code);
                        // An error counts as handled, so a later load or the timeout does nothing,
                        // and a login callback that comes afterwards still runs the user query.
                        isShowSplashInterstitialAd = true;
                        adSplashView.setVisibility(View.GONE);

                        if (MtcDelegate.isLogined()) {
                            queryUserMessage();
                        }
                    }
                });
        adManager.requestAd();

        //超过6秒广告未回调显示，取消展示
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowSplashInterstitialAd) {
                    return;
                }

                isShowSplashInterstitialAd = true;

                adSplashView.setVisibility(View.GONE);

                if (MtcDelegate.isLogined()) {
                    queryUserMessage();
                }
            }
        }, 6000);
    }

    /**
     * Written with apply, so the flag is saved in the background and reads right afterwards
     * already see the new value in memory.
     */
    private void setHighLightShowed() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(KEY_HIGH_LIGHT_SHOWED, true).apply();
    }

    private boolean hasHighLightShowed() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(KEY_HIGH_LIGHT_SHOWED, false);
    }

    /**
     * Relies on the badge item created in initBottomNavigationBar, so it must only be called after
     * initViews.
     */
    private void updateInvitationBadge(boolean show) {
        if (show) {
            mInvitationBadgeItem.show();
        } else {
            mInvitationBadgeItem.hide();
        }
    }

}

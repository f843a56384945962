/*
 * Application base class that sets up the calling SDK, analytics, ad units, downloads and a
 * persistent notification when the process starts, and starts or stops the SDK client as the app
 * moves between foreground and background. onCreate runs init and the live service only in the
 * main process; init opens the client for a stored user, resets provisioning when the app version
 * changed, and schedules a login. Activity lifecycle callbacks count started activities: the first
 * start cancels a pending stop and logs in again, and the last stop schedules a client stop after
 * a delay. SDK state and network callbacks lead to loginOk, logoutOk, logouted or a relogin, while
 * subclasses supply the activities, the database migration and two empty hooks.
 */
package com.cyvabex.app;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.amber.lib.applive.AppLiveManager;
import com.amber.lib.config.GlobalConfig;
import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.statistical.ecs.EcsEvent;
import com.amber.lib.statistical.facebook.FacebookEvent;
import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.amber.lib.statistical.umeng.UmengEvent;
import com.amber.lib.ticker.TimeTickerManager;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.beust.jcommander.internal.Lists;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.cyvabex.analytics.CombinedAnalytics;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.appbase.BaseFacebookHelper;
import com.cyvabex.calllog.CallLogManager;
import com.cyvabex.cloud.lemon.MtcCallDb;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcCliCfg;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.event.AppForegroundStateChangedEvent;
import com.cyvabex.model.CountryManager;
import com.cyvabex.model.StatisticsHelper;
import com.cyvabex.sdk.MtcCallDelegate;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.sdk.MtcSettingsSystemObserver;
import com.cyvabex.settings.EnvironmentManager;
import com.cyvabex.sharedpreferences.Jtalkpreference;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.NumberUtils;
import com.cyvabex.util.RemoteStatusUtils;
import com.cyvabex.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import global.juscall.android.ad.utils.InterstitialAdUtils;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.util.RemoteConfigManager;

import io.realm.Realm;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import zlc.season.rxdownload3.core.DownloadConfig;
import zlc.season.rxdownload3.extension.ApkInstallExtension;
import zlc.season.rxdownload3.extension.ApkOpenExtension;

public abstract class JApplication extends Application implements MtcDelegate.Callback, MtcSettingsSystemObserver.Callback {
    protected BaseFacebookHelper mFacebookHelper;
    /**
     * Every activity created in the process is added here and removed when destroyed, so it holds
     * the activities not yet destroyed, in creation order.
     */
    public static List<Activity> mActivities = Lists.newArrayList();
    /**
     * Set in onCreate before init runs, so the static helpers that read it (resetProf,
     * resetServerAndNetwork, enterForeground) need onCreate to have run first.
     */
    public static JApplication sContext;
    private static final String TAG = JApplication.class.getSimpleName();
    /**
     * Changed only by enterForeground and enterBackground, not by the activity counter, so it can
     * differ from isAppOnForeground.
     */
    private static boolean sBackground = true;
    private static int sAutoTime;
    /**
     * True while the client is stopped or was never started by the lifecycle callbacks; the first
     * activity start logs in again only when this is true.
     */
    private static boolean sSdkcliStoped = true;
    private static final int ENTER_BACKGROUND_DELAY = 30 * 1000;
    private static final int SDK_CLI_STOP_DELAY = 5 * 1000;
    private static final String KEY_LAST_VERSION = "key_last_version";

    /**
     * Posted 5 s after the last activity stops; if an activity starts within that time the post is
     * removed, the client keeps running and the flag stays false, so no second login happens.
     */
    private static Runnable sSdkCliStopRunnable = new Runnable() {
        @Override
        public void run() {
            // With no stored user nothing is stopped and the flag is left unchanged.
            if (MtcDelegate.getLoginedUser() == null) {
                return;
            }
            sSdkcliStoped = true;
            MtcCli.Mtc_CliStop();
            log("Mtc_CliStop when stopped");
        }
    };
    /**
     * Started minus stopped activities; a value of 0 means no activity is visible, which is what
     * isAppOnForeground reports.
     */
    private static int sStartedActivityCount = 0;
    private static final ActivityLifecycleCallbacks
            sLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            log("ActivityLifecycleCallbacks onActivityCreated:" + activity);
            mActivities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            sStartedActivityCount++;
            // Only the 0 to 1 change counts as entering the foreground; later starts while one is
            // already visible do nothing.
            if (sStartedActivityCount == 1) {
                if (MtcDelegate.getLoginedUser() == null) {
                } else if (MtcCallDelegate.isCalling()) {
                } else {
                    // Removes a stop still pending from a recent background move before deciding
                    // whether the client needs a fresh login.
                    MtcDelegate.sHandler.removeCallbacks(sSdkCliStopRunnable);
                    if (sSdkcliStoped) {
                        sSdkcliStoped = false;
                        login();
                        log("Mtc_CliStart login when started");
                    }
                }
                // Posted on every 0 to 1 change, even with no logged-in user or during a call.
                EventBus.getDefault().post(new AppForegroundStateChangedEvent(true));
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            log("ActivityLifecycleCallbacks onActivityResumed:" + activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            sStartedActivityCount--;
            // During a call the client is not scheduled to stop, so audio keeps going when the
            // last activity is hidden.
            if (sStartedActivityCount == 0) {
                if (MtcDelegate.getLoginedUser() == null) {
                } else if (MtcCallDelegate.isCalling()) {
                } else {
                    MtcDelegate.sHandler.removeCallbacks(sSdkCliStopRunnable);
                    // Removing first keeps a single pending stop, so the 5 s always count from the
                    // latest background move.
                    MtcDelegate.sHandler.postDelayed(sSdkCliStopRunnable, SDK_CLI_STOP_DELAY);
                }
                EventBus.getDefault().post(new AppForegroundStateChangedEvent(false));
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            log("ActivityLifecycleCallbacks onActivityDestroyed:" + activity);
            mActivities.remove(activity);
        }
    };

    @Override
    public void onCreate() {
        // Runs before super.onCreate so that an install missing required splits does no more setup
        // at all.
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
            return;
        }
        super.onCreate();
        sContext = this;
        GlobalConfig.getInstance().init(sContext);
        String processName = Utils.getProcessName(this);
        // Extra processes of the app get the global config only; SDK, analytics and the live
        // service are set up just in the main process.
        if (!processName.equals(getPackageName())) {
            return;
        }
        init();
        initLiveService(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files before any code that depends on them is loaded.
        MultiDex.install(this);
    }

    public void init() {
        String appName = getString(R.string.app_name);
        if (TextUtils.isEmpty(appName)) {
            appName = getPackageName();
        }
        Realm.init(this);
        ThemeColorManager.init(sContext);
        // When SDK setup fails, the client, settings observer, remote config and lifecycle
        // callbacks are all skipped, but analytics, crash reporting and downloads below still
        // start.
        if (MtcDelegate.init(this, appName)) {
            MtcCallDelegate.init(this);
            MtcDelegate.registerCallback(this);
            String loginedUser = MtcDelegate.getLoginedUser();
            if (loginedUser != null) {
                MtcCli.Mtc_CliOpen(loginedUser);
                String appVer = Utils.getAppVersion(this);
                String profAppVer = MtcProfDb.Mtc_ProfDbGetAppVer();
                // A stored version that differs from the running one, including none at all,
                // counts as a new install or upgrade and triggers a full provisioning reset.
                if (!appVer.equals(profAppVer)) {
                    StatisticsHelper.markOnceEvent(this, "user_activate");
                    if (!TextUtils.isEmpty(profAppVer)) {
                        // The stored version must be an integer string, or Integer.valueOf throws
                        // here; e.g. "57" stores 57 as the last version.
                        int from = Integer.valueOf(profAppVer);
                        setLastVersion(from);
                    }
                    resetProf(appVer);
                } else {
                    MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_sw_version", Build.VERSION.RELEASE);
                    MtcCliCfg.Mtc_CliCfgSetAppVer(appVer);
                    // On the same version only the OS version, app version and server entries are
                    // refreshed, keeping the rest of the provisioning.
                    resetServerAndNetwork();
                }
                String password = MtcUeDb.Mtc_UeDbGetPassword();
                // When no password is stored, the device id is used as the password.
                if (TextUtils.isEmpty(password)) {
                    MtcUeDb.Mtc_UeDbSetPassword(MtcCli.Mtc_CliGetDevId());
                }
                MtcProf.Mtc_ProfSaveProvision();
                // The login goes through login(), so it only proceeds if an activity has been
                // started by the time the handler runs it.
                MtcDelegate.sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        log("JApplication init");
                        login();
                    }
                }, 1);
            }
            // Cached here and refreshed by the observer below, so isAutoTime reads a field instead
            // of querying settings each time.
            sAutoTime = getAutoTime(this);
            MtcSettingsSystemObserver settingsSystemObserver = new MtcSettingsSystemObserver(MtcDelegate.sHandler);
            settingsSystemObserver.setCallback(this);
            settingsSystemObserver.register(getContentResolver(), Settings.System.AUTO_TIME);
            Utils.workaroundForNumberValidation();
            RemoteConfigManager.getInstance().load();
            // Registered only after the SDK is ready, so the foreground and background handling
            // never runs when SDK setup failed.
            registerActivityLifecycleCallbacks(sLifecycleCallbacks);
        }
        initUMAnalytics();
        initFirebaseAnalytics();
        initFacebookAnalytics();
        initEcsAnalytics();
        CrashReport.initCrashReport(getApplicationContext(), getApplicationContext().getString(R.string.bugly_id), true);
        Tracker.setAnalytics(new CombinedAnalytics(this));
        DownloadConfig.INSTANCE.init(DownloadConfig.Builder.Companion.create(this)
                .enableNotification(true)
                .addExtension(ApkInstallExtension.class)
                .addExtension(ApkOpenExtension.class));
        FacebookEvent.getInstance().sendAnalysisByDeepLink();
    }

    private void initFirebaseAnalytics() {
        FirebaseEvent instance = FirebaseEvent.getInstance();
        // The first run stores the install time and day 0; later runs derive the day count from
        // that stored time.
        if (Jtalkpreference.IsFirstActive(this)) {
            Jtalkpreference.setFirstActive(this);
            Jtalkpreference.setInstalledTime(this);
            Jtalkpreference.updateDayCode(this, 0);
        } else {
            // Whole days since install, by integer division of seconds: for example 200000 seconds
            // gives 55 hours, then 2 days.
            int code = (int) ((System.currentTimeMillis() / 1000 - Jtalkpreference.getInstalledTime(this)) / 3600 / 24);
            Jtalkpreference.updateDayCode(this, code);
        }
        //  ad sdk
        AmberAdSdk.getInstance().initSDK(getString(R.string.amber_ad_app_id), Jtalkpreference.getInstalledTime(this), true);
        // Each of the four interstitial slots is bound to its own ad unit id string resource.
        InterstitialAdUtils.setGoogleInterstitialAd(this, R.string.google_interstitial_lucky_id, InterstitialAdUtils.INTERSTITIAL_AD_LUCKY);
        InterstitialAdUtils.setGoogleInterstitialAd(this, R.string.google_interstitial_lucky_new_id, InterstitialAdUtils.NEW_INTERSTITIAL_AD_LUCKY);
        InterstitialAdUtils.setGoogleInterstitialAd(this, R.string.google_interstitial_wheel_id, InterstitialAdUtils.INTERSTITIAL_AD_WHEEL);
        InterstitialAdUtils.setGoogleInterstitialAd(this, R.string.google_interstitial_wheel_new_id, InterstitialAdUtils.NEW_INTERSTITIAL_AD_WHEEL);

        // Numbers are sent as strings, built by concatenation with "".
        instance.updateUserProperty("install_day", "" + Jtalkpreference.getDayCode(this));
        instance.updateUserProperty("user_credits", CreditManager.getBalanceInPoint() + "");
        // Each init method adds its event sink to the shared statistics manager, so events reach
        // every sink that was added.
        StatisticalManager.getInstance().addEventAble(instance);
    }

    private void initUMAnalytics() {
        String appkey = getApplicationContext().getResources().getString(R.string.umeng_id);

        /** init umeng component */
        UmengEvent instance = UmengEvent.getInstance();
        // 自定义包名渠道用这一句
        instance.init(getApplicationContext(), getApplicationContext().getPackageName(), appkey);
        Log.e("e:", "包名：" + getApplicationContext().getPackageName() + "||umengid：" + appkey);
        StatisticalManager.getInstance().addEventAble(instance);
    }

    private void initEcsAnalytics() {
        /** init ecs component*/
        EcsEvent instance = EcsEvent.getInstance();
        StatisticalManager.getInstance().addEventAble(instance);
    }

    private void initFacebookAnalytics() {
        FacebookEvent instance = FacebookEvent.getInstance();
        instance.init(getString(R.string.facebook_app_id));
        // Reads the day code written in initFirebaseAnalytics, which init calls earlier, so the
        // value is current here.
        instance.updateUserProperty("install_day", "" + Jtalkpreference.getDayCode(this));
        instance.updateUserProperty("user_credits", CreditManager.getBalanceInPoint() + "");
        StatisticalManager.getInstance().addEventAble(instance);
    }

    public abstract JRealmMigration getDatabaseMigration();

    public abstract Class<? extends Activity> getMainActivity();

    public abstract Class<? extends Activity> getCallActivity();

    /**
     * Null or empty input is ignored; a leading '+' is stripped, so "+44" writes "44" to the
     * profile, device info and auth country code.
     */
    public static void setCountryCode(String countryCode) {
        if(TextUtils.isEmpty(countryCode)) {
            return;
        }
        if(countryCode.startsWith("+")) {
            countryCode = countryCode.substring(1);
        }

        MtcProfDb.Mtc_ProfDbSetCountryCode(countryCode);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.cc", countryCode);
        MtcUeDb.Mtc_UeDbSetAuthCountryCode(countryCode);
    }

    /**
     * Skipped while no activity is started; the first activity start then calls it again.
     */
    private static void login() {
        log("JApplication login isAppOnForeground = " + isAppOnForeground());
        if(!isAppOnForeground()) {
            return;
        }
        MtcDelegate.login(0);
    }

    public void setLastVersion(int code) {
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putInt(KEY_LAST_VERSION, code).apply();
    }

    /**
     * Returns 0 when no version was ever stored, as on a first install.
     */
    public int getLastVersion() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(KEY_LAST_VERSION, 0);
    }

    /**
     * An empty router or entry is passed as null rather than an empty string.
     */
    private static void resetServerAndNetwork() {
        String router = EnvironmentManager.getCurrentRouter(sContext);
        if (TextUtils.isEmpty(router)) {
            router = null;
        }
        MtcUeDb.Mtc_UeDbSetNetwork(router);
        String entry = EnvironmentManager.getCurrentAccessEntry(sContext);
        if (TextUtils.isEmpty(entry)) {
            entry = null;
        }
        MtcUeDb.Mtc_UeDbSetEntry(entry);
        log("Environment router: " + router);
    }

    /**
     * Resets provisioning, then rebuilds phone, country code and device info for the current user
     * and stores the given version as the profile version.
     */
    public void resetProf(String ver) {
        String countryCode = MtcProfDb.Mtc_ProfDbGetCountryCode();
        MtcProf.Mtc_ProfResetProvision();
        String ue = MtcProf.Mtc_ProfGetCurUser();
        // Users starting with '+' are treated as phone numbers and stored with id type 1;
        // otherwise the stored country code is kept, or taken from the locale region when empty.
        if (ue != null && ue.startsWith("+")) {
            String fullUe = ue;
            String phoneNumber = null;
            // user of the form "+<country code>)<number>"
            int idx = ue.indexOf(')');
            // For example "+12)0345": idx is 3, the number becomes "0345" then "345", the country
            // code becomes "12", and the phone is formatted from "12" and "345".
            if (idx != -1) {
                ue = ue.substring(idx + 1);
                if (ue.startsWith("0")) {
                    ue = ue.substring(1);
                }
                phoneNumber = ue;
                countryCode = fullUe.substring(1, idx);
                fullUe = null;
            }
            // With no ')' the whole user string, such as "+12345", is stored as the phone and the
            // stored country code is kept.
            String formatUser = TextUtils.isEmpty(fullUe) ?
                    NumberUtils.formatNumberWithCountryCode(countryCode, phoneNumber) :
                    fullUe;
            MtcUeDb.Mtc_UeDbSetPhone(formatUser);
            MtcUeDb.Mtc_UeDbSetIdType(1);
        } else if (TextUtils.isEmpty(countryCode)) {
            String region = Locale.getDefault().getCountry();
            countryCode = CountryManager.getCountryCode(sContext, region);
        }

        setCountryCode(countryCode);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.lang", Locale.getDefault().toString());
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_sw_version", Build.VERSION.RELEASE);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_model", Build.MODEL);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_vendor", Build.MANUFACTURER);
        MtcProfDb.Mtc_ProfDbSetAppVer(ver);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.client_version", ver);
        MtcCliCfg.Mtc_CliCfgSetAppVer(ver);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.client_vendor", Utils.getMeta(sContext, "UMENG_CHANNEL"));
        resetServerAndNetwork();
        MtcCallDb.Mtc_CallDbSetAudioNackEnable(false);
    }

    @Override
    public void mtcDelegateStateChanged(int state, int statCode) {
        log("mtcDelegateStateChanged:" + state);
        switch (state) {
            // state == 1 runs logoutOk later on the MtcDelegate handler, whatever the current state
            // is.
            case MtcDelegate.STATE_INIT:
                // Posted rather than run here so the logout steps run after the current callback
                // returns.
                MtcDelegate.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        logoutOk();
                    }
                });
                break;
            default:
                if (MtcDelegate.getLoginedUser() == null) {
                    return;
                }
                if (!MtcDelegate.userValid()) {
                    return;
                }
                // Branches on the delegate's current state rather than the state passed in.
                switch (MtcDelegate.getState()) {
                    case MtcDelegate.STATE_LOGINFAILED:
                    case MtcDelegate.STATE_LOGOUTED:
                        // these error codes end all calls instead of logging in again
                        if (statCode == 57612) {
                            MtcCallDelegate.termAll();
                        } else if (statCode == 57603) {
                            MtcCallDelegate.termAll();
                        } else {
                            MtcDelegate.startRelogin();
                        }
                        break;
                    case MtcDelegate.STATE_LOGOUTED_SERVER:
                        // A logout from the server ends all calls and clears the stored user,
                        // unlike a failed login, which normally retries.
                        MtcCallDelegate.termAll();
                        logouted();
                        break;
                    case MtcDelegate.STATE_LOGINED:
                        loginOk();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void mtcDelegateNetChanged(int net, int previousNet) {
        if(MtcDelegate.getLoginedUser() == null) {
            return;
        }
        // net == -2 is ignored. Otherwise states 1, 15 and 18 try to log in, which only happens
        // in the foreground, and state 16 goes to the subclass hook.
        if(net == -2) {
        } else {
            int mtcState = MtcDelegate.getState();
            log("mtcDelegateNetChanged mtcState:" + mtcState);
            // Any of the three states triggers a login attempt, which is dropped while the app has
            // no started activity.
            if (mtcState == MtcDelegate.STATE_INIT || mtcState == MtcDelegate.STATE_LOGOUTED ||
                    mtcState == MtcDelegate.STATE_LOGINFAILED) {
                login();
            } else if (mtcState == MtcDelegate.STATE_LOGINED) {
                onNetChangedLogined();
            }
        }
    }

    /**
     * Empty hook for subclasses, called when the network changes while logged in.
     */
    protected void onNetChangedLogined() {

    }

    public void loginOk() {
        // Puts the client into its background mode right after login, unless a call is active.
        if(isBackground() && !MtcCallDelegate.isCalling()) {
            MtcCli.Mtc_CliWakeup(false);
        }
        String user = MtcDelegate.getLoginedUser();
        RemoteStatusUtils.setLogined(this, user);
        CallLogManager.getInstance().onLogin();
    }

    public void logoutOk() {
        RemoteStatusUtils.setLogouted(this);
        MtcCli.Mtc_CliStop();
        CallLogManager.getInstance().onLogout();
    }

    public void logouted() {
        MtcDelegate.setLoginedUser(null);
        logoutOk();
    }

    public static boolean isBackground() {
        return sBackground;
    }

    /**
     * Acts only on a background to foreground change; repeat calls while already in the foreground
     * do nothing.
     */
    public static void enterForeground() {
        if(MtcDelegate.getLoginedUser() == null) {
            return;
        }
        if(sBackground) {
            sBackground = false;
            refresh(false);
            if(MtcDelegate.isLogined()) {
                // Loading data and the subclass hook need a logged-in session; refresh above may
                // still be logging in.
                MomentCatcherManager.onNeedLoadData();
                sContext.onEnterForeground();
            }
        }
    }

    /**
     * Empty hook for subclasses, called from enterForeground after the data load.
     */
    protected void onEnterForeground() {

    }

    /**
     * Unlike enterForeground, this sets the flag with no refresh or hook; with no logged-in user
     * the flag stays as it is.
     */
    public static void enterBackground() {
        if(MtcDelegate.getLoginedUser() == null) {
            return;
        }
        sBackground = true;
    }

    @Override
    public void mtcSettingsSystemChanged(MtcSettingsSystemObserver mtcSettingsSystemObserver) {
        sAutoTime = getAutoTime(this);
    }

    public static boolean isAutoTime() {
        // The setting is 0 when off or missing, so any positive value counts as automatic time.
        return sAutoTime > 0;
    }

    private static int getAutoTime(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME, 0);
    }

    /**
     * A logged-in client is refreshed and a failed or logged-out one logs in again; other states
     * are left alone.
     */
    public static void refresh(boolean checkAll) {
        if(MtcDelegate.getLoginedUser() == null) {
            return;
        }
        if (!MtcDelegate.userValid()) {
            return;
        } else {
            log("JApplication refresh loginState:" + MtcDelegate.getState());
            switch (MtcDelegate.getState()) {
                case MtcDelegate.STATE_LOGINED:
                    MtcDelegate.refresh();
                    break;
                case MtcDelegate.STATE_LOGINFAILED:
                case MtcDelegate.STATE_LOGOUTED:
                    MtcDelegate.login(0);
                    break;
            }
        }
    }

    /**
     * Created on first use and reused afterwards; there is no locking, so it is meant to be used
     * from one thread.
     */
    public BaseFacebookHelper getDefaultFacebookHelper() {
        if(mFacebookHelper == null) {
            mFacebookHelper = new BaseFacebookHelper();
        }
        return mFacebookHelper;
    }

    private static boolean isAppOnForeground() {
        return sStartedActivityCount > 0;
    }

    protected static void log(String details) {
        MtcLog.log(TAG, details);
    }

    /**
     * Also used as the request code of the notification's PendingIntent.
     */
    private static final int ZTALK_APPLIVE_NOTIFICATION_ID = 0x1300;

    private static void initLiveService(Context context) {
        // The factory is set after the service is started, so it is in place when
        // openFrontNotification builds a notification below.
        AppLiveManager.getInstance().startLiveService();
        AppLiveManager.getInstance().setNotificationFactory(new AppLiveManager.NotificationFactory() {
            @Override
            public Notification createNotification(Context context) {
                PendingIntent contentIntent = PendingIntent.getActivity(context, ZTALK_APPLIVE_NOTIFICATION_ID,
                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
                // Minimum priority, no sound and alerting only once keep the notification quiet;
                // the channel id must match getChannelId below.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"Amber_eztalk_4864")
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(context.getResources().getString(R.string.applive_forground_notifocation_desc))
                        .setSmallIcon(R.drawable.push_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push_large_icon))
                        .setPriority(Notification.PRIORITY_MIN)
                        .setAutoCancel(false)
                        .setOnlyAlertOnce(true)
                        .setSound(null)
                        .setContentIntent(contentIntent);
                return mBuilder.build();
            }

            @Override
            public String getChannelId(Context context) {
                return "Amber_eztalk_4864";
            }

            @Override
            public String getChannelName(Context context) {
                return context.getResources().getString(R.string.app_name);
            }

            @Override
            public int getChannelImportance(Context context) {
                return NotificationManager.IMPORTANCE_MIN;
            }

            @Override
            public int getNotificationId(Context context) {
                return ZTALK_APPLIVE_NOTIFICATION_ID;
            }
        });
        // On Android O and later, a timer shows the notification again every 10 minutes (10 * 60 *
        // 1000 ms), on top of showing it once now.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            AppLiveManager.getInstance().openFrontNotification();
            TimeTickerManager.getInstance().registerTimeTicker(context, new TimeTickerManager.AbsTimeTickerRunnable(context, "force_notification_check", true, true, 10 * 60 * 1000) {
                @Override
                public boolean onPerform(Context context, int timerType) {
                    AppLiveManager.getInstance().openFrontNotification();
                    // Returns true every time, so the timer task reports each run as done.
                    return true;
                }
            });
        }
    }
}

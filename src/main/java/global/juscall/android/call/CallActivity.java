/*
 * Runs the screen for one outgoing call. It reads the launching intent and sets up call-mode audio
 * behind a microphone permission check. It then places the call through the call engine after a
 * handler delay, and follows the engine's delegate callbacks through a numeric session state in
 * mSessState. That state and mSessId drive the operation layer's texts and layouts, the ongoing
 * notification, the tones, the proximity sensor and the error banner. The audio route among
 * receiver, headset, speaker and Bluetooth is recomputed on plug, Bluetooth and user events. When
 * the engine reports the end, term() tears the session down, and the end-code switch decides
 * whether the screen closes at once, closes after a handler delay, or stays open.
 */
package global.juscall.android.call;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amber.lib.statistical.StatisticalManager;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.app.JMainActivity;
import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.bluetooth.MtcBluetoothHelper;
import com.cyvabex.call.CallConstants;
import com.cyvabex.call.CallData;
import com.cyvabex.call.Statistics;
import com.cyvabex.call.layer.CallLayerManager;
import com.cyvabex.call.layer.LayerSyncManager;
import com.cyvabex.call.layer.OperationLayer;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcCallExt;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcMedia;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.cloud.lemon.MtcUtil;
import com.cyvabex.cloud.zmf.Zmf;
import com.cyvabex.cloud.zmf.ZmfAudio;
import com.cyvabex.cloud.zmf.ZmfObserver;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcCallDelegate;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.sdk.MtcDiag;
import com.cyvabex.sdk.MtcHeadsetPlugReceiver;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.sdk.MtcOrientationListener;
import com.cyvabex.sdk.MtcProximity;
import com.cyvabex.sdk.MtcTermRing;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.PermissionUtils;
import com.cyvabex.util.Utils;
import com.cyvabex.widget.CancelableTextView;

import global.juscall.android.ad.AmberAds;
import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.PrefUtils;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.windowactivity.BaseShowWebWindowActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation makes the permissions library generate CallActivityPermissionsDispatcher. Call
 * mode is started through it so the RECORD_AUDIO check runs first, and onRequestPermissionsResult
 * forwards results to it.
 */
@RuntimePermissions
public class CallActivity extends BaseTapJoySessionActivity implements MtcCallDelegate.Callback,
        MtcDelegate.Callback, MtcHeadsetPlugReceiver.Callback,
        MtcBluetoothHelper.Callback, MtcOrientationListener.Callback,
        ZmfObserver, ViewPager.OnPageChangeListener, CallConstants, RemoteConfigManager.ConfigListener {

    private static final String TAG = "CallActivity";

    // Request code.
    private static final int REQUEST_MAIN = 1;
    /**
     * Request codes are only passed to finishActivity, which closes any activity started for
     * result with them when the call screen goes away.
     */
    private static final int REQUEST_SNS_MESSAGE = 3;

    // Type of Audio device.
    private static final int AUDIO_RECEIVER = 0;
    /**
     * Route values double as indexes into AUDIO_STRINGS and into CallAudioAdapter's drawable
     * array, so their order must match those arrays.
     */
    private static final int AUDIO_HEADSET = 1;
    private static final int AUDIO_SPEAKER = 2;
    private static final int AUDIO_BLUETOOTH = 3;
    /**
     * Holds labels for receiver, headset and speaker only; CallAudioAdapter takes the Bluetooth
     * row's label (value 3) from the Bluetooth helper's name list instead of from this array.
     */
    private static final int[] AUDIO_STRINGS = new int[]{R.string.Receiver, R.string.Headset, R.string.Speaker};

    // Messages.
    private static final int MSG_SESS_CALL = 0;
    /**
     * Each code is a Handler what value. MyHandler's switch maps codes to activity methods, and a
     * code without a case there is ignored if it arrives.
     */
    private static final int MSG_SESS_TERM = 1;
    private static final int MSG_AUDIO_SWITCH = 4;
    private static final int MSG_STATISTICS_CLICKED_TIME_OUT = 5;
    private static final int MSG_CALL_DISCONNECTED = 7;
    private static final int MSG_DID_RESUME = 8;
    private static final int MSG_DECLINE = 10;
    private static final int MSG_ANSWER = 11;
    private static final int MSG_LOAD_AD = 12;
    private static final int MSG_BRING_TO_FOREGROUND = 13;
    private static final int MSG_SPEAK_AUTO_ANSWER = 14;
    private static final int MSG_RECOGNIZE = 15;
    private static final int MSG_QUERY_ONLINE_CONFIG = 17;

    /**
     * On a fresh instance, onCreate removes the notification and finishes when it sees this extra.
     * On a running instance, handleIntent ignores such an intent, so the current call keeps its
     * screen.
     */
    private static final String EXTRA_NOTIFY_CALL = "global.android.juscall.call.CallActivity.notify_call";
    public static final String EXTRA_SHOW_PERMISSION_DIALOG = "global.android.juscall.call.CallActivity.show_permission_dialog";
    /**
     * Added by bringToForeground so that handleIntent returns without starting another call.
     */
    private static final String EXTRA_BRING_TO_FRONT = "extra_bring_to_front";

    /**
     * Passed to every ToneGenerator here; ToneGenerator takes 0 to 100 as a percentage of the
     * stream volume, so tones play at the full stream volume.
     */
    private static final int TONE_RELATIVE_VOLUME = 100;

    /**
     * In seconds. mtcCallDelegateTermed reports a call that ends while still in state 6 after at
     * least this long, compared as 20 * 1000 = 20000 ms of elapsedRealtime.
     */
    private static final int CALL_ALWAYS_CONNECTING_THRESHOLD = 20;

    // Video states.
    public static final int VIDEO_CURRENT = -1;
    /**
     * isVideo treats any value below VIDEO_VOICE_ONLY as video, so VIDEO_CAMERA_OFF (2) and
     * VIDEO_CURRENT (-1) both count as video calls.
     */
    public static final int VIDEO_CAMERA_OFF = 2;
    public static final int VIDEO_VOICE_ONLY = 3;

    private AudioManager mAudioManager;
    /**
     * One third of the music stream's maximum, computed in onCreate with integer division; a
     * maximum of 15 gives 5. Volume keys and guaranteeMinMusicVolume keep the music stream from
     * going below it.
     */
    private int mMinMusicVolume;

    private ViewGroup mViewMain;

    private CallLayerManager mCallLayerManager;

    private ImageView mImgBg;
    private CancelableTextView mTxtError;
    private FrameLayout mTxtErrorContainer;
    private Statistics mStatistics;
    /**
     * Counts quick taps on the statistic button; onStatistic toggles the panel on the third tap,
     * and the 500 ms timeout resets the count.
     */
    private int mViewStatisticClicked;

    private String mUri;          // Normalized peer uri.
    private String mUserUri;      // User uri.

    private String mDisplayName;  // Display name of the peer.
    private String mDefaultName;  // Default name of the peer.
    /**
     * elapsedRealtime on entry to state 6. Used for the connecting-duration event when talking
     * starts and for the always-connecting check when the call ends.
     */
    private long mConnectingStartTime;

    /**
     * INVALIDID means there is no live session. finish and onDestroy ask the engine to terminate
     * only while the id is valid and clear it right after, so a second call of either does not
     * terminate again.
     */
    private int mSessId = MtcConstants.INVALIDID;
    /**
     * Numeric call state: isCalling covers 1 to 9 and isTalking covers 6 to 9. Change it only
     * through setSessState so the operation layer stays in step.
     */
    private int mSessState = 0;

    private int mVideo = VIDEO_VOICE_ONLY;
    /**
     * Wall-clock time at which talking began, used as the notification chronometer base.
     * startCallEndedActivity reads a non-zero value as a call that reached talking, before finish
     * resets it to 0.
     */
    private long mNotificationBase;
    private boolean mNotificationShown = false;

    /**
     * At most one generator is held at a time; every tone method releases the previous one first
     * through ringBackStop.
     */
    private ToneGenerator mToneGenerator;
    private MtcTermRing mTermRing;

    /**
     * Failure counters that switch sample rates. After an output start failure, output moves from
     * 16000 to 44100 Hz. After an input failure or any handled audio error, input does the same.
     * mCallAudioErrorTime also caps recovery attempts at three.
     */
    private int mCallAudioOutputFailedTime = 0;
    private int mCallAudioInputFailedTime = 0;
    private int mCallAudioErrorTime = 0;

    /**
     * Current route, one of the AUDIO_* values. It is reapplied with setAudio(mAudio) after audio
     * restarts and when a regular phone call ends.
     */
    private int mAudio;
    /**
     * True between setCallMode and clearCallMode. setCallMode returns early while it is set, so
     * audio is started once per call mode.
     */
    private boolean mCallMode;

    /**
     * Banner inputs: a pause reported for the call, an interruption by a regular phone call, and
     * the last receive-side audio network status. A status of -2 or lower gives the
     * poor-connection text; -3 or lower arms the 30 s disconnect timer.
     */
    private boolean mPaused;
    private boolean mPausedByCS;
    /**
     * Nothing here sets it back to false, so the poor-connection text is shown at most once per
     * activity instance.
     */
    private boolean mPoorShown = false;
    private int mAudioNetSta = 0;

    /**
     * Origin taken from the intent's from extra and attached to the tracking events of this call.
     */
    private String mTrackFrom;

    private MtcHeadsetPlugReceiver mHeadsetPlugReceiver;
    private MtcBluetoothHelper mBluetoothHelper;

    /**
     * Set to 2 by mtcCallDelegateOutgoing and back to 0 once talking. getCallDirectionType maps 1
     * to incoming and 2 to outgoing.
     */
    private int mDirection = 0;

    private AlertDialog mAddFriendDialog;
    private AlertDialog mAlertDialog;
    private AlertDialog mAnswerAlertDialog;
    private AlertDialog mAudioErrorDialog;
    private AlertDialog mMobileNetPromptDialog;

    /**
     * Tablet mode ignores orientation callbacks and refreshes the layer layout on configuration
     * changes instead.
     */
    private boolean mPadMode;

    /**
     * MyHandler holds only a weak reference, so pending delayed messages do not keep a destroyed
     * activity alive; a message that arrives after collection is dropped.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * The layer this screen drives for state text, buttons, timer, dialpad and audio controls;
     * most state changes here are mirrored into it.
     */
    private OperationLayer mOperationLayer = new OperationLayer(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate so the screen turns on, shows over the
        // lock screen and stays on for the whole call.
        final Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        window.setAttributes(attributes);
        showSystemUI();

        super.onCreate(savedInstanceState);

        mPadMode = Utils.isPad(this);
        setContentView(R.layout.activity_call);

        // initViews must run before initLayers, because the layer attaches to mViewMain and
        // reports events that touch the banner views.
        initViews();
        initLayers();

        // Re-created from a saved state: the call UI cannot be restored, so go back to the main screen.
        if (savedInstanceState != null) {
            log("re-initialized");
            JMainActivity.start(getApplicationContext());
            finish();
            return;
        }

        // This activity had been launched from history, not for a new call.
        // So this activity should be finished directly.
        final Intent intent = getIntent();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) > 0) {
            log("LAUNCHED_FROM_HISTORY");
            JMainActivity.start(getApplicationContext());
            finish();
            return;
        }

        // Every early exit here runs before the audio manager, receivers and callbacks are set up.
        // finish checks those fields for null, and startCallEndedActivity does nothing because no
        // uri is set yet.
        if (intent.getBooleanExtra("new_logs_intent", false)) {
            log("LAUNCHED_FROM_NEW_LOGS");
            JMainActivity.start(getApplicationContext());
            finish();
            return;
        }

        // A termed intent reaching a new instance has no call left to show, so the activity
        // closes. onNewIntent sends the same extra to mtcCallDelegateTermed instead.
        if (intent.getBooleanExtra("termed", false)) {
            log("onCreate TERMED");
            finish();
            return;
        }

        if (intent.getBooleanExtra(EXTRA_NOTIFY_CALL, false)) {
            log("onCreate INTENT_FROM_NOTIFICATION");
            removeNotification();
            finish();
            return;
        }

        // If intent from expired notification, finish it.
        int callId = intent.getIntExtra("call_id", MtcConstants.INVALIDID);
        // Only a call id whose engine state is still 2 passes this check. INVALIDID, the default
        // when the extra is missing, skips it.
        if (callId != MtcConstants.INVALIDID && MtcCall.Mtc_CallGetState(callId) != 2) {
            log("onCreate INTENT_FROM_EXPIRED_CALL_ID callId:" + callId);
            finish();
            return;
        }

        // If call had already been termed, finish it.
        CallData callData;
        // CallData is a per-call record keyed by id. A termed record is removed here so later
        // lookups do not find it.
        if (callId != MtcConstants.INVALIDID) {
            callData = CallData.get(callId);
            if (callData != null) {
                if (callData.isTermed()) {
                    CallData.remove(callId);
                    finish();
                    return;
                }
            }
        }

        mAudioManager = (AudioManager) getApplication().getSystemService(AUDIO_SERVICE);
        mMinMusicVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3;

        mHeadsetPlugReceiver = new MtcHeadsetPlugReceiver();
        mHeadsetPlugReceiver.setCallback(this);

        mBluetoothHelper = new MtcBluetoothHelper(getApplicationContext());
        mBluetoothHelper.setCallback(this);

        // Registers for remote config. onConfigChanged then either logs out or schedules the next
        // refresh.
        RemoteConfigManager.getInstance().addListener(this);

        log("onCreate");
        // setCallback replaces the call delegate's single callback, which is why onDestroy clears
        // it only if it still points here; MtcDelegate and Zmf take this activity as one
        // registered listener.
        MtcCallDelegate.setCallback(this);
        MtcDelegate.registerCallback(this);
        Zmf.addObserver(this);

        // Runs after all callbacks are registered, so engine events for a call placed from this
        // intent reach this activity.
        handleIntent(intent);

        // Removing first leaves exactly one config query pending, here and in onConfigChanged.
        mHandler.removeMessages(MSG_QUERY_ONLINE_CONFIG);
        mHandler.sendEmptyMessage(MSG_QUERY_ONLINE_CONFIG);
    }

    @Override
    protected void onDestroy() {
        log("onDestroy:" + mSessState + " mSessId:" + mSessId);

        // If call is not terminated, terminate it.
        if (mSessId != MtcConstants.INVALIDID) {
            // Code 1000 is the same code that onEnd and mtcCallDelegateTermAll pass for an
            // ordinary local hang-up.
            MtcCall.Mtc_CallTerm(mSessId, 1000, "");
            mSessId = MtcConstants.INVALIDID;
        }

        if (mNotificationShown) {
            removeNotification();
        }

        finishActivity(REQUEST_MAIN);
        finishActivity(REQUEST_SNS_MESSAGE);

        if (mTermRing != null) {
            mTermRing.release();
            mTermRing = null;
        }

        // These steps repeat those in finish. ringBackStop and the term ring release both check
        // for null, so running them again after finish does nothing more.
        ringBackStop();
        clearCallMode();
        Zmf.removeObserver(this);

        RemoteConfigManager.getInstance().removeListener(this);

        if (mHeadsetPlugReceiver != null) {
            mHeadsetPlugReceiver.setCallback(null);
        }
        if (mBluetoothHelper != null) {
            mBluetoothHelper.setCallback(null);
        }

        MtcDelegate.unregisterCallback(this);

        // Stops the proximity sensor that setProximitySensor may have started for the receiver
        // route.
        MtcProximity.stop();

        super.onDestroy();

        // Cleared only if it still points here, because a newer CallActivity may already have
        // registered itself in its own onCreate.
        if (MtcCallDelegate.getCallback() == this) {
            MtcCallDelegate.setCallback(null);
        }
    }

    @Override
    public void finish() {
        log("finish:" + mSessState + " mSessId:" + mSessId);
        // With a live session, finish only asks the engine to terminate. The call-ended screen
        // opens only when no session is left, for example after mtcCallDelegateTermed's term() has
        // cleared mSessId.
        if (mSessId != MtcConstants.INVALIDID) {
            MtcCall.Mtc_CallTerm(mSessId, 1000, "");
            mSessId = MtcConstants.INVALIDID;
        } else {
            startCallEndedActivity();
        }

        // Reset only after startCallEndedActivity above has read it to choose between the rebate
        // path and the plain call-ended screen.
        mNotificationBase = 0;

        Utils.logStackTrace("CallActivity.finish");

        finishActivity(REQUEST_MAIN);
        finishActivity(REQUEST_SNS_MESSAGE);

        if (mTermRing != null) {
            mTermRing.release();
            mTermRing = null;
        }

        ringBackStop();
        clearCallMode();
        Zmf.removeObserver(this);

        if (mHeadsetPlugReceiver != null) {
            mHeadsetPlugReceiver.setCallback(null);
        }

        if (mBluetoothHelper != null) {
            mBluetoothHelper.setCallback(null);
        }

        MtcDelegate.unregisterCallback(this);

        super.finish();
    }

    @Override
    protected void onStart() {
        log("onStart");
        super.onStart();
        // When the shortcut-pop preference equals 3, banner ads are loaded. The ad helper's
        // existing banner manager is reused if there is one; otherwise one is requested with the
        // result ad id.
        if (PrefUtils.getPopCreateShortCut(this) == 3) {
            Log.i("dbg", "符合请求广告标准");
            if (AmberAds.getInstance(this).mAmberBannerManager != null) {
                AmberAds.getInstance(this).LoadRequestBannerAds();
            } else {
                AmberAds.getInstance(this).RequestBannerAds(this, getString(R.string.amber_ad_result_id));
            }
        }
    }

    @Override
    protected void onStop() {
        log("onStop");
        super.onStop();
    }

    @Override
    protected void onResume() {
        log("onResume");
        super.onResume();
        // Sends a page-view event on every resume, not once per call.
        StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "callactivity_pv");
        // In the foreground the ongoing notification is not needed; onPause posts it again while
        // the call is active.
        if (mNotificationShown) {
            removeNotification();
        }

        // Without showing the volume UI, lifts the music stream to its floor if call output uses
        // that stream.
        guaranteeMinMusicVolume(false);
        mOperationLayer.onActivityResume();

        // didResume runs 500 ms later to regain voice-call audio focus while talking; onPause
        // cancels it if the screen leaves first.
        mHandler.sendEmptyMessageDelayed(MSG_DID_RESUME, 500);
    }

    @Override
    protected void onPause() {
        log("onPause");
        super.onPause();

        mHandler.removeMessages(MSG_DID_RESUME);

        // isCalling covers states 1 to 9, so an idle or ended screen removes any notification
        // instead of posting one.
        if (isCalling()) {
            postNotification();
        } else if (mNotificationShown) {
            removeNotification();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        log("onNewIntent");
        // A termed intent delivers the end of the call to this running instance, using the
        // call_id, stat_code and term_reason extras; stat_code defaults to 0.
        if (intent.getBooleanExtra("termed", false)) {
            int dwSessId = intent.getIntExtra("call_id", MtcConstants.INVALIDID);
            int dwCode = intent.getIntExtra("stat_code", 0);
            String reason = intent.getStringExtra("term_reason");
            mtcCallDelegateTermed(dwSessId, dwCode, reason);
        } else {
            // A finishing activity ignores other intents so it cannot start a new call while
            // closing.
            if (!isFinishing()) {
                handleIntent(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides the statistics panel. Otherwise the task goes to the background instead
        // of finishing, so the call keeps running.
        if (mStatistics != null && mStatistics.isShow()) {
            mStatistics.hideStat();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are handled here so they change the stream that call output actually uses.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int streamType = getStreamType();
            // In communication mode on the voice-call stream, the system handling already targets
            // the right stream, so the key is passed on.
            if (mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION && streamType == AudioManager.STREAM_VOICE_CALL) {
                return super.onKeyDown(keyCode, event);
            }

            int direction = keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE;

            // Lowering the music stream stops at mMinMusicVolume. At or below the floor, the key
            // sets the volume to the floor and shows the UI: with a floor of 5, pressing down at 5
            // leaves 5.
            if (streamType == AudioManager.STREAM_MUSIC && direction == AudioManager.ADJUST_LOWER
                    && mMinMusicVolume >= mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                guaranteeMinMusicVolume(true);
            } else {
                mAudioManager.adjustStreamVolume(streamType, direction, AudioManager.FLAG_SHOW_UI);
            }

            // The key is consumed so the system does not adjust a second stream as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only when call output uses the music stream. A volume at or below the floor is set to
     * the floor, so 2 with a floor of 5 becomes 5, and a volume equal to the floor is set again
     * unchanged.
     */
    private void guaranteeMinMusicVolume(boolean showUi) {
        int streamType = getStreamType();
        if (streamType != AudioManager.STREAM_MUSIC) {
            return;
        }

        if (mMinMusicVolume >= mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            mAudioManager.setStreamVolume(streamType, mMinMusicVolume, showUi ? AudioManager.FLAG_SHOW_UI : 0);
        }
    }

    /**
     * Called after route changes and when call mode starts. Like the floor, it acts only on the
     * music stream and raises it to its maximum without showing UI.
     */
    private void setMusicVolumeToMax() {
        final int streamType = getStreamType();
        if (streamType != AudioManager.STREAM_MUSIC) {
            return;
        }
        mAudioManager.setStreamVolume(streamType,
                mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Passing false recomputes the banner without the alert tone, since only the configuration
        // changed.
        setErrorText(false);

        // Reapplies the state text: states 2, 3, 5, 6 and 10 get their fixed strings, and other
        // states show the network hint only when MtcDelegate.getNet() returns -2.
        switch (mSessState) {
            case 2:
                mOperationLayer.setStateText(getString(R.string.Answering), true, false);
                break;
            case 3:
                mOperationLayer.setStateText(getString(R.string.Calling), true, false);
                break;
            case 5:
                mOperationLayer.setStateText(getString(R.string.Ringing), true, false);
                break;
            case 6:
                mOperationLayer.setStateText(getString(R.string.Connecting), true, false);
                break;
            case 10:
                mOperationLayer.setStateText(getString(R.string.Call_disconnected), false, false);
                break;
            default:
                if (MtcDelegate.getNet() == -2) {
                    mOperationLayer.setStateText(getString(R.string.Please_check_the_network_connection), false, false);
                }
                break;
        }

        // Tablets recompute the layer layout for the new configuration.
        if (mPadMode && null != mOperationLayer) {
            mOperationLayer.updateViewLayoutInPad();
        }
    }

    /**
     * States 1 to 9 count as an active call; 0, 10, 12 and 13 do not.
     */
    public boolean isCalling() {
        return mSessState > 0 && mSessState <= 9;
    }

    /**
     * States 6 to 9. State 6 is set on connecting and 7 on talking, so the connecting phase
     * already counts as talking here.
     */
    public boolean isTalking() {
        return mSessState >= 6 && mSessState <= 9;
    }

    /**
     * State 13 is set before terminating, so mtcCallDelegateTermed sees code 1002 with last state
     * 13 and finishes at once instead of showing the busy text.
     */
    public void decline() {
        setSessState(13);
        MtcCall.Mtc_CallTerm(mSessId, 1002, "");
        mtcCallDelegateTermed(mSessId, 1002, "");
    }

    /**
     * Starts an outgoing call from intent data: state 3, the video mode, the user name and the
     * default route. If call mode is already on, the call is posted. Otherwise call mode is
     * requested behind the permission check, and its onAudioStartOk posts the call.
     */
    private void mtcCallDelegateCall(String uri, String defaultName,
                                     boolean video) {
        log("mtcCallDelegateCall: uri: " + uri + ", defaultName" + defaultName);

        Utils.checkUri(uri);

        // Cancels a pending end tone and a scheduled finish from an earlier call, so a redial on
        // this screen is not closed by the old call's timer.
        ringTermStop();
        if (mHandler.hasMessages(MSG_SESS_TERM)) {
            mHandler.removeMessages(MSG_SESS_TERM);
        }
        // A repeated request for the uri already in use is ignored while the state is not 0.
        if (mSessState != 0 && TextUtils.equals(mUri, uri)) {
            return;
        }
        setUri(uri);
        setSessState(3);
        setVideo(video ? VIDEO_CAMERA_OFF : VIDEO_VOICE_ONLY);

        setUser(mUri, defaultName);
        mOperationLayer.setStateText(getString(R.string.Calling), true, false);

        // Refreshes the notification only if one is showing, so it carries the Calling state.
        if (mNotificationShown) {
            postNotification();
        }


        mOperationLayer.setButtonSetEnabledNormal(true);

        // Clears pause, interruption and network flags left from an earlier call so the banner
        // starts empty.
        mPaused = false;
        mPausedByCS = false;
        mAudioNetSta = 0;
        if (mAddFriendDialog != null) {
            mAddFriendDialog.dismiss();
            mAddFriendDialog = null;
        }

        if (mCallMode) {
            postCall(video, uri, defaultName);
        } else {
            // The generated dispatcher checks RECORD_AUDIO first. If it is refused,
            // onRequestAudioPermissionDenied shows a dialog whose button ends the call.
            CallActivityPermissionsDispatcher.setCallModeWithPermissionCheck(this, false, false);
        }

        // Chosen after call mode was requested. If call mode is not on yet, setAudio and
        // toggleSpeaker only update the layer and mAudio, because hardware changes are guarded by
        // inCallMode.
        setAudio(getDefaultAudio());

    }

    private void postCall(boolean video, String uri, String defaultName) {
        postCall(video, uri, defaultName, 200);
    }

    /**
     * The call is placed through MSG_SESS_CALL after delay ms when logged in, otherwise after 5000
     * ms. mtcDelegateStateChanged reposts a still-pending call with no delay when state 16
     * arrives.
     */
    private void postCall(boolean video, String uri, String defaultName, int delay ) {
        Message message = mHandler.obtainMessage(MSG_SESS_CALL, new Contact(uri, defaultName, video));
        mHandler.sendMessageDelayed(message, MtcDelegate.isLogined() ? delay : 5000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher then runs setCallMode or onRequestAudioPermissionDenied according to the
        // result.
        CallActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onRequestAudioPermissionDenied() {
        // The dialog's button terminates the session, tears it down with term() and closes the
        // screen.
        PermissionUtils.showMicrophonePermissionNotGrantedDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MtcCall.Mtc_CallTerm(mSessId, 1000, "");
                term();
                finish();
            }
        });
    }

    @Override
    public void onConfigChanged() {
        // On each config load, a forced logout wins. Otherwise the next query is scheduled 30 * 60
        // * 1000 = 1,800,000 ms out, replacing any pending one.
        if (RemoteConfigManager.getInstance().needForceLogout(this)) {
            MtcDelegate.logout();
        } else {
            mHandler.removeMessages(MSG_QUERY_ONLINE_CONFIG);
            mHandler.sendEmptyMessageDelayed(MSG_QUERY_ONLINE_CONFIG, 30 * 60 * 1000);
        }
    }

    @Override
    public void mtcCallDelegateOutgoing(int sessId) {
        log("mtcCallDelegateOutgoing: dwSessId: " + sessId + ", mSessId:" + mSessId);
        // Callbacks for other sessions are ignored; most session callbacks below filter on mSessId
        // the same way.
        if (sessId != mSessId) {
            return;
        }

        // The local ringback tone plays until connecting, term or finish calls ringBackStop.
        ringBack();

        Tracker.track("callOutgoing", "from", mTrackFrom);
        // mtcCallDelegateAlerted requires state 4 before it moves the call to ringing.
        setSessState(4);
        mDirection = 2;
    }

    @Override
    public void mtcCallDelegateAlerted(int sessId, int alertType) {
        log("mtcCallDelegateAlerted: dwSessId: " + sessId + ", mSessId:" + mSessId);
        if (sessId != mSessId) {
            return;
        }
        // Only alert types 2001 and 2002 arriving in state 4 move the call to state 5 with the
        // Ringing text. Any other alert, or a repeat in state 5, is only tracked.
        if ((alertType == 2001 || alertType == 2002)
                && mSessState == 4) {
            Tracker.track("callAlertedRing", "from", mTrackFrom, "call_alert_type", String.valueOf(alertType));
            setSessState(5);
            mOperationLayer.setStateText(getString(R.string.Ringing), true, false);
            if (mNotificationShown) {
                postNotification();
            }
        } else {
            Tracker.track("callAlerted", "from", mTrackFrom, "call_alert_type", String.valueOf(alertType));
        }
    }

    /**
     * This screen does not handle incoming calls; the callback is left empty.
     */
    @Override
    public void mtcCallDelegateIncoming(int sessId) {
    }

    @Override
    public void mtcCallDelegateConnecting(int sessId) {
        log("mtcCallDelegateConnecting: dwSessId: " + sessId + ", mSessId: " + mSessId);
        if (sessId != mSessId) {
            return;
        }
        // Marks the start of connecting for the duration event and the 20 s always-connecting
        // check.
        mConnectingStartTime = SystemClock.elapsedRealtime();

        Tracker.track("callConnecting", "from", mTrackFrom);

        ringBackStop();
        // States 0 to 2 connect silently; states 3 to 5, the outgoing phases, vibrate once for 123
        // ms.
        if (mSessState > 2) {
            vibrate();
        }
        setSessState(6);
        mOperationLayer.setStateText(getString(R.string.Connecting), true, false);

        if (mNotificationShown) {
            postNotification();
        }
    }

    @Override
    public void mtcCallDelegateTalking(int sessId) {
        log("mtcCallDelegateTalking: dwSessId: " + sessId + ", mSessId: " + mSessId);
        if (sessId != mSessId) {
            return;
        }
        Tracker.trackCallConnected();

        // Talking cancels the 30 s disconnect watchdog armed by a bad network status.
        if (mHandler.hasMessages(MSG_CALL_DISCONNECTED)) {
            mHandler.removeMessages(MSG_CALL_DISCONNECTED);
        }

        // If talking arrives without a connecting callback, connecting runs first so its start
        // time, stopped ringback and state 6 are in place.
        if (mSessState < 6) {
            mtcCallDelegateConnecting(sessId);
        }

        mPaused = false;
        mPausedByCS = false;
        mAudioNetSta = 0;

        mOperationLayer.resetStateText();

        // Only the first talking event in state 6 moves to state 7 and starts the timer. Later
        // talking callbacks find state 7 and keep the original base time.
        if (mSessState == 6) {
            long connectedDurationTime = SystemClock.elapsedRealtime() - mConnectingStartTime;
            Tracker.track("callTalking", "from", mTrackFrom, "call_connecting_duration", String.valueOf(connectedDurationTime / 1000));
            setSessState(7);
            mDirection = 0;

            long time = SystemClock.elapsedRealtime();

            mOperationLayer.setBaseTime(time);
            mOperationLayer.startTimer();

            // Wall-clock base for the notification chronometer, separate from the elapsedRealtime
            // base of the on-screen timer.
            mNotificationBase = System.currentTimeMillis();
            if (mNotificationShown) {
                postNotification();
            }
        }

        setErrorText();
        mOperationLayer.onTalking();

    }

    /**
     * The video callbacks are no-ops. term() still calls mtcCallDelegateStopVideo, which therefore
     * has no effect.
     */
    @Override
    public void mtcCallDelegateStartVideo(int sessId) {
    }

    @Override
    public void mtcCallDelegateStopVideo(int sessId) {
    }

    @Override
    public void mtcCallDelegateStartPreview() {
    }

    @Override
    public void mtcCaptureEnableRotationChanged() {
    }

    @Override
    public void mtcCallDelegateVideoSendAdviceChanged(int sessId, boolean on) {
    }

    @Override
    public void mtcCallDelegateVideoReceiveStaChanged(int sessId, int sta) {
    }

    /**
     * Sends a diagnostic with the end code, current state, the engine's last error, the peer uri
     * and the server call id. Locale.US keeps the numbers in ASCII digits on every locale.
     */
    private void helpFeedback(int stateCode) {
        MtcDiag.feedback(0, String.format(Locale.US, "call_error:%d %d %s %s<%s>",
                stateCode, mSessState, MtcUtil.Mtc_GetLastError(), mUri, MtcCallExt.Mtc_CallGetServerCallId(mSessId)));
    }

    @Override
    public void mtcCallDelegateTermed(int sessId, int stateCode, String reason) {
        log("mtcCallDelegateTermed: dwSessId: " + sessId);

        // errorStateCode drives the diagnostics switch, while stateCode, possibly rewritten,
        // drives the UI switch below.
        int errorStateCode;
        Map<String, String> sMap = new HashMap<>();
        // Record why the call ended.
        if (MtcDelegate.getNet() == -2) {
            errorStateCode = -8;
            sMap.put("NET_UNVAILABLE", Integer.toString(errorStateCode));
            StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);

        } else if (!MtcDelegate.isLogined()) {
            errorStateCode = -9;
            sMap.put("NOT_LOGINED", Integer.toString(errorStateCode));
            StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
        } else {
            // Code 1205 in state 5 or 0 is shown as no answer: stateCode becomes 1100 while the
            // diagnostics still see 1205. For example, a ringing call ended with 1205 shows
            // No_answer and the no-answer layout.
            if (stateCode == 1205) {
                if (mSessState == 5 || mSessState == 0) {
                    stateCode = 1100;
                    errorStateCode = 1205;
                } else {
                    errorStateCode = 1205;
                }
            } else {
                errorStateCode = stateCode;
            }
        }

        // Each listed code sends a dial-end-reason event, and all but 1211 also send feedback.
        // sMap is reused, so the UI switch below sends it again with a second key added.
        switch (errorStateCode) {
            case 1207:
                helpFeedback(errorStateCode);
                sMap.put("INTERNAL", Integer.toString(errorStateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                break;
            case -1:
                helpFeedback(errorStateCode);
                sMap.put("FAIL_CALL", Integer.toString(errorStateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                break;

            case 1204:
                helpFeedback(errorStateCode);
                sMap.put("NOT_ACCEPTED", Integer.toString(errorStateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                break;
            case -2:
                helpFeedback(errorStateCode);
                sMap.put("FAIL_ANSWER", Integer.toString(errorStateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                break;
            case 1102:
                helpFeedback(errorStateCode);
                sMap.put("NOT_FOUND", Integer.toString(errorStateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                break;
            case 1200:
                helpFeedback(errorStateCode);
                sMap.put("OTHER", Integer.toString(errorStateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                break;
            // The engine's last error is shortened before tracking. An agent-error:connection
            // message loses the text between its last ':' and its last '-'. Any other message
            // keeps what precedes its first ':', so "abc:def" becomes "abc". An empty message
            // falls back to voice or video.
            case 1211: {
                String errorMessage = MtcUtil.Mtc_GetLastError();
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = getCallVideoType();
                } else if (errorMessage.startsWith("agent-error:connection")) {
                    int index1 = errorMessage.lastIndexOf(':');
                    int index2 = errorMessage.lastIndexOf('-');
                    if (index1 > -1 && index2 > index1) {
                        String s = errorMessage.substring(index1 + 1, index2);
                        errorMessage = errorMessage.replace(s, "");
                    }
                } else {
                    int index = errorMessage.indexOf(':');
                    if (index > -1) {
                        errorMessage = errorMessage.substring(0, index);
                    }
                }

                sMap.put("ERROR_SERVER", Integer.toString(errorStateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);

                Tracker.track("call_server_error", "error_message", errorMessage, "country", MtcProfDb.Mtc_ProfDbGetCountryCode());
                break;
            }
            case 1400:
                helpFeedback(errorStateCode);
                sMap.put("ERROR_CALL_SERVER", Integer.toString(errorStateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                break;
            default:
                break;
        }

        // A call that ends still in state 6 after 20 s or more is reported with the country code
        // and media state.
        if (mSessState == 6 && SystemClock.elapsedRealtime() - mConnectingStartTime >= CALL_ALWAYS_CONNECTING_THRESHOLD * 1000L) {
            Tracker.track("call_always_connecting", "status", MtcProfDb.Mtc_ProfDbGetCountryCode() + " " + MtcCallExt.Mtc_CallMediaState(mSessId));
        }

        Tracker.track("callTermed", "from", mTrackFrom, "state_code", String.valueOf(stateCode));

        // Captured before term() resets the state to 0; every branch below decides on lastState.
        int lastState = mSessState;
        term();

        if (JApplication.isBackground()) {
            JApplication.enterBackground();
        }

        // With the network down, the screen shows the network-unavailable layout and closes after
        // 5 s, unless the call was declined locally in state 13.
        if (MtcDelegate.getNet() == -2 && lastState != 13) {
            mOperationLayer.setLayoutState(STATE_NETWORK_UNAVAILABLE);
            mOperationLayer.setStateText(getString(R.string.Please_check_the_network_connection), false, false);
            ringTerm();
            mHandler.sendEmptyMessageDelayed(MSG_SESS_TERM, 5000);
            return;
        }
        // A call ended by the watchdog (state 10 from callDisconnected) shows the disconnected
        // layout and schedules no finish.
        if (lastState == 10) {
            mOperationLayer.setLayoutState(STATE_DISCONNECTED);
            mOperationLayer.setStateText(getString(R.string.Call_disconnected), false, false);
            ringTerm();
            return;
        }
        // flag picks the outcome: 0 finishes now, a positive value finishes after that many ms
        // with all buttons disabled, and -1 keeps the screen open with stateText. It defaults to a
        // 5000 ms close.
        String stateText = null;
        int flag = 5000;
        switch (stateCode) {
            // No answer plays the error tone once, keeps the screen open and also notifies the
            // call delegate of the termination.
            case 1100:
                stateText = getString(R.string.No_answer);
                ringTerm(R.raw.term_error, 1, false);
                sMap.put("TIMEOUT", Integer.toString(stateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                mOperationLayer.setLayoutState(STATE_NO_ANSWER);
                MtcCallDelegate.notifyCallTerminatedForJusCall(sessId, stateCode);
                flag = -1;
                break;
            case 1101:
                stateText = getString(R.string.Offline);
                ringTerm(R.raw.term_error, 1, false);
                sMap.put("USER_OFFLINE", Integer.toString(stateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                mOperationLayer.setLayoutState(STATE_OFFLINE);
                flag = -1;
                break;
            case 1102:
                stateText = getString(R.string.app_label_hasnot_been_installed, MtcDelegate.getApplicationLabel());
                ringTerm();
                mOperationLayer.setLayoutState(STATE_PEER_NOT_CYVABEX_USER);
                flag = -1;
                break;
            // 1000 and 1107 close the screen: after 1 s with Call_ending when the end was local
            // (state 12 from onEnd or term-all), otherwise after 3 s with Call_ended and the end
            // tone.
            case 1000:
            case 1107:
                sMap.put("REPLACED", Integer.toString(stateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                if (lastState == 12) {
                    flag = 1000;
                    stateText = getString(R.string.Call_ending);
                    break;
                }
                flag = 3000;
                stateText = getString(R.string.Call_ended);
                ringTerm();
                break;
            // Picks the text by phase: states 3 to 5 read as no internet connection, any other as
            // temporarily unavailable. flag stays at 5000.
            case 1210:
                stateText = lastState >= 3 && lastState < 6
                        ? getString(R.string.No_internet_connection) : getString(R.string.Temporarily_unavailable);
                ringTerm();
                sMap.put("TRANSACTION_FAIL", Integer.toString(stateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                mOperationLayer.setLayoutState(STATE_NETWORK_UNAVAILABLE);
                break;
            // Audio-device codes finish at once. -5 comes from the End call button of the
            // microphone error dialog.
            case -10:
            case -5:
                sMap.put("AUDIO_DEVICE", Integer.toString(stateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                flag = 0;
                break;
            // 1002 finishes at once only for a local decline (last state 13). Otherwise it falls
            // through and is shown like 1001, as busy.
            case 1002:
                if (lastState == 13) {
                    sMap.put("DECLINE", Integer.toString(stateCode));
                    StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                    flag = 0;
                    break;
                }
                // Not declined locally: handled as busy.
            case 1001:
                // The engine's reason text, when present, replaces the Busy string.
                stateText = TextUtils.isEmpty(reason) ? getString(R.string.Busy) : reason;
                ringTerm(R.raw.term_error, 1, false);
                sMap.put("BUSY", Integer.toString(stateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                mOperationLayer.setLayoutState(STATE_BUSY);
                flag = -1;
                break;
            default:
                // Other codes in states 3 to 5 play the error tone once and finish when it ends
                // (ringTerm with finish true) rather than by timer. Later states play the end tone
                // and close after 5 s.
                if (lastState >= 3 && lastState < 6) {
                    ringTerm(R.raw.term_error, 1, true);
                    flag = -1;
                } else {
                    ringTerm();
                }
                stateText = getString(R.string.Temporarily_unavailable);
                sMap.put("TEMPORARILY_UNAVAILABLE", Integer.toString(stateCode));
                StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_dialendreason", sMap);
                mOperationLayer.setLayoutState(STATE_TEMPORARILY_UNAVAILABLE);
                break;
        }
        if (flag == 0) {
            finish();
        } else {
            mOperationLayer.setStateText(stateText, false, false);
            // Disabling all buttons keeps the user from acting on a call that is about to close.
            if (flag > 0) {
                mOperationLayer.setButtonSetEnabledAll(false);
                mHandler.sendEmptyMessageDelayed(MSG_SESS_TERM, flag);
            }
        }
    }

    @Override
    public void mtcCallDelegateTermAll() {
        // With no call in progress the screen just closes. Otherwise state 12 marks a local end
        // before the session is terminated, torn down and closed.
        if (mSessState == 0) {
            finish();
            return;
        }

        setSessState(12);
        ringBackStop();
        MtcCall.Mtc_CallTerm(mSessId, 1000, "");
        term();
        finish();
    }

    @Override
    public void mtcCallDelegateInfo(int sessId, String info) {
        if (mSessId != sessId) {
            return;
        }

        // Info messages for this session set the pause flags. Call Resume clears both flags and
        // the network status only if one of the flags was set.
        if (info.equals("Call Pause")) {
            mPaused = true;
            setErrorText();
        } else if (info.equals("Call Interrupt")) {
            mPausedByCS = true;
            setErrorText();
        } else if (info.equals("Call Resume") && (mPaused || mPausedByCS)) {
            mPaused = false;
            mPausedByCS = false;
            mAudioNetSta = 0;
            setErrorText();
        }
    }

    @Override
    public void mtcCallDelegateNetStaChanged(int sessId, boolean video, boolean send, int audioNetSta) {
        // Only the receive side counts; status for the sending side is ignored.
        if (send) {
            return;
        }

        if (mSessId != sessId) {
            return;
        }

        // Video status still refreshes the banner but does not overwrite the audio status.
        if (!video) {
            mAudioNetSta = audioNetSta;
        }
        setErrorText();

        // An audio status above -3 cancels the watchdog, because only -3 or lower arms it.
        if (!video && audioNetSta > -3) {
            mHandler.removeMessages(MSG_CALL_DISCONNECTED);
        }
    }

    @Override
    public void mtcCallDelegatePhoneCallBegan() {
        log("mtcCallDelegatePhoneCallBegan");

        // A regular phone call before talking (state below 7) ends this call. Once talking, the
        // call only releases call-mode audio and tells the engine it is interrupted.
        if (mSessState < 7) {
            onEnd(false);
        } else {
            // Paused the call for phone call.
            clearCallMode();
            MtcCall.Mtc_CallInfo(mSessId, "Call Interrupt");
            if (mSessState == 7) {
                setErrorText();
            }
        }
    }

    @Override
    public void mtcCallDelegatePhoneCallEnded() {
        log("mtcCallDelegatePhoneCallEnded");
        // Call mode is re-acquired through the permission check 1 s later and then the saved route
        // is reapplied; the resume info is sent at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CallActivityPermissionsDispatcher.setCallModeWithPermissionCheck(CallActivity.this, false, false);
                setAudio(mAudio);
            }
        }, 1000);

        MtcCall.Mtc_CallInfo(mSessId, "Call Resume");
        mAudioNetSta = 0;
        setErrorText();
    }


    @Override
    public void mtcCallDelegateStreamDataReceived(int sessionId, String dataId, String data) {
        // Start and stop sync data are logged. All stream data goes to the operation layer,
        // without a session id check.
        if (LayerSyncManager.isStop(dataId) || LayerSyncManager.isStart(dataId)) {
            log("LayerSyncManager, remote data: " + dataId + ", " + data);
        }
        mOperationLayer.handleStreamData(sessionId, dataId, data);
    }

    @Override
    public void mtcCallDelegateStreamFileReceived(int sessionId, String fileName, String filePath) {
        // Only logs the received file, with its size in KiB from integer division by 1024.
        log("fileName:" + fileName + " filePath:" + filePath + " filesize:" + new File(filePath).length() / 1024);
    }

    @Override
    public void mtcCallDelegateAddVideoReq(int sessId) {
    }

    /**
     * Lets the call delegate ask whether this screen holds an active call, in states 1 to 9.
     */
    @Override
    public boolean mtcCallDelegateIsCalling() {
        return isCalling();
    }

    @Override
    public int mtcCallDelegateGetCallId() {
        return mSessId;
    }

    @Override
    public void mtcDelegateStateChanged(int state, int ext) {
        // When state 16 arrives while a call is still waiting in the handler, for example during
        // the 5 s not-logged-in delay, the call is posted again with no delay.
        if (state == 16 && mHandler.hasMessages(MSG_SESS_CALL)) {
            mHandler.removeMessages(MSG_SESS_CALL);
            postCall(isVideo(), mUserUri, mDefaultName, 0);
        }
    }

    @Override
    public void mtcDelegateNetChanged(int net, int dir) {
        // Network changes matter only from state 7 on. On Wi-Fi, any mobile-network prompt is
        // dismissed.
        if (mSessState < 7) {
            return;
        }
        setErrorText();
        if (mMobileNetPromptDialog != null && MtcDelegate.isUnderWifi()) {
            mMobileNetPromptDialog.dismiss();
            mMobileNetPromptDialog = null;
        }
    }

    @Override
    public void mtcHeadsetStateChanged(boolean state) {
        int audioSelect;
        // Plugging in always selects the headset. Unplugging falls back to the default route only
        // if the headset was in use; otherwise the current route is kept.
        if (state) {
            audioSelect = AUDIO_HEADSET;
        } else if (mAudio == AUDIO_HEADSET) {
            audioSelect = getDefaultAudio();
        } else {
            return;
        }
        setAudio(audioSelect);
    }

    @Override
    public void mtcBluetoothChanged() {
        int audioSelect;
        // Any connected Bluetooth device takes over the route. When the count drops to 0, only a
        // Bluetooth route falls back to the default; any other route is reapplied as is.
        if (mBluetoothHelper.getCount() == 0) {
            if (mAudio == AUDIO_BLUETOOTH) {
                audioSelect = getDefaultAudio();
            } else {
                audioSelect = mAudio;
            }
        } else {
            audioSelect = AUDIO_BLUETOOTH;
        }
        setAudio(audioSelect);
    }

    @Override
    public void mtcOrientationChanged(int newOrientation, int newRotation) {
        // Tablets ignore orientation callbacks.
        if (mPadMode) {
            return;
        }

        mOperationLayer.onOrientationChanged(newOrientation);

        // Orientation 2 only informs the layer. 0 recomputes full screen from layer and banner
        // visibility, and any other value forces full screen.
        if (newOrientation == 2) {
            return;
        }

        if (newOrientation == 0) {
            updateFullScreenState();
            return;
        }

        Utils.setActivityFullScreen(this, true);
    }

    @Override
    public void mtcSettingsSystemChanged() {
    }

    /**
     * Required by the page-change listener interface; these do nothing.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public void onClickDialpad(View view) {
        mOperationLayer.onClickDialpad(view);
    }

    /**
     * Returning false shows no options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    private void onEnd(boolean userClq) {
        onEnd(userClq, 1000);
    }

    /**
     * Ends the call locally. State 12 is set before terminating, so with the default code 1000
     * mtcCallDelegateTermed takes the 1 s Call_ending path. The engine is asked to terminate only
     * when a session exists, but the termed handling runs either way.
     */
    private void onEnd(boolean userClq, int flag) {
        log("onEnd");

        // State 0 means there is nothing to end, so the screen just closes.
        if (mSessState == 0) {
            finish();
            return;
        }

        setSessState(12);
        if (mSessId != MtcConstants.INVALIDID) {
            MtcCall.Mtc_CallTerm(mSessId, flag, "");
        }
        mtcCallDelegateTermed(mSessId, flag, "");
    }

    private void onMute() {
        // Tracks the layer's current mute state, then mute() applies that state to the session.
        Tracker.track("call_mute", "status", mOperationLayer.isMuted() ? "on" : "off");
        mute();
    }

    private void onAudio() {
        Tracker.track("call_voice");
        // With Bluetooth present, a tap opens the route chooser. Otherwise the speaker button
        // flips at once and toggleSpeaker applies it, with taps debounced over 1 s.
        if (mBluetoothHelper.getCount() > 0) {
            selectAudio();
        } else {
            mOperationLayer.setAudioOn(!mOperationLayer.isAudioOn());
            // Example: a tap at 0 s toggles the speaker and arms a 1 s message. A second tap at
            // 0.5 s flips the button back and re-arms the message, whose toggleSpeaker then makes
            // the route match the button.
            if (mHandler.hasMessages(MSG_AUDIO_SWITCH)) {
                // Switched again within 1 second: restart the pending switch.
                mHandler.removeMessages(MSG_AUDIO_SWITCH);
                mHandler.sendEmptyMessageDelayed(MSG_AUDIO_SWITCH, 1000);
            } else {
                toggleSpeaker();
                mHandler.sendEmptyMessageDelayed(MSG_AUDIO_SWITCH, 1000);
            }
        }

        // Raises the music stream to its maximum after each route tap; this has no effect unless
        // call output uses the music stream.
        setMusicVolumeToMax();
    }

    private void onRedial() {
        // Redials through the call delegate with the same uri, name and video flag, with redial as
        // the origin.
        MtcCallDelegate.call(this, MtcUser.Mtc_UserGetId(mUri), mUri, mDefaultName, isVideo(), "redial");
    }

    private void onStatistic() {
        mHandler.removeMessages(MSG_STATISTICS_CLICKED_TIME_OUT);
        // The count resets 500 ms after the last tap, so only three taps with gaps under 500 ms
        // reach the panel. Taps at 0, 300 and 600 ms reach 3 and toggle it.
        ++mViewStatisticClicked;
        if (mViewStatisticClicked < 3) {
            mHandler.sendEmptyMessageDelayed(MSG_STATISTICS_CLICKED_TIME_OUT, 500);
            return;
        }

        mViewStatisticClicked = 0;
        if (mStatistics == null) {
            // The panel is created once and laid over the main view; later opens only update the
            // static session id it reads.
            mStatistics = new Statistics(getApplicationContext(), mSessId);
            mViewMain.addView(mStatistics, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        } else {
            Statistics.sSessionId = mSessId;
        }

        if (mStatistics.isShow()) {
            mStatistics.hideStat();
        } else {
            mStatistics.showStat(isVideo());
        }
    }

    private void showAudioErrorDialog() {
        // Only one microphone error dialog is shown at a time.
        if (mAudioErrorDialog != null && mAudioErrorDialog.isShowing()) {
            return;
        }

        final int btnString;
        final int msgString;
        final String content;

        // In state 3 the positive button retries audio with the occupied-microphone text. In other
        // states it only dismisses the dialog.
        if (mSessState == 3) {
            btnString = R.string.Try_again;
            msgString = R.string.Microphone_occupied_description;
            content = "try_again";
        } else {
            btnString = R.string.Continue;
            msgString = R.string.Microphone_error_description;
            content = "continue";
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Microphone_error);
        builder.setMessage(msgString);
        builder.setNegativeButton(R.string.End_call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Tracker.track("audio_error_dialog", "info", "end_call");
                // Ends with code -5, which mtcCallDelegateTermed handles by finishing at once.
                onEnd(false, -5);
                mAudioErrorDialog = null;
            }
        });

        builder.setPositiveButton(btnString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Tracker.track("audio_error_dialog", "info", content);
                // The retry restarts call mode through the permission check only if the state is
                // still 3 when tapped.
                if (mSessState == 3) {
                    clearCallMode();
                    CallActivityPermissionsDispatcher.setCallModeWithPermissionCheck(CallActivity.this, false, false);
                }
                mAudioErrorDialog = null;
            }
        });

        builder.setCancelable(true);
        mAudioErrorDialog = builder.create();
        mAudioErrorDialog.setCanceledOnTouchOutside(true);
        mAudioErrorDialog.show();
    }

    private void statisticClickedTimeOut() {
        mViewStatisticClicked = 0;
    }

    /**
     * Fired by the 30 s watchdog. It terminates with -3 and sets state 10 before calling the
     * termed handler, which shows the disconnected layout unless the network is down.
     */
    private void callDisconnected() {
        Tracker.track("call_disconnected", "call_video_type", getCallVideoType());
        MtcCall.Mtc_CallTerm(mSessId, -3, "");
        setSessState(10);
        mtcCallDelegateTermed(mSessId, -3, "");
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        mViewMain = (ViewGroup) findViewById(R.id.call_main);
        mViewMain.setBackgroundDrawable(ThemeColorManager.getGradientBackground());

        mImgBg = (ImageView) findViewById(R.id.call_bg);
        mTxtError = (CancelableTextView) findViewById(R.id.call_error);
        // Tapping hides the banner but keeps its text, so setErrorText shows it again only for a
        // different text.
        mTxtError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTxtErrorContainer.setVisibility(View.GONE);

                // Update full screen state if orientation is landscape.
                updateFullScreenState();
            }
        });

        mTxtErrorContainer = (FrameLayout) findViewById(R.id.call_error_container);

        Utils.setStatusBarColor(this, Color.TRANSPARENT);
    }

    private void initLayers() {
        mOperationLayer.setParentView(mViewMain);
        mOperationLayer.setEventReceiver(new OperationLayer.EventReceiver() {
            @Override
            public void onEvent(String event, String... params) {
                // shown and hidden toggle the system bars and full-screen state. The action events
                // map to the handlers below, and unknown events are ignored.
                if ("shown".equals(event)) {
                    showSystemUI();
                    updateFullScreenState();
                } else if ("hidden".equals(event)) {
                    hideSystemUI();
                    updateFullScreenState();
                } else if ("end".equals(event)) {
                    onEnd(true);
                } else if ("mute".equals(event)) {
                    onMute();
                } else if ("audio".equals(event)) {
                    onAudio();
                } else if ("redial".equals(event)) {
                    onRedial();
                } else if ("statistic".equals(event)) {
                    onStatistic();
                }
            }
        });

        // The manager starts with the operation layer shown; term() shows it again after a call
        // unless the state was 1 or 13.
        mCallLayerManager = new CallLayerManager(mOperationLayer);
        mCallLayerManager.showLayer(mOperationLayer);
    }

    // Starts a new outgoing call from the intent, unless it only brings an existing call to the front.
    private void handleIntent(Intent intent) {
        // Intents for the notification, the permission dialog, new logs or bring-to-front carry no
        // call to start.
        if (intent.getBooleanExtra(EXTRA_NOTIFY_CALL, false) || intent.getBooleanExtra(EXTRA_SHOW_PERMISSION_DIALOG, false)
                || intent.getBooleanExtra("new_logs_intent", false) || intent.getBooleanExtra(EXTRA_BRING_TO_FRONT, false)) {
            return;
        }

        // The id defaults to INVALIDID. A call starts only when CallData holds a record for that
        // id that is not termed, the id is INVALIDID and this screen has no session yet.
        int lastSessId = intent.getIntExtra("call_id", MtcConstants.INVALIDID);
        CallData lastCallData = CallData.get(lastSessId);

        if (lastCallData != null && !lastCallData.isTermed()) {
            if (lastSessId == MtcConstants.INVALIDID && mSessId == MtcConstants.INVALIDID) {
                boolean video = intent.getBooleanExtra("video", false);
                String uri = intent.getStringExtra("uri");
                String defaultName = intent.getStringExtra("name");

                mTrackFrom = intent.getStringExtra("from");
                mtcCallDelegateCall(uri, defaultName, video);
            }
            return;
        }

        // Any other case drops the record for that id, whether or not one existed.
        CallData.remove(lastSessId);
    }

    private void setUser(String uri, String defaultName) {
        Utils.checkUri(uri);

        // The display name starts as the default name, and the layer shows it.
        mUserUri = uri;
        mDefaultName = defaultName;
        mDisplayName = defaultName;

        mOperationLayer.setUserInfo(mDisplayName);
    }

    private void updateFullScreenState() {
        // Full screen applies when the operation layer is hidden or the error banner is visible.
        Utils.setActivityFullScreen(this, !mOperationLayer.isVisible() || mTxtErrorContainer.getVisibility() == View.VISIBLE);
    }

    private void postNotification() {
        Context context = getApplicationContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "global.juscall.android.channel.id");

        builder.setContentTitle(mDisplayName);
        builder.setLargeIcon(Utils.getLaunchIconBitmap(this));
        // Lollipop and later get the call icon tinted with the theme color; older versions use the
        // default icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notify_call);
            builder.setColor(ThemeColorManager.getThemeColor());
        } else {
            builder.setSmallIcon(R.drawable.ic_notify_default);
        }

        // Ongoing, so it stays in the shade for as long as the call runs.
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        String stateString = MtcCallDelegate.getStateString(this, mSessState, isVideo(), false);
        builder.setTicker(stateString);
        builder.setContentText(stateString);

        // While talking, the notification shows a chronometer counting from mNotificationBase.
        if (isTalking()) {
            builder.setWhen(mNotificationBase);
            builder.setUsesChronometer(true);
        }

        // Tapping opens CallActivity with EXTRA_NOTIFY_CALL. FLAG_UPDATE_CURRENT replaces the
        // extras of an earlier pending intent with request code 0.
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(EXTRA_NOTIFY_CALL, true);
        PendingIntent notifyIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(notifyIntent);

        NotificationManager manager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // removeNotification cancels the same resource id, and posting again updates the existing
        // notification instead of adding one.
        manager.notify(getResources().getInteger(R.integer.notify_call), builder.build());
        mNotificationShown = true;
    }

    private void removeNotification() {
        NotificationManager manager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(getResources().getInteger(R.integer.notify_call));
        mNotificationShown = false;
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // A single 123 ms vibration.
        vibrator.vibrate(123);
    }

    public void ringBack() {
        // Construction or start failures are only printed, leaving the call without the tone.
        ringBackStop();

        try {
            mToneGenerator = new ToneGenerator(getStreamType(), TONE_RELATIVE_VOLUME);
            mToneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ringBackStop() {
        if (mToneGenerator != null) {
            mToneGenerator.stopTone();
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }

    /**
     * Short confirm tone played when the error banner gets new text.
     */
    public void ringAlert() {
        ringBackStop();

        try {
            mToneGenerator = new ToneGenerator(getStreamType(), TONE_RELATIVE_VOLUME);
            mToneGenerator.startTone(ToneGenerator.TONE_SUP_CONFIRM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the not-available tone and keeps the generator until ringBackStop, called by term and
     * finish among others, releases it.
     */
    public void ringTerm() {
        ringBackStop();

        try {
            mToneGenerator = new ToneGenerator(getStreamType(), TONE_RELATIVE_VOLUME);
            mToneGenerator.startTone(ToneGenerator.TONE_SUP_RADIO_NOTAVAIL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a raw resource loopCount times with a reused MtcTermRing. The completion closes the
     * screen only if finish was requested and the call is fully torn down (no session, state 0),
     * so a redial started meanwhile keeps it open.
     */
    private void ringTerm(int toneRsid, int loopCount, final boolean finish) {
        if (mTermRing == null) {
            mTermRing = new MtcTermRing();
        } else {
            mTermRing.stop();
        }

        mTermRing.start(getApplicationContext(), toneRsid, loopCount, 0,
                new Runnable() {

                    @Override
                    public void run() {
                        if (mSessId == MtcConstants.INVALIDID && mSessState == 0 && finish) {
                            log("ringTerm run");
                            finish();
                        }
                    }
                }
        );
    }

    private void ringTermStop() {
        if (mTermRing != null) {
            mTermRing.stop();
        }
    }

    /**
     * Stream used by call output as reported by the audio engine; volume keys, tones and the music
     * floor all follow it.
     */
    private int getStreamType() {
        return ZmfAudio.outputGetStreamType(getAudioOutput());
    }

    @Override
    public void handleNotification(int zmfId, JSONObject json) {
        // Engine notification 7 carries an audio error. Notification 3 makes the activity restore
        // communication mode if the current mode differs.
        if (zmfId == 7) {
            audioErrorOccurred(json.optString("AudioError"));
        } else if (zmfId == 3) {
            int audioMode = getAudioMode();
            try {
                if (audioMode != mAudioManager.getMode()) {
                    mAudioManager.setMode(audioMode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void audioErrorOccurred(String error) {
        // Ignored during a regular phone call or when no call is active.
        if (MtcCallDelegate.isInPhoneCall()) {
            return;
        }

        if (!isCalling()) {
            return;
        }

        // The error count is appended to the tracked message: "err" reported as the second error
        // becomes "err1".
        String errorMessage = error + mCallAudioErrorTime;

        Tracker.track("call_audio_error", "error_message", errorMessage);

        // Three recoveries are tried. At the fourth error, one diagnostic is sent and the dialog
        // shown, and the counter moves to 4, so later errors are only tracked.
        if (mCallAudioErrorTime >= 3) {
            if (mCallAudioErrorTime == 3) {
                MtcDiag.feedback(0, "call_audio_error: " + errorMessage + getDeviceInfo());
                showAudioErrorDialog();
                ++mCallAudioErrorTime;
            }
            return;
        }

        ++mCallAudioErrorTime;

        // Recovery drops call mode and restarts it at once with audioStop true, then reapplies the
        // route. The raised counter also switches input to 44100 Hz.
        clearCallMode();
        setCallMode(false, true);
        setAudio(mAudio);
    }

    private void setUri(String uri) {
        mUri = uri;
    }

    /**
     * Every state change goes through here so the operation layer mirrors mSessState.
     */
    private void setSessState(int state) {
        mSessState = state;
        mOperationLayer.setSessState(mSessState);
    }

    /**
     * Keeps the layer's session id in step with mSessId.
     */
    private void setSessId(int sessionId) {
        mSessId = sessionId;
        mOperationLayer.setSessionId(mSessId);
    }

    private void setVideo(int video) {
        mVideo = video;
        mOperationLayer.setVideoState(video);

        // Both branches set the same themed background; only the layout state differs.
        if (isVideo()) {
            mImgBg.setImageDrawable(ThemeColorManager.getThemeCallBackground());
            mOperationLayer.setLayoutState(STATE_VIDEO);
        } else {
            mImgBg.setImageDrawable(ThemeColorManager.getThemeCallBackground());
            mOperationLayer.setLayoutState(STATE_AUDIO);
        }
    }

    private boolean isVideo() {
        return mVideo < VIDEO_VOICE_ONLY;
    }

    /**
     * Runs from MSG_SESS_CALL. It builds the call-info JSON, starts the session, records it in
     * CallData (3 for video, 1 for voice) and applies the mute state.
     */
    private void call(String uri, String defaultName, boolean video) {
        log("call uri:" + uri + " defaultName:" + defaultName);

        Tracker.track("call_show", "call_video_type", getCallVideoType());
        JSONObject jCallInfo = new JSONObject();
        try {
            jCallInfo.put("MtcCallInfoHasVideoKey", isVideo());
            // The caller's own display name is the stored phone. When that is empty, a random
            // entry of js_call_phone_number is used.
            String displayName = MtcUeDb.Mtc_UeDbGetPhone();
            String[] firstNames = getResources().getStringArray(R.array.js_call_phone_number);
            if (TextUtils.isEmpty(displayName)) {
                displayName = firstNames[(int) (Math.random() * firstNames.length)];
            }

            jCallInfo.put("MtcCallInfoDisplayNameKey", displayName);
            jCallInfo.put("MtcCallInfoPeerDisplayNameKey", defaultName);
            JSONObject jUserData = new JSONObject();
            // The call time is included only when automatic time is on.
            if (JApplication.isAutoTime()) {
                jUserData.put("call_time_key", System.currentTimeMillis());
            }
            // The user data is nested as a JSON string, not as an object.
            jCallInfo.put("MtcCallInfoUserDataKey", jUserData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setSessId(MtcCall.Mtc_CallJ(uri, 0, jCallInfo.toString()));
        CallData.put(mSessId, isVideo() ? 3 : 1);

        setUri(uri);
        log("call:" + uri + ", " + defaultName + ", " + video);

        // INVALIDID means the engine did not start the call. It is tracked and handled as termed
        // with -1, which sends feedback and shows temporarily unavailable; since the last state is
        // 3, the screen closes when the error tone ends.
        if (mSessId == MtcConstants.INVALIDID) {
            String error = MtcUtil.Mtc_GetLastError();
            if (TextUtils.isEmpty(error)) {
                error = getCallVideoType();
            }
            Tracker.track("call_failed", "error_message", error,
                    "uri", uri, "status", MtcDelegate.getState() + " " + MtcProfDb.Mtc_ProfDbGetCountryCode());

            mtcCallDelegateTermed(mSessId, -1, "");
        } else {
            // Applies the layer's mute state to the new session.
            mute();
        }

    }

    /**
     * Reached through the permission dispatcher, except from audioErrorOccurred, which calls it
     * directly. It returns at once while call mode is already on.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void setCallMode(boolean force, boolean audioStop) {
        if (mCallMode) {
            return;
        }

        mCallMode = true;

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        }

        // Switches to communication mode before starting audio; failures are only printed.
        int audioMode = getAudioMode();
        try {
            if (audioMode != mAudioManager.getMode()) {
                mAudioManager.setMode(audioMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        log("mdm: " + Statistics.getMdmStat());

        // Focus is requested with no listener, so a later focus loss is not observed here.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);

        audioStart(force, audioStop);

        setMusicVolumeToMax();

        // Plug and Bluetooth monitoring run only while in call mode; clearCallMode stops them.
        mHeadsetPlugReceiver.start(getApplicationContext());
        mBluetoothHelper.start();
    }

    private void clearCallMode() {
        // The flag is cleared first so a later setCallMode runs even if the audio manager is
        // missing.
        mCallMode = false;

        if (mAudioManager == null) {
            return;
        }

        if (mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(false);
        }

        mHeadsetPlugReceiver.stop(getApplicationContext());
        mBluetoothHelper.stop();

        // Stopping engine audio is synchronized on the activity, the same lock the background
        // start loop holds around each start attempt.
        synchronized (this) {
            ZmfAudio.inputStopAll();
            ZmfAudio.outputStopAll();
        }

        mAudioManager.abandonAudioFocus(null);

        try {
            if (mAudioManager.getMode() != AudioManager.MODE_NORMAL) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Speaker and Bluetooth changes reach the hardware only in call mode; outside it, only the
     * layer and mAudio change.
     */
    private boolean inCallMode() {
        return mAudioManager != null && mCallMode;
    }

    @SuppressLint("StaticFieldLeak")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void audioStart(final boolean force, final boolean audioStop) {
        // With audioStop true, audio starts once, synchronously on the caller's thread; on failure
        // everything is stopped, with no retry, dialog or onAudioStartOk.
        if (audioStop) {
            int error = syncAudioStart(getAudioOutputSampleRate(), getAudioInputSampleRate());
            if (error != 0) {
                ZmfAudio.inputStopAll();
                ZmfAudio.outputStopAll();
            }

            return;
        }

        // Otherwise up to three attempts run on a background thread, 1 s apart, stopping audio
        // after each failure. While not calling no start is tried and error stays 0, so an
        // inactive call still counts as success.
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                int error = 0;
                for (int i = 0; i < 3; ++i) {
                    synchronized (CallActivity.this) {
                        if (isCalling()) {
                            error = syncAudioStart(getAudioOutputSampleRate(), getAudioInputSampleRate());
                        }
                    }
                    if (error == 0) {
                        break;
                    }

                    ZmfAudio.inputStopAll();
                    ZmfAudio.outputStopAll();

                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return error;
            }

            @Override
            protected void onPostExecute(Integer error) {
                // After three failures, and only if still in call mode, the mode goes back to
                // normal and a start with rates 0 is tried, then one more with the chosen rates.
                // Only if both fail are the dialog and a diagnostic produced.
                if (error != 0) {
                    if (!inCallMode()) {
                        return;
                    }

                    if (mAudioManager != null) {
                        try {
                            if (mAudioManager.getMode() != AudioManager.MODE_NORMAL) {
                                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    error = syncAudioStart(0, 0);
                    if (error != 0) {
                        ZmfAudio.inputStopAll();
                        ZmfAudio.outputStopAll();

                        error = syncAudioStart(getAudioOutputSampleRate(), getAudioInputSampleRate());
                    }

                    if (error != 0) {
                        ZmfAudio.inputStopAll();
                        ZmfAudio.outputStopAll();
                        onAudioStartFailed(force);
                        MtcDiag.feedback(0, "call_audio_restart_failed:" + error + getDeviceInfo()
                                + " outputFailed:" + mCallAudioOutputFailedTime + " inputFailed:" + mCallAudioInputFailedTime);
                        return;
                    }
                }

                // Success, including a successful fallback, continues to onAudioStartOk.
                onAudioStartOk(force);
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Starts output, then input. Returns 0 on success and the engine's code otherwise, with -1001
     * and -1002 standing for exceptions from output and input. Each failure bumps its counter,
     * which raises the next attempt's sample rate.
     */
    private int syncAudioStart(int outputSampleRate, int inputSampleRate) {
        int ref;

        try {
            ref = ZmfAudio.outputStart(getAudioOutput(), outputSampleRate, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ref = -1001;
        }

        if (ref != 0) {
            ++mCallAudioOutputFailedTime;
            return ref;
        }

        try {
            ref = ZmfAudio.inputStart(getAudioInput(), inputSampleRate, 0, 1, 1);
        } catch (Exception e) {
            e.printStackTrace();
            ref = -1002;
        }

        if (ref != 0) {
            ++mCallAudioInputFailedTime;
        }

        return ref;
    }

    /**
     * 16000 Hz until any output start has failed, then 44100; after one output failure in the
     * retry loop, the second attempt uses 44100.
     */
    private int getAudioOutputSampleRate() {
        return mCallAudioOutputFailedTime > 0 ? 44100 : 16000;
    }

    /**
     * 16000 Hz until an input start has failed or an audio error was handled, then 44100.
     */
    private int getAudioInputSampleRate() {
        if (mCallAudioErrorTime > 0 || mCallAudioInputFailedTime > 0) {
            return 44100;
        }
        return 16000;
    }

    private void onAudioStartFailed(boolean force) {
        showAudioErrorDialog();
    }

    private void onAudioStartOk(boolean force) {
        log("onAudioStartOk answering: " + force + " isTalking: " + isTalking());
        // With force or an already talking call, nothing more happens. Otherwise the pending call
        // is posted at once now that audio runs.
        if (force || isTalking()) {
            return;
        }

        log("postCall");
        postCall(isVideo(), mUserUri, mDefaultName, 0);
    }

    /**
     * Clears the global media mute, then sets the session mute to the layer's state; without a
     * session nothing changes.
     */
    private void mute() {
        boolean isMute = mOperationLayer.isMuted();
        if (mSessId != MtcConstants.INVALIDID) {
            MtcMedia.Mtc_MediaSetMicMute(false);
            MtcCall.Mtc_CallSetMicMute(mSessId, isMute);
        }
    }

    private void toggleSpeaker() {
        // Applies the layer's speaker button. On selects the speaker; off selects the headset if
        // plugged, else the receiver. The hardware is changed only in call mode and only when its
        // state differs.
        if (mOperationLayer.isAudioOn()) {
            if (inCallMode() && !mAudioManager.isSpeakerphoneOn()) {
                mAudioManager.setSpeakerphoneOn(true);
            }
            mAudio = AUDIO_SPEAKER;
        } else {
            if (inCallMode() && mAudioManager.isSpeakerphoneOn()) {
                mAudioManager.setSpeakerphoneOn(false);
            }
            mAudio = mHeadsetPlugReceiver.mPlugged ? AUDIO_HEADSET : AUDIO_RECEIVER;
        }

        setProximitySensor();
    }

    /**
     * Priority: Bluetooth, then wired headset, then receiver.
     */
    private int getDefaultAudio() {
        if (mBluetoothHelper.getCount() > 0) {
            return AUDIO_BLUETOOTH;
        }

        if (mHeadsetPlugReceiver.mPlugged) {
            return AUDIO_HEADSET;
        }

        return AUDIO_RECEIVER;
    }

    private void setAudio(int audio) {
        // With Bluetooth present, the route is applied through link or unlink, with the speaker
        // passing true, and the button shows on. Without it, the button reflects whether audio is
        // the speaker and toggleSpeaker derives mAudio, so a requested AUDIO_BLUETOOTH becomes
        // headset or receiver.
        if (mBluetoothHelper.getCount() > 0) {
            if (inCallMode()) {
                switch (audio) {
                    case AUDIO_RECEIVER:
                        mOperationLayer.setAudioImage(getAudioDrawable(R.drawable.ic_call_audio_receiver));
                        mBluetoothHelper.unlink(false);
                        break;
                    case AUDIO_HEADSET:
                        mOperationLayer.setAudioImage(getAudioDrawable(R.drawable.ic_call_audio_headset));
                        mBluetoothHelper.unlink(false);
                        break;
                    case AUDIO_SPEAKER:
                        mOperationLayer.setAudioImage(getAudioDrawable(R.drawable.ic_call_speaker));
                        mBluetoothHelper.unlink(true);
                        break;
                    case AUDIO_BLUETOOTH:
                        mOperationLayer.setAudioImage(getAudioDrawable(R.drawable.ic_call_audio_bluetooth));
                        // Links the first device in the helper's address list.
                        mBluetoothHelper.link(mBluetoothHelper.mAddressList.get(0));
                        break;
                    default:
                        break;
                }
            }
            mOperationLayer.setAudioOn(true);
            mAudio = audio;
            setProximitySensor();
        } else {
            mOperationLayer.setAudioImageDefault();
            mOperationLayer.setAudioOn(audio == AUDIO_SPEAKER);
            toggleSpeaker();
        }
    }

    private Drawable getAudioDrawable(int id) {
        return ThemeColorManager.getTintedCallButtonDrawable(this, id);
    }

    private void setProximitySensor() {
        // Voice calls in states 2 to 12 use the proximity sensor only on the receiver route; any
        // other route stops it.
        if (isVideo()) {
            return;
        }

        if (!(mSessState >= 2 && mSessState <= 12)) {
            return;
        }

        if (mAudio == AUDIO_RECEIVER) {
            MtcProximity.start(getApplicationContext());
        } else {
            MtcProximity.stop();
        }
    }

    /**
     * The rows are fixed when the adapter is built for a dialog: headset or receiver depending on
     * the plug state at that moment, then speaker and Bluetooth.
     */
    class CallAudioAdapter extends BaseAdapter {
        int[] mAudioArray = new int[]{
                mHeadsetPlugReceiver.mPlugged ? AUDIO_HEADSET : AUDIO_RECEIVER, AUDIO_SPEAKER, AUDIO_BLUETOOTH
        };

        /**
         * Indexed by the AUDIO_* value, so the order receiver, headset, speaker, Bluetooth must
         * match those constants.
         */
        private final Drawable[] AUDIO_DRAWABLES = new Drawable[]{
                getDialogAudioDrawable(R.drawable.ic_call_audio_receiver),
                getDialogAudioDrawable(R.drawable.ic_call_audio_headset),
                getDialogAudioDrawable(R.drawable.ic_call_speaker),
                getDialogAudioDrawable(R.drawable.ic_call_audio_bluetooth)
        };

        @Override
        public int getCount() {
            return mAudioArray.length;
        }

        @Override
        public Object getItem(int i) {
            return mAudioArray[i];
        }

        @Override
        public long getItemId(int i) {
            // The route value doubles as the row id.
            return mAudioArray[i];
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CallActivity.this).inflate(android.R.layout.select_dialog_singlechoice, null);
            }
            CheckedTextView textView = (CheckedTextView) convertView.findViewById(android.R.id.text1);

            textView.setTextColor(getResources().getColor(R.color.call_audio_item_color));
            int audio = mAudioArray[position];

            // The Bluetooth row shows the first device name rather than a fixed string.
            if (audio == AUDIO_BLUETOOTH) {
                textView.setText(mBluetoothHelper.mNameList.get(0));
            } else {
                textView.setText(AUDIO_STRINGS[audio]);
            }

            textView.setCompoundDrawablesWithIntrinsicBounds(AUDIO_DRAWABLES[audio], null, null, null);
            float scale = getResources().getDisplayMetrics().density;
            // 10 dp between icon and label, converted with the display density; at density 3 that
            // is 30 px.
            int padding = (int) (scale * 10.0f);
            textView.setCompoundDrawablePadding(padding);
            // The row for the current route is checked.
            textView.setChecked(audio == mAudio);
            return convertView;
        }

        private Drawable getDialogAudioDrawable(int id) {
            return ThemeColorManager.getColoredDrawable(id, R.color.call_audio_item_color);
        }
    }

    private void selectAudio() {
        final CallAudioAdapter audioAdapter = new CallAudioAdapter();
        // One listener serves both the rows and the Cancel button; Cancel's negative index is
        // ignored.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mAlertDialog = null;
                if (i < 0) {
                    return;
                }
                int audio = audioAdapter.mAudioArray[i];
                setAudio(audio);
            }
        };
        final AlertDialog.Builder builder = new AlertDialog.Builder(CallActivity.this);
        builder.setNegativeButton(R.string.Cancel, listener);
        builder.setAdapter(audioAdapter, listener);
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    private boolean setErrorText(String text) {
        // Returns true only when the text actually changes; callers use this to play the alert
        // tone once per new banner rather than on every refresh.
        if (TextUtils.equals(text, mTxtError.getText())) {
            return false;
        }

        if (!TextUtils.isEmpty(text)) {
            mTxtErrorContainer.setVisibility(View.VISIBLE);
            mTxtError.setText(text);

            // Update full screen state if orientation is landscape.
            updateFullScreenState();
        } else {
            mTxtErrorContainer.setVisibility(View.GONE);
            mTxtError.setText((String) null);

            // Update full screen state if orientation is landscape.
            updateFullScreenState();
        }
        return true;
    }

    private void setErrorText() {
        setErrorText(true);
    }

    private void setErrorText(boolean alert) {
        // Below state 7 no banner is shown.
        if (mSessState < 7) {
            setErrorText(null);
            return;
        }

        // Order of priority: no network, interrupted by a regular call, paused, in a phone call,
        // then poor connection; the first match returns.
        if (MtcDelegate.getNet() == -2) {
            if (setErrorText(getString(R.string.Please_check_the_network_connection)) && alert) {
                ringAlert();
            }

            // With no network and audio status -3 or lower, one 30 s watchdog is armed, which ends
            // the call unless talking or a better status cancels it.
            if (mAudioNetSta <= -3 && !mHandler.hasMessages(MSG_CALL_DISCONNECTED)) {
                mHandler.sendEmptyMessageDelayed(MSG_CALL_DISCONNECTED, 30000);
            }

            return;
        }

        if (mPausedByCS) {
            if (setErrorText(getString(R.string.Interrupted_by_regular_call_description)) && alert) {
                ringAlert();
            }
            return;
        }

        if (mPaused) {
            if (setErrorText(getString(R.string.Call_paused)) && alert) {
                ringAlert();
            }

            return;
        }

        // This case sets the text without the alert tone.
        if (MtcCallDelegate.isInPhoneCall()) {
            setErrorText(getString(R.string.Interrupted_by_regular_call));
            return;
        }

        if (mAudioNetSta <= -3 && !mHandler.hasMessages(MSG_CALL_DISCONNECTED)) {
            mHandler.sendEmptyMessageDelayed(MSG_CALL_DISCONNECTED, 30000);
        }

        // The poor-connection text is set only the first time; later poor statuses return without
        // touching the banner, so the existing text stays.
        if (mAudioNetSta <= -2) {
            if (!mPoorShown) {
                mPoorShown = true;
                setErrorText(getString(R.string.Poor_connection));
            }
            return;
        }

        // Nothing applies, so the banner is cleared.
        setErrorText(null);
    }

    /**
     * Local teardown of a session. It dismisses dialogs, stops sensor and tones, removes the
     * notification, resets state and id, leaves call mode and cancels pending handler work, but
     * does not finish the activity.
     */
    private void term() {
        MtcMedia.Mtc_MediaSetMicMute(false);

        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
            mAlertDialog = null;
        }

        if (mAnswerAlertDialog != null) {
            if (mAnswerAlertDialog.isShowing()) {
                mAnswerAlertDialog.dismiss();
            }
            mAnswerAlertDialog = null;
        }

        if (mAudioErrorDialog != null) {
            if (mAudioErrorDialog.isShowing()) {
                mAudioErrorDialog.dismiss();
            }
            mAudioErrorDialog = null;
        }

        if (mMobileNetPromptDialog != null) {
            mMobileNetPromptDialog.dismiss();
            mMobileNetPromptDialog = null;
        }

        if (mStatistics != null && mStatistics.isShow()) {
            mStatistics.hideStat();
        }

        MtcProximity.stop();

        ringBackStop();

        removeNotification();

        // The operation layer is shown again unless the state was 1 or 13.
        if (mSessState != 1 && mSessState != 13) {
            mCallLayerManager.showLayer(mOperationLayer);
        }

        // State 0 makes isCalling false and lets the end-tone completion in ringTerm close the
        // screen.
        setSessState(0);

        mtcCallDelegateStopVideo(mSessId);
        setSessId(MtcConstants.INVALIDID);
        clearCallMode();

        if (mHandler.hasMessages(MSG_CALL_DISCONNECTED)) {
            mHandler.removeMessages(MSG_CALL_DISCONNECTED);
        }
        mHandler.removeMessages(MSG_SPEAK_AUTO_ANSWER);
        mHandler.removeMessages(MSG_RECOGNIZE);

        mOperationLayer.onSessionDestroyed();
        mOperationLayer.dismissDialpadView();

        PaymentManager.getCreditInDollar(null);
    }

    private void didResume() {
        // Regains voice-call focus after the screen returns, but only while talking.
        if (isTalking()) {
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private String getCallVideoType() {
        return isVideo() ? "video" : "voice";
    }

    /**
     * Any value other than 1 or 2 is reported as none.
     */
    private String getCallDirectionType() {
        String direction = "none";
        if (mDirection == 1) {
            direction = "incoming";
        } else if (mDirection == 2) {
            direction = "outgoing";
        }
        return direction;
    }

    private void hideSystemUI() {
        // Hides the status and navigation bars on Jelly Bean and later, adding immersive mode on
        // KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    private void showSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Keeps the layout-fullscreen flags while showing the bars, so the content does not
            // shift when they appear.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    private void bringToForeground() {
        Intent intent = new Intent(getApplicationContext(), CallActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses the running instance through onNewIntent, where
        // EXTRA_BRING_TO_FRONT stops handleIntent. NEW_TASK is required because the application
        // context starts it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_BRING_TO_FRONT, true);
        getApplicationContext().startActivity(intent);
    }

    private void startCallEndedActivity() {
        // Acts only after a uri was set. A call that reached talking first tries the free-call
        // rebate, which opens the praise page on success and the call-ended screen on failure;
        // otherwise the call-ended screen opens directly.
        if (!TextUtils.isEmpty(mUri)) {
            if (mNotificationBase > 0) {
                PaymentManager.getFreeCallRebate(new PaymentManager.RecordListener() {
                    @Override
                    public void onRecordOk() {
                        Tracker.track("call_freecall");
                        BaseShowWebWindowActivity.launch(CallActivity.this, "praise");
                    }

                    @Override
                    public void onRecordFailed() {
                        CallEndedActivity.launch(CallActivity.this, mUri);
                    }
                });
            } else {
                CallEndedActivity.launch(this, mUri);
                Log.i("dbg", "点击了挂断");
            }
        }
    }

    private void queryOnlineConfig() {
        // The result arrives in onConfigChanged, which schedules the next query.
        RemoteConfigManager.getInstance().load();
    }

    private static String getDeviceInfo() {
        // Brand, model and release, joined with no separators.
        return new StringBuilder(Build.BRAND).append(Build.MODEL).append(Build.VERSION.RELEASE).toString();
    }

    private static void log(String message) {
        MtcLog.log(TAG, message);
    }

    /**
     * Fixed engine names for voice-communication input and voice-call output; getStreamType
     * derives the stream from the output name.
     */
    private static String getAudioInput() {
        return "VOICE_COMMUNICATION";
    }

    /**
     * Used both when entering call mode and when the engine reports a mode change.
     */
    private static int getAudioMode() {
        return AudioManager.MODE_IN_COMMUNICATION;
    }

    private static String getAudioOutput() {
        return "STREAM_VOICE_CALL";
    }

    /**
     * Payload of MSG_SESS_CALL, carrying what call() needs.
     */
    private static class Contact {
        public String mUri;
        public String mDefaultName;
        public boolean mVideo;

        Contact(String uri, String defaultName, boolean video) {
            mUri = uri;
            mDefaultName = defaultName;
            mVideo = video;
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<CallActivity> ref;

        MyHandler(CallActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // Messages run on the main thread; once the activity has been collected they are
            // dropped.
            log("handleMessage" + message.what);

            CallActivity activity = ref.get();
            if (activity == null) {
                return;
            }

            switch (message.what) {
                case MSG_SESS_CALL:
                    Contact contact = (Contact) message.obj;
                    activity.call(contact.mUri, contact.mDefaultName, contact.mVideo);
                    break;
                // The delayed finish scheduled by mtcCallDelegateTermed.
                case MSG_SESS_TERM:
                    activity.finish();
                    break;
                // The debounced speaker switch from onAudio.
                case MSG_AUDIO_SWITCH:
                    activity.toggleSpeaker();
                    break;
                case MSG_STATISTICS_CLICKED_TIME_OUT:
                    activity.statisticClickedTimeOut();
                    break;
                // The 30 s watchdog armed by setErrorText.
                case MSG_CALL_DISCONNECTED:
                    activity.callDisconnected();
                    break;
                case MSG_DID_RESUME:
                    activity.didResume();
                    break;
                case MSG_DECLINE:
                    activity.decline();
                    break;
                case MSG_BRING_TO_FOREGROUND:
                    activity.bringToForeground();
                    break;
                case MSG_QUERY_ONLINE_CONFIG:
                    activity.queryOnlineConfig();
                    break;
            }

        }
    }


}

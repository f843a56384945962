/*
 * Drives the in-call control overlay. It finds the call screen's views inside a parent view,
 * styles the round call buttons, and shows or hides them for each call state. It also runs the
 * status chronometer and turns taps into string events for a registered EventReceiver.
 * setParentView must run first, because it fills the UIElementsContainer whose view references the
 * view-touching methods dereference. The mute, speaker and dialpad buttons' selected flags are the
 * state that isMuted, isAudioOn and isDialpadShown report. Dialpad key taps append to a number
 * field and send DTMF tones for the session id given to setSessionId.
 */
package com.cyvabex.call.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvabex.call.CallConstants;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.Utils;
import com.cyvabex.widget.AvatarView;
import com.cyvabex.widget.CircleButton;
import com.cyvabex.widget.DrawableBuilder;
import com.cyvabex.widget.Rotatable;

public class OperationLayer extends Layer implements View.OnClickListener {
    /**
     * Event type strings passed as the first argument of EventReceiver.onEvent; sendEvent is the
     * only place they are sent from.
     */
    public static final String EVENT_SHOWN = "shown";
    public static final String EVENT_HIDDEN = "hidden";
    public static final String EVENT_END = "end";
    public static final String EVENT_MUTE = "mute";
    public static final String EVENT_AUDIO = "audio";
    public static final String EVENT_STATISTIC = "statistic";
    public static final String EVENT_REDIAL = "redial";
    public static final String EVENT_NOTIFY = "notify";
    public static final String EVENT_PAGE_CLICKED = "page_clicked";


    /**
     * Layout variants; only DISPLAY_MODE_INTELLIGENT_ASSISTANT changes anything, by reducing the
     * top padding of the user block in initViews.
     */
    public static final int DISPLAY_MODE_NORMAL = 0;
    public static final int DISPLAY_MODE_INTELLIGENT_ASSISTANT = 1;

    private final Context mContext;
    private ViewGroup mParentView;
    private View mRootView;
    private EventReceiver mEventReceiver;
    private UIElementsContainer mUIContainer;
    /**
     * Session id passed to MtcCall.Mtc_CallDtmf for each dialpad key; it stays 0 until
     * setSessionId is called.
     */
    private int mSessionId;
    /**
     * Raw video state; isVideo treats any value below 3 as video, so the default 0 counts as
     * video.
     */
    private int mVideoState;
    /**
     * Raw session state read only by isTalking; the default 0 is outside the talking range.
     */
    private int mSessState;
    /**
     * Read once in initViews, so the mode must be decided before setParentView runs.
     */
    private int mDisplayMode = DISPLAY_MODE_NORMAL;

    public OperationLayer(Context context) {
        mContext = context;
        // The container exists from construction, but its view fields stay null until
        // setParentView triggers initViews.
        mUIContainer = new UIElementsContainer();
    }

    /**
     * Must be called before show, hide, setLayoutState and the other view methods, since they use
     * views looked up here.
     */
    public void setParentView(ViewGroup parentView) {
        mParentView = parentView;
        // Calling this again repeats every lookup against the new parent and re-applies colors and
        // listeners.
        initViews();
    }

    public void setEventReceiver(EventReceiver receiver) {
        mEventReceiver = receiver;
    }

    /**
     * Wires the layer in a fixed order: look up views, adjust padding, style buttons, then attach
     * click listeners, so every button exists before it is colored or listened to.
     */
    private void initViews() {
        mRootView = findViewById(R.id.operation_layer);
        // Taps on the page itself, as opposed to the buttons, are reported as EVENT_PAGE_CLICKED
        // through this listener.
        mUIContainer.initViews(mContext, mParentView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(EVENT_PAGE_CLICKED);
            }
        });

        if (mDisplayMode == DISPLAY_MODE_INTELLIGENT_ASSISTANT) {
            int paddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.call_operation_layer_user_top_small);
            mUIContainer.mViewUser.setPadding(0, paddingTop, 0, 0);
        }

        setButtonDialpadVisibility(View.VISIBLE);
        colorCircleButtons();
        initClickListener();

        // Reserves room at the bottom for the navigation bar. The cast means the context must be
        // an Activity, or this throws ClassCastException on these API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int navigationBarHeight = Utils.getNavigationBarHeight((Activity) mContext);
            mRootView.setPadding(0, 0, 0, navigationBarHeight);
        }
    }

    /**
     * All eight controls share this layer as their listener; onClick tells them apart by view id.
     */
    private void initClickListener() {
        mUIContainer.mCircleButtonEnd.setOnClickListener(this);
        mUIContainer.mCircleButtonCancelCenter.setOnClickListener(this);
        mUIContainer.mCircleButtonCancelLeft.setOnClickListener(this);
        mUIContainer.mCircleButtonRedial.setOnClickListener(this);
        mUIContainer.mCircleButtonMute.setOnClickListener(this);
        mUIContainer.mCircleButtonAudio.setOnClickListener(this);
        mUIContainer.mViewStatistic.setOnClickListener(this);
        mUIContainer.mCircleButtonDialpad.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any of the three end or cancel buttons sends the same EVENT_END, so the receiver cannot
        // tell which one was tapped.
        int id = view.getId();
        if (id == R.id.call_button_end) {
            sendEvent(EVENT_END);

        } else if (id == R.id.call_button_cancel_center) {
            sendEvent(EVENT_END);

        } else if (id == R.id.call_button_cancel_left) {
            sendEvent(EVENT_END);

        } else if (id == R.id.call_button_mute) {
            // The selection is flipped before the event is sent, so a receiver that calls isMuted
            // inside onEvent sees the new state. The speaker button is not flipped here; the
            // receiver sets it through setAudioOn.
            mUIContainer.mCircleButtonMute.setSelected(!mUIContainer.mCircleButtonMute.isSelected());
            sendEvent(EVENT_MUTE);

        } else if (id == R.id.call_button_audio) {
            sendEvent(EVENT_AUDIO);

        } else if (id == R.id.call_statistic) {
            sendEvent(EVENT_STATISTIC);

        } else if (id == R.id.call_button_dialpad) {
            onClickButtonDialpad();

        } else if (id == R.id.call_button_redial) {
            sendEvent(EVENT_REDIAL);
        }
    }

    /**
     * Rebuilds every button background and icon. setVideoState calls it again when the video flag
     * changes, because normal buttons take their idle color from isVideo.
     */
    private void colorCircleButtons() {
        colorNormalCircleButton(mUIContainer.mCircleButtonMute, getColoredDrawable(R.drawable.ic_call_mute));
        colorNormalCircleButton(mUIContainer.mCircleButtonAudio, getColoredDrawable(R.drawable.ic_call_speaker));
        colorTransparentCircleButton(mUIContainer.mCircleButtonCancelCenter, getColoredDrawable(R.drawable.ic_call_end));
        colorTransparentCircleButton(mUIContainer.mCircleButtonCancelLeft, getColoredDrawable(R.drawable.ic_call_end));
        // The redial button gets its icon by resource id with no theme tint, unlike the other
        // buttons.
        colorAnswerCircleButton(mUIContainer.mCircleButtonRedial, R.drawable.ic_call_answer);
        colorEndCircleButton(mUIContainer.mCircleButtonEnd, getColoredDrawable(R.drawable.ic_call_end));
        colorNormalCircleButton(mUIContainer.mCircleButtonDialpad, getColoredDrawable(R.drawable.ic_main_keypads));
    }

    /**
     * Same check as visible; hide uses INVISIBLE, so a hidden layer still takes up its layout
     * space.
     */
    public boolean isVisible() {
        return mRootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        mRootView.setVisibility(View.VISIBLE);
        sendEvent(EVENT_SHOWN);
    }

    @Override
    public void hide() {
        mRootView.setVisibility(View.INVISIBLE);
        sendEvent(EVENT_HIDDEN);
    }

    @Override
    public boolean visible() {
        return mRootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Maps a call state to one button arrangement. INVISIBLE keeps a button's slot in the layout,
     * while GONE removes it. For example, in STATE_AUDIO the centered cancel button stays
     * INVISIBLE, so the end, mute and speaker buttons keep their positions. Unknown states fall to
     * default and leave every view as it was.
     */
    public void setLayoutState(int state) {
        switch (state) {
            case CallConstants.STATE_VIDEO:
            case CallConstants.STATE_AUDIO: {
                mUIContainer.mCircleButtonMute.setVisibility(View.VISIBLE);
                mUIContainer.mCircleButtonAudio.setVisibility(View.VISIBLE);
                mUIContainer.mCircleButtonEnd.setVisibility(View.VISIBLE);
                mUIContainer.mCircleButtonCancelCenter.setVisibility(View.INVISIBLE);
                mUIContainer.mCircleButtonRedial.setVisibility(View.GONE);
                mUIContainer.mCircleButtonCancelLeft.setVisibility(View.GONE);
                setButtonDialpadVisibility(View.VISIBLE);
                break;
            }

            case CallConstants.STATE_NO_ANSWER: {
                mUIContainer.mCircleButtonMute.setVisibility(View.INVISIBLE);
                mUIContainer.mCircleButtonAudio.setVisibility(View.INVISIBLE);
                mUIContainer.mCircleButtonEnd.setVisibility(View.INVISIBLE);
                mUIContainer.mCircleButtonCancelCenter.setVisibility(View.GONE);
                mUIContainer.mCircleButtonRedial.setVisibility(View.VISIBLE);
                mUIContainer.mCircleButtonCancelLeft.setVisibility(View.VISIBLE);
                setButtonDialpadVisibility(View.INVISIBLE);
                // Leaving the in-call states also closes an open dialpad and shows the user block
                // again. It also clears the dialpad button's selected state.
                dismissDialpadView();
                break;
            }

            // Failure states show only the centered cancel button. Both it and the end buttons
            // send EVENT_END.
            case CallConstants.STATE_NETWORK_UNAVAILABLE:
            case CallConstants.STATE_OFFLINE:
            case CallConstants.STATE_TEMPORARILY_UNAVAILABLE:
            case CallConstants.STATE_BUSY:
            case CallConstants.STATE_DISCONNECTED:
            case CallConstants.STATE_PEER_NOT_CYVABEX_USER: {
                mUIContainer.mCircleButtonMute.setVisibility(View.INVISIBLE);
                mUIContainer.mCircleButtonAudio.setVisibility(View.INVISIBLE);
                mUIContainer.mCircleButtonEnd.setVisibility(View.INVISIBLE);
                mUIContainer.mCircleButtonCancelCenter.setVisibility(View.VISIBLE);
                mUIContainer.mCircleButtonRedial.setVisibility(View.GONE);
                mUIContainer.mCircleButtonCancelLeft.setVisibility(View.GONE);
                setButtonDialpadVisibility(View.INVISIBLE);
                dismissDialpadView();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Covers the end, mute, speaker and dialpad buttons only; the cancel and redial buttons keep
     * their enabled state.
     */
    public void setButtonSetEnabledNormal(boolean bEnable) {
        Utils.setMultipleViewsEnabled(bEnable,
                mUIContainer.mCircleButtonEnd,
                mUIContainer.mCircleButtonMute,
                mUIContainer.mCircleButtonAudio,
                mUIContainer.mCircleButtonDialpad
        );
    }

    /**
     * Currently enables or disables exactly the same set as setButtonSetEnabledNormal.
     */
    public void setButtonSetEnabledAll(boolean bEnable) {
        setButtonSetEnabledNormal(bEnable);
    }

    public void startTimer() {
        mUIContainer.mChronometerState.start();
    }

    /**
     * Empty text hands the field back to the chronometer. A non-zero base (from setBaseTime)
     * restarts counting; base 0 (as left by resetStateText) just blanks it. Non-empty text stops
     * the clock and shows the message, e.g. "Calling" with isDotting becomes "Calling...".
     * isPoorNetwork swaps in the poor-network color. The color is applied in every branch, so an
     * earlier poor-network color never lingers.
     */
    public void setStateText(CharSequence stateText, boolean isDotting, boolean isPoorNetwork) {
        int textColor = mContext.getResources().getColor(R.color.call_state_text_color);
        if (TextUtils.isEmpty(stateText)) {
            if (mUIContainer.mChronometerState.getBase() != 0) {
                mUIContainer.mChronometerState.start();

            } else {
                mUIContainer.mChronometerState.setText("");
            }
        } else {
            mUIContainer.mChronometerState.stop();
            stateText = isDotting ? stateText + "..." : stateText;
            textColor = isPoorNetwork ? mContext.getResources().getColor(R.color.call_poor_network_bg) : textColor;
            mUIContainer.mChronometerState.setText(stateText);
        }
        mUIContainer.mChronometerState.setTextColor(textColor);
    }

    /**
     * Sets the base to 0 so the next empty setStateText clears the field instead of resuming an
     * old call timer.
     */
    public void resetStateText() {
        if (mUIContainer.mChronometerState != null) {
            int textColor = mContext.getResources().getColor(R.color.call_state_text_color);
            mUIContainer.mChronometerState.stop();
            mUIContainer.mChronometerState.setBase(0);
            mUIContainer.mChronometerState.setText("");
            mUIContainer.mChronometerState.setTextColor(textColor);
        }
    }

    /**
     * Returns whatever the name view shows, which is the last value passed to setUserInfo.
     */
    public String getUserName() {
        return mUIContainer.mTextViewName.getText().toString();
    }

    public boolean isMuted() {
        return mUIContainer.mCircleButtonMute.isSelected();
    }

    public boolean isAudioOn() {
        return mUIContainer.mCircleButtonAudio.isSelected();
    }

    /**
     * The dialpad button's selected flag is the single source of truth for whether the dialpad is
     * open; onClickButtonDialpad and dismissDialpadView keep it in step with the layouts.
     */
    public boolean isDialpadShown() {
        return mUIContainer.mCircleButtonDialpad.isSelected();
    }

    public void setAudioOn(boolean status) {
        mUIContainer.mCircleButtonAudio.setSelected(status);
    }

    public void setAudioImageDefault() {
        mUIContainer.mCircleButtonAudio.setImageDrawable(
                getColoredDrawable(R.drawable.ic_call_speaker));
    }

    public void setAudioImage(Drawable drawable) {
        mUIContainer.mCircleButtonAudio.setImageDrawable(drawable);
    }

    /**
     * The value 2 is ignored entirely. Any other value sets the user block, which is visible only
     * for 0, and rotates each button by the value times 90. For example, 1 gives 90 degrees and 3
     * gives 270.
     */
    public void onOrientationChanged(int newOrientation) {
        if (newOrientation == 2) {
            return;
        }
        mUIContainer.mViewUser.setVisibility(newOrientation == 0
                ? View.VISIBLE : View.INVISIBLE);
        Rotatable[] rotatables = {
                mUIContainer.mCircleButtonEnd,
                mUIContainer.mCircleButtonMute,
                mUIContainer.mCircleButtonAudio,
                mUIContainer.mCircleButtonCancelCenter,
                mUIContainer.mCircleButtonCancelLeft,
                mUIContainer.mCircleButtonDialpad,
                mUIContainer.mCircleButtonRedial
        };
        int rotation = newOrientation * 90;
        for (Rotatable rotatable : rotatables) {
            // Null buttons are skipped, so a layout that lacks one of these buttons does not crash
            // here.
            if (rotatable != null) {
                rotatable.setOrientation(rotation, true);
            }
        }
    }

    public void setUserInfo(String userName) {
        mUIContainer.mTextViewName.setText(userName);
        mUIContainer.mAvatarView.setName(userName);
    }

    /**
     * Returns false for every session, stream and message.
     */
    public boolean handleStreamData(int session, String stream, String message) {
        return false;
    }

    private View findViewById(int resId) {
        return mParentView.findViewById(resId);
    }

    public void setSessionId(int sessionId) {
        mSessionId = sessionId;
    }

    /**
     * Compares the video flag before and after the update and recolors only on a change. For
     * example, going from 1 to 4 crosses the below-3 boundary and triggers colorCircleButtons,
     * while 1 to 2 does not.
     */
    public void setVideoState(int videoState) {
        final boolean wasVideo = isVideo();
        mVideoState = videoState;
        if (wasVideo != isVideo()) {
            colorCircleButtons();
        }
    }

    private boolean isVideo() {
        return mVideoState < 3;
    }

    public void setBaseTime(long baseTime) {
        mUIContainer.mChronometerState.setBase(baseTime);
    }

    public void setSessState(int sessState) {
        mSessState = sessState;
    }

    public void onActivityResume() {
    }

    /**
     * True only for session states 6 through 9 inclusive.
     */
    public boolean isTalking() {
        return mSessState >= 6
                && mSessState <= 9;
    }

    public void enterConference() {
        mUIContainer.mViewUser.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the user block hidden by enterConference and, if the session is in the talking
     * range, runs the onTalking hook.
     */
    public void exitConference() {
        mUIContainer.mViewUser.setVisibility(View.VISIBLE);
        if (isTalking()) {
            onTalking();
        }
    }

    public void onSessionDestroyed() {

    }

    public void onTalking() {

    }

    /**
     * Re-applies the pad margins chosen for the current orientation; it does nothing on non-pad
     * devices.
     */
    public void updateViewLayoutInPad() {
        mUIContainer.setComboButtonLayout();
    }

    private void colorNormalCircleButton(CircleButton circleButton, Drawable image) {
        Resources res = mContext.getResources();
        // Only normal buttons depend on isVideo, and only their idle (normal) state color does;
        // the disabled, pressed and selected colors are the same either way.
        int normalBgColor = isVideo() ? res.getColor(R.color.call_menu_default_bg_video_normal_color)
                : res.getColor(R.color.call_menu_default_bg_normal_color);

        circleButton.setBackgroundDrawable(new DrawableBuilder(mContext)
                .shape(1)
                .disabled().color(res.getColor(R.color.call_menu_default_bg_disabled_color))
                .stroke(res.getColor(R.color.call_menu_default_disabled_stroke_color), 2)
                .pressed().color(res.getColor(R.color.call_menu_default_bg_pressed_color))
                .stroke(res.getColor(R.color.call_menu_default_stroke_color), 2)
                .selected().color(res.getColor(R.color.call_menu_default_bg_selected_color))
                .stroke(res.getColor(R.color.call_menu_default_stroke_color), 2)
                .normal().color(normalBgColor)
                .stroke(res.getColor(R.color.call_menu_default_stroke_color), 2)
                .build());
        circleButton.setImageDrawable(image);
    }

    /**
     * Same states as colorNormalCircleButton, but the idle color is always the non-video one
     * whatever isVideo returns.
     */
    private void colorTransparentCircleButton(CircleButton circleButton, Drawable image) {
        Resources res = mContext.getResources();
        circleButton.setBackgroundDrawable(new DrawableBuilder(mContext)
                .shape(1)
                .disabled().color(res.getColor(R.color.call_menu_default_bg_disabled_color))
                .stroke(res.getColor(R.color.call_menu_default_disabled_stroke_color), 2)
                .pressed().color(res.getColor(R.color.call_menu_default_bg_pressed_color))
                .stroke(res.getColor(R.color.call_menu_default_stroke_color), 2)
                .selected().color(res.getColor(R.color.call_menu_default_bg_selected_color))
                .stroke(res.getColor(R.color.call_menu_default_stroke_color), 2)
                .normal().color(res.getColor(R.color.call_menu_default_bg_normal_color))
                .stroke(res.getColor(R.color.call_menu_default_stroke_color), 2)
                .build());
        circleButton.setImageDrawable(image);
    }

    private void colorEndCircleButton(CircleButton circleButton, Drawable image) {
        Resources res = mContext.getResources();
        circleButton.setBackgroundDrawable(new DrawableBuilder(mContext)
                .shape(1)
                .disabled().color(res.getColor(R.color.call_menu_end_bg_disabled_color))
                .pressed().color(res.getColor(R.color.call_menu_end_bg_pressed_color))
                .normal().color(res.getColor(R.color.call_menu_end_bg_normal_color))
                .build());
        circleButton.setImageDrawable(image);
    }

    private void colorAnswerCircleButton(CircleButton circleButton, int resId) {
        Resources res = mContext.getResources();
        circleButton.setBackgroundDrawable(new DrawableBuilder(mContext)
                .shape(1)
                .disabled().color(res.getColor(R.color.call_menu_redial_bg_disabled_color))
                .pressed().color(res.getColor(R.color.call_menu_redial_bg_pressed_color))
                .normal().color(res.getColor(R.color.call_menu_redial_bg_normal_color))
                .build());
        circleButton.setImageResource(resId);
    }

    private void setButtonDialpadVisibility(int visibility) {
        mUIContainer.mCircleButtonDialpad.setVisibility(visibility);
    }

    private Drawable getColoredDrawable(int resId) {
        return ThemeColorManager.getTintedCallButtonDrawable(mContext, resId);
    }

    /**
     * With no receiver set, events are dropped without logging. All current callers pass no extra
     * args.
     */
    private void sendEvent(String type, String... args) {
        if (mEventReceiver != null) {
            log("send event: " + type);
            mEventReceiver.onEvent(type, args);
        }
    }

    private static void log(String message) {
        MtcLog.log("OperationLayer", message);
    }


    /**
     * The early return on a null editable skips the haptic tap and the DTMF tone. The digit keys
     * rely on dialpad_0 to dialpad_9 having consecutive ids in order. For example, an id three
     * past dialpad_0 becomes KEYCODE_0 + 3, which is KEYCODE_3.
     */
    public void onClickDialpad(View view) {
        int id = view.getId();

        if (mUIContainer.mEdtPhoneNumber.getEditableText() == null) {
            return;
        }

        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        if(id == R.id.dialpad_star){
            onKeyPressed(KeyEvent.KEYCODE_STAR);
        }else if(id == R.id.dialpad_pound){
            onKeyPressed(KeyEvent.KEYCODE_POUND);
        }else{
            onKeyPressed(KeyEvent.KEYCODE_0 + (id - R.id.dialpad_0));
        }
    }

    /**
     * Converts the key code into the DTMF index: digits map to 0-9, star to 10 and pound to 11.
     */
    private void onKeyPressed(int keyCode) {

        int index = 0;

        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            index = index + keyCode - KeyEvent.KEYCODE_0;
        } else {
            index = 0;
        }

        if (keyCode == KeyEvent.KEYCODE_STAR) {
            index = 10;
        }

        if (keyCode == KeyEvent.KEYCODE_POUND) {
            index = 11;

        }

        final KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        // Feeding a synthetic key-down to the field lets the EditText insert the character itself,
        // even though the field is made non-focusable.
        mUIContainer.mEdtPhoneNumber.onKeyDown(keyCode, event);
        // The tone goes to mSessionId, so setSessionId must have been called for the current call.
        MtcCall.Mtc_CallDtmf(mSessionId, index, true);
    }

    /**
     * The flag is flipped first, and the two visibility lines read it back through isDialpadShown,
     * so the user block and the dialpad always show opposite states.
     */
    private void onClickButtonDialpad() {
        mUIContainer.mCircleButtonDialpad.setSelected(!mUIContainer.mCircleButtonDialpad.isSelected());
        mUIContainer.mLayoutUser.setVisibility(isDialpadShown() ? View.GONE : View.VISIBLE);
        mUIContainer.mLayoutDialpad.setVisibility(isDialpadShown() ? View.VISIBLE : View.GONE);

        // The typed digits are cleared on every open and close. The field is made non-focusable
        // and non-clickable so it changes only through dialpad key taps.
        mUIContainer.mEdtPhoneNumber.getText().clear();
        mUIContainer.mEdtPhoneNumber.setCursorVisible(false);
        mUIContainer.mEdtPhoneNumber.setFocusable(false);
        mUIContainer.mEdtPhoneNumber.setClickable(false);
    }

    public void dismissDialpadView() {
        mUIContainer.mCircleButtonDialpad.setSelected(false);
        mUIContainer.mLayoutUser.setVisibility(View.VISIBLE);
        mUIContainer.mLayoutDialpad.setVisibility(View.GONE);
    }

    /**
     * Holds the view references looked up from the parent view, plus the pad-mode margins for the
     * second button row.
     */
    private static class UIElementsContainer {
        private Context mContext;
        public View mRoot;
        private View mViewUser;
        private TextView mTextViewName;
        private AvatarView mAvatarView;
        private Chronometer mChronometerState;
        private View mLayoutUser;
        private View mLayoutDialpad;
        private EditText mEdtPhoneNumber;
        private CircleButton mCircleButtonEnd;
        private CircleButton mCircleButtonCancelCenter;
        private CircleButton mCircleButtonCancelLeft;
        private CircleButton mCircleButtonRedial;
        private CircleButton mCircleButtonMute;
        private CircleButton mCircleButtonAudio;
        private View mViewStatistic;
        private CircleButton mCircleButtonDialpad;
        public View mButtonsContainerSecondLine;
        private boolean mPadMode;
        private int mMarginLandInPad;
        private int mMarginPortInPad;

        private View[] mDialpadKeys;

        public void initViews(Context context, View root, View.OnClickListener listener) {
            mRoot = root;
            mViewUser = root.findViewById(R.id.call_user);
            mTextViewName = (TextView) root.findViewById(R.id.call_name);
            mAvatarView = (com.cyvabex.widget.AvatarView) root.findViewById(R.id.call_avatar);
            // The avatar is dereferenced at once, so call_avatar must exist in the parent layout.
            mAvatarView.setIsThumb(false);
            mAvatarView.setTextSize(29.0f);
            mChronometerState = (Chronometer) root.findViewById(R.id.call_state);

            mLayoutUser = root.findViewById(R.id.call_layout_user);
            mLayoutDialpad = root.findViewById(R.id.call_layout_dialpad);
            mEdtPhoneNumber = (EditText) root.findViewById(R.id.dialpad_txt);

            mCircleButtonEnd = (CircleButton) root.findViewById(R.id.call_button_end);
            mCircleButtonCancelCenter = (CircleButton) root.findViewById(R.id.call_button_cancel_center);
            mCircleButtonCancelLeft = (CircleButton) root.findViewById(R.id.call_button_cancel_left);
            mCircleButtonRedial = (CircleButton) root.findViewById(R.id.call_button_redial);
            mCircleButtonMute = (CircleButton) root.findViewById(R.id.call_button_mute);
            mCircleButtonAudio = (CircleButton) root.findViewById(R.id.call_button_audio);
            mViewStatistic = root.findViewById(R.id.call_statistic);

            mCircleButtonDialpad = (CircleButton) root.findViewById(R.id.call_button_dialpad);

            // Kept in the order 0-9, star, pound. The loop below dereferences every entry, so all
            // twelve keys must exist in the layout.
            mDialpadKeys = new View[]{
                    root.findViewById(R.id.dialpad_0),
                    root.findViewById(R.id.dialpad_1),
                    root.findViewById(R.id.dialpad_2),
                    root.findViewById(R.id.dialpad_3),
                    root.findViewById(R.id.dialpad_4),
                    root.findViewById(R.id.dialpad_5),
                    root.findViewById(R.id.dialpad_6),
                    root.findViewById(R.id.dialpad_7),
                    root.findViewById(R.id.dialpad_8),
                    root.findViewById(R.id.dialpad_9),
                    root.findViewById(R.id.dialpad_star),
                    root.findViewById(R.id.dialpad_pound),
            };

            for (View key : mDialpadKeys) {
                key.setBackgroundDrawable(ThemeColorManager.getWhiteBackground());
            }

            mButtonsContainerSecondLine = root.findViewById(R.id.call_buttons_second_line);
            mPadMode = Utils.isPad(context);
            mContext = context;

            // Both margins are computed once here, so setComboButtonLayout can switch orientation
            // later without re-measuring. Each margin centers a row of the given width. For
            // example, screenW 1200 and width 600 give (1200-600)/2 = 300. The other orientation's
            // length adds the navigation bar height: screenH 1800 and bar 100 give
            // (1800+100-600)/2 = 650.
            if (mPadMode) {
                int width = mContext.getResources().getDimensionPixelSize(R.dimen.call_incoming_layout_width);
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                int screenW = wm.getDefaultDisplay().getWidth();
                int screenH = wm.getDefaultDisplay().getHeight();
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mMarginPortInPad = (screenW - width) / 2;
                    mMarginLandInPad = (screenH + Utils.getNavigationBarHeight((Activity) context) - width) / 2;
                } else {
                    mMarginPortInPad = (screenH + Utils.getNavigationBarHeight((Activity) context) - width) / 2;
                    mMarginLandInPad = (screenW - width) / 2;
                }
                setComboButtonLayout();
            }
        }

        public void setComboButtonLayout() {
            if (mPadMode) {
                int margin = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? mMarginPortInPad : mMarginLandInPad;
                // The cast assumes the second button row sits inside a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mButtonsContainerSecondLine.getLayoutParams();
                // Equal left and right margins center the row horizontally.
                params.leftMargin = params.rightMargin = margin;
                mButtonsContainerSecondLine.setLayoutParams(params);
            }
        }
    }

    /**
     * Callback that receives every event type string from sendEvent, along with optional
     * arguments.
     */
    public interface EventReceiver {
        void onEvent(String type, String... args);
    }
}

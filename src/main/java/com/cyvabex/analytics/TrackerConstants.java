/*
 * Holds a fixed set of string literals used as event names, parameter keys and parameter values,
 * so callers share one spelling instead of repeating the text. The interface declares only String
 * constants and no methods. Each field is implicitly public, static and final, so classes read
 * them as TrackerConstants.X, or by bare name if they implement the interface. Every value is a
 * compile-time constant, so the compiler copies it into each class that uses it, and an edited
 * value reaches a caller only after that caller is recompiled.
 */
package com.cyvabex.analytics;

/**
 * A class that implements this interface gets all of these names in its own scope. A field of the
 * same name declared in that class hides the inherited one, and the same name inherited from two
 * interfaces makes a bare reference a compile error.
 */
public interface TrackerConstants {

    /**
     * The constant names use the prefixes EVENT_NAME_, EVENT_PARAM_ and EVENT_VALUE_, but the
     * values follow no single convention: some are snake_case, some camelCase, some carry a main_
     * prefix and some are upper case. Copy a value exactly rather than rebuilding it from the
     * constant name.
     */
    String EVENT_NAME_AD_LOAD = "ad_load";

    /**
     * These three names share the paypal_payment_ stem and differ only in the suffix, so code that
     * matches on the value has to compare whole strings, not the stem.
     */
    String EVENT_NAME_PAYPAL_OK = "paypal_payment_ok";
    String EVENT_NAME_PAYPAL_CANCELED = "paypal_payment_canceled";
    String EVENT_NAME_PAYPAL_EXTRA_INVALID = "paypal_payment_extra_invalid";

    /**
     * Each of these nine values is a lower-cased class-like word with a _pv suffix. The string
     * text, not any Java class it resembles, is what a receiver sees, so renaming a class does not
     * change these values.
     */
    String EVENT_NAME_CALLACTIVITY = "callactivity_pv";
    String EVENT_NAME_CALLMAINFRAGMENT = "callmainfragment_pv";
    String EVENT_NAME_CALLLOGFRAGMENT = "calllogfragment_pv";
    String EVENT_NAME_MONEYFRAGMENT = "moneyfragment_pv";
    String EVENT_NAME_INVITATIONFRAGMENT = "invitationfragment_pv";
    String EVENT_NAME_BASEACTIONBARACTIVITY = "baseactionbaractivity_pv";
    String EVENT_NAME_BASEWEBVIEWACTIVITY = "basewebviewactivity_pv";
    String EVENT_NAME_BASESHOWWEBACTIVITY = "baseshowwebactivity_pv";
    String EVENT_NAME_FREECREDITSACTIVITY = "freecreditsactivity_pv";

    /**
     * These four values share the main_ prefix. The guide-init constant's value ends in guide1show
     * and the button constant's in guide2buttonclick, so the digit inside the value, not the
     * constant name, tells them apart.
     */
    String EVENT_NAME_MAIN_COINSLACK = "main_coinslack";
    String EVENT_NAME_MAIN_GUIDE2_BUTTON_CLICK = "main_guide2buttonclick";
    String EVENT_NAME_MAIN_GUIDE_X_CLICK = "main_guidexclick";
    String EVENT_NAME_MAIN_GUIDEINIT = "main_guide1show";

    String EVENT_NAME_SIGNUP_LOGIN_RESULT = "main_signuploginresult";
    String EVENT_NAME_SIGNUP_LOGIN_CLICK = "main_signuploginclick";

    String EVENT_NAME_CREDITS_RESULT_CLICK = "main_creditsresultclick";
    /**
     * The four check-in result values differ in the casing of their suffixes (none, Two, SEVEN,
     * Four). String comparison is case-sensitive, so each spelling must be matched exactly.
     */
    String EVENT_NAME_CHECK_IN_RESULT = "checkInResult";
    String EVENT_NAME_CHECK_IN_RESULT_TWO = "checkInResultTwo";
    String EVENT_NAME_CHECK_IN_RESULT_SEVEN = "checkInResultSEVEN";
    String EVENT_NAME_CHECK_IN_RESULT_FOUR = "checkInResultFour";
    /**
     * main_creditsResultCreate mixes the main_ prefix with camelCase, unlike
     * main_creditsresultclick above it, which is all lower case.
     */
    String EVENT_NAME_CREDITS_RESULT_CREATE = "main_creditsResultCreate";

    /**
     * These are parameter keys rather than event names. Several of them, such as result, status
     * and error, are generic words with no event-specific part, so the same key string can appear
     * on many events.
     */
    String EVENT_PARAM_RESULT = "result";
    String EVENT_PARAM_ERROR_CODE = "error_code";
    String EVENT_PARAM_ERROR_MESSAGE = "error_message";
    String EVENT_PARAM_CALLSTART_NETWORK = "call_start_network_status";
    String EVENT_PARAM_CALLSTART_ISCONTACTS = "call_start_key_iscontacts";
    String EVENT_PARAM_STATUS = "status";
    String EVENT_PARAM_COUNTRY = "country";
    String EVENT_PARAM_TALK_DURATION = "talk_duration";

    /**
     * The case of each literal is part of the value: Api and Ok below start with a capital, while
     * json and cancel do not.
     */
    String EVENT_VALUE_READY = "ready";
    String EVENT_VALUE_INIT = "init";
    String EVENT_VALUE_START="start";
    String EVENT_VALUE_CYVABEX_ID = "cyvabexId";
    String EVENT_VALUE_PHONE_USER = "phoneUser";
    String EVENT_VALUE_PHONE = "phone";
    String EVENT_VALUE_CHANGED = "changed";
    String EVENT_VALUE_API = "Api";
    String EVENT_VALUE_JSON = "json";
    /**
     * EVENT_VALUE_FROM_WHEEL holds the same string as EVENT_VALUE_WHEEL further down, so the sent
     * value cannot show which constant produced "wheel".
     */
    String EVENT_VALUE_FROM_WHEEL = "wheel";
    String EVENT_VALUE_FROM_WHEEL_BACKUP = "wheelBackup";
    String EVENT_VALUE_FROM_BANNER = "banner";
    String EVENT_VALUE_FROM_WATCH_VIDEO = "watchVideo";
    String EVENT_VALUE_FROM_CALL_ENDED = "callEnded";
    String EVENT_VALUE_CANCEL = "cancel";
    String EVENT_VALUE_OK = "Ok";
    String EVENT_VALUE_TASK_CENTER = "taskCenter";

    /**
     * From here on, names, keys and values are interleaved rather than grouped, so the prefix of
     * each constant name is the only guide to its role.
     */
    String EVENT_NAME_DIAL_CLICK = "call_dial_click";
    String EVENT_PARAM_PRODUCT_ID = "productId";
    String EVENT_NAME_BUY_GOOGLE_PRODUCT = "buy_google_product";
    String EVENT_NAME_BUY_PAYPAL_PRODUCT = "buy_paypal_product";
    String EVENT_NAME_DIAL = "call_dial";
    String EVENT_NAME_FREE_CALL = "call_freecall";
    String EVENT_NAME_SHORT_CUT_FREECALL_DIALOG_PV = "short_cut_freecall_dialog_pv";
    String EVENT_NAME_SHORT_CUT_ENTER = "short_cut_enter";
    String EVENT_NAME_CREDIT_ADD = "credit_add";
    String EVENT_NAME_ADD_CREDIT_BY_CALL = "add_credit_by_call";
    String EVENT_NAME_HACK_APP = "hack_app";
    String EVENT_NAME_FREE_CREDITS = "free_credits";
    String EVENT_NAME_BUY_CREDIT = "buy_credit";
    String EVENT_NAME_USER_TYPE = "user_type";
    String EVENT_NAME_BUY_PAYPAL_CREDIT = "buy_paypal_credit";
    String EVENT_NAME_FIRST_CAN_CALL = "credit_first_canCall";

    String EVENT_NAME_LAUNCH_CREATE = "main_launchcreate";
    String EVENT_NAME_UNITY_ADS = "unityAds";
    String EVENT_NAME_FREE_CREDITS_STEP1 = "free_credits_step1";
    String EVENT_NAME_FREE_CREDITS_STEP2 = "free_credits_step2";
    String EVENT_NAME_FREE_CREDITS_SUBMIT = "free_credits_submit";

    String EVENT_NAME_PROMOTION = "promotion";
    String EVENT_NAME_GET_CONSUME_HISTORY = "getConsumeHistory";
    String EVENT_NAME_GET_PURCHASE_HISTORY = "getPurchaseHistory";
    String EVENT_NAME_GET_CREDIT = "getCredit";
    String EVENT_NAME_AUDIO_ERROR_DIALOG = "audio_error_dialog";
    String EVENT_NAME_GET_AWARD_HISTORY = "getAwardHistory";
    String EVENT_NAME_SHARE_SHOW = "shareShow";
    String EVENT_NAME_SHARE_CLICK = "shareClick";
    String EVENT_NAME_INVITE_RESULT = "inviteResult";

    String EVENT_NAME_INVITE_SHOW = "inviteShow";
    String EVENT_NAME_INVITE_CLICK = "inviteClick";

    String EVENT_NAME_LOGIN_CLICK = "loginClick";
    String EVENT_NAME_LOGIN_FORGOT_PASSWORD_CLICK = "loginForgotPasswordClick";
    String EVENT_VALUE_WRONG_PASSWORD = "wrongPassword";
    String EVENT_NAME_WEB_CHECKIN_LOAD = "webCheckinLoad";
    String EVENT_NAME_WEB_CHECKIN_LOAD_RESULT = "webCheckinLoadResult";
    /**
     * Four similar names are easy to mix up. ad_load and adLoadResult put the ad first, while
     * loadAd and loadAdResult put load first, and each is a distinct string.
     */
    String EVENT_NAME_LOAD_AD = "loadAd";
    String EVENT_NAME_PROMOTION_RESULT = "promotionResult";
    String EVENT_NAME_SHARE_RESULT = "shareResult";
    String EVENT_NAME_LOAD_AD_RESULT = "loadAdResult";
    String EVENT_NAME_AD_LOAD_RESULT = "adLoadResult";
    /**
     * The constant is named AD_IMPRESSION, but its value is ad_videoImpression.
     */
    String EVENT_NAME_AD_IMPRESSION = "ad_videoImpression";
    String EVENT_NAME_AD_APPLICATION = "ad_application";
    String EVENT_NAME_AD_CLICK = "ad_click";
    String EVENT_NAME_WEB_INVITATION_LOAD = "webInvitationLoad";
    String EVENT_NAME_WEB_INVITATION_LOAD_RESULT = "webInvitationLoadResult";
    String EVENT_NAME_WEB_WHEEL_LOAD = "webWheelLoad";
    String EVENT_NAME_WEB_WHEEL_LOAD_RESULT = "webWheelLoadResult";
    String EVENT_NAME_WEB_TASKS_LOAD = "webTasksLoad";
    String EVENT_NAME_WEB_TASKS_LOAD_RESULT = "webTasksLoadResult";
    String EVENT_NAME_WEB_INVITATION_REWARDS_LOAD = "webInvitationRewardsLoad";
    String EVENT_NAME_WEB_INVITATION_REWARDS_LOAD_RESULT = "webInvitationRewardsLoadResult";
    String EVENT_NAME_CALL_AUDIO_ERROR = "call_audio_error";
    /**
     * Nothing in this interface ties a value to a particular key. Keys such as call_scenario and
     * values such as alreadyExist are separate, unrelated constants.
     */
    String EVENT_PARAM_CALL_SCENARIO = "call_scenario";
    String EVENT_VALUE_ALREADY_EXIST = "alreadyExist";
    String EVENT_VALUE_NOT_EXIST = "notExist";
    String EVENT_NAME_CALL_ALERTED = "callAlerted";
    String EVENT_NAME_CALL_ALERTED_RING = "callAlertedRing";
    String EVENT_NAME_CALL_CONNECTING = "callConnecting";
    String EVENT_NAME_CALL_TALKING = "callTalking";
    String EVENT_NAME_CALL_TERMED = "callTermed";
    String EVENT_NAME_CALL_URI = "call_uri";
    String EVENT_NAME_CALL_END_INFO = "callEndInfo";
    String EVENT_NAME_CALL_ATTEMPT = "callAttempt";
    String EVENT_NAME_CALL_OUTGOING = "callOutgoing";
    String EVENT_NAME_CALL_START = "callStart";
    String EVENT_NAME_CALL_CONNECTED = "call_connected";
    String EVENT_NAME_CALL_ALWAYS_CONNECTING = "call_always_connecting";
    String EVENT_NAME_CALL_FAILED = "call_failed";
    String EVENT_NAME_CALL_MUTE = "call_mute";
    String EVENT_NAME_BUY_CREDIT_PRODUCT = "buy_credit_product";
    String EVENT_NAME_BUY_CREDIT_DIRECTED = "buy_credit_directed";
    String EVENT_NAME_BUY_CREDIT_SHOW = "buy_credit_show";
    String EVENT_NAME_PAYPAL_CREDIT_BUY_CREDIT = "paypal_credit_buy_credit";
    String EVENT_NAME_RECORD_CONSUME = "recordConsume";
    String EVENT_NAME_RECORD_PAYMENT_RESULT = "record_payment_result";
    String EVENT_NAME_RECORD_PAYMENT_FAILED = "record_payment_failed";

    String EVENT_NAME_CALL_SUCCESS = "call_success";
    String EVENT_NAME_CALL_ENDED_RATE = "call_ended_rate";

    /**
     * EVENT_PARAM_AD_LOADED is a key, while the four ad-format constants after it are values.
     */
    String EVENT_PARAM_AD_LOADED = "adLoaded";
    String EVENT_VALUE_REASON_NOT_1 = "reasonNot1";
    String EVENT_VALUE_GOOGLE_INTERSTITIAL = "googleInterstitial";
    String EVENT_VALUE_FACEBOOK_INTERSTITIAL = "facebookInterstitial";
    String EVENT_VALUE_GOOGLE_REWARDED_VIDEO = "googleRewardedVideo";
    String EVENT_VALUE_UNITY_VIDEO = "unityVideo";
    /**
     * from and to are bare keys. The EVENT_VALUE_TO_ constants after them have TO_ in the constant
     * name, but their values carry no prefix.
     */
    String EVENT_PARAM_FROM = "from";
    String EVENT_PARAM_TO = "to";
    String EVENT_VALUE_TO_FACEBOOK = "facebook";
    String EVENT_VALUE_TO_TWITTER = "twitter";
    String EVENT_VALUE_TO_INSTAGRAM = "instagram";
    String EVENT_VALUE_TO_MESSENGER = "messenger";
    String EVENT_VALUE_TO_WHATSAPP = "whatsapp";
    String EVENT_VALUE_TO_MAIL = "mail";
    String EVENT_VALUE_TO_MESSAGES = "messages";
    String EVENT_VALUE_TO_MORE = "more";
    /**
     * EVENT_VALUE_TYPE_FACEBOOK holds the same string as EVENT_VALUE_TO_FACEBOOK, so once set, the
     * two can only be told apart by the key used with them.
     */
    String EVENT_VALUE_TYPE_FACEBOOK = "facebook";
    String EVENT_VALUE_TYPE_GOOGLE = "google";
    String EVENT_VALUE_BIND = "bind";
    /**
     * EVENT_VALUE_ERROR and EVENT_PARAM_ERROR further down are both "error", one named as a value
     * and one as a key. As equal compile-time constants they are also the same interned String
     * instance.
     */
    String EVENT_VALUE_ERROR = "error";

    /**
     * Unlike the other keys, this value repeats the event_param_ text that appears in the constant
     * name.
     */
    String EVENT_PARAM_CALL_COST = "event_param_call_cost";
    String EVENT_PARAM_CALL_POSITION_INFO = "call_position_info";
    String EVENT_PARAM_CALL_DIRECTION = "call_direction";
    String EVENT_PARAM_CALL_SELF_TYPE = "call_self_type";
    String EVENT_PARAM_CALL_CONNECTING_DURATION = "call_connecting_duration";
    String EVENT_PARAM_CALL_DURATION_TIME = "call_duration_time";
    String EVENT_PARAM_CALL_VIDEO_TYPE = "call_video_type";
    String EVENT_PARAM_CALL_ALERT_TYPE = "call_alert_type";
    String EVENT_PARAM_STATE_CODE = "state_code";
    String EVENT_PARAM_ERROR = "error";
    String EVENT_NAME_CREDITS_PV = "ad_credits_pv";
    String EVENT_NAME_TASKS_RESULT= "ad_tasksresult";
    String EVENT_NAME_WATCHVIDEO_CLICK= "ad_watchvideo_click";
    String EVENT_NAME_WHEEL_RESULT = "ad_wheelresult";
    String EVENT_NAME_WHEEL_CLICK = "ad_wheel_click";
    /**
     * wheelgo has no prefix, unlike the ad_ values just before it.
     */
    String EVENT_NAME_WHEEL_GO = "wheelgo";
    String EVENT_NAME_RECORD_AWARD_PAYMENT = "recordAwardPayment";
    String EVENT_NAME_RECORD_PROMOTION_CODE_PAYMENT = "recordPromotionCodePayment";
    String EVENT_NAME_RECORD_FREE_PAYMENT = "recordFreePayment";
    /**
     * Among these record-payment names, only this one uses the main_ prefix and all lower case;
     * the others are camelCase with no prefix.
     */
    String EVENT_NAME_RECORD_WHEEL_PAYMENT = "main_recordwheelpayment";
    String EVENT_NAME_RECORD_GOOGLE_PLAY_PAYMENT = "recordGooglePlayPayment";
    String EVENT_NAME_RECORD_PAYPAL_PAYMENT = "recordPaypalPayment";
    String EVENT_NAME_RECORD_PAYPAL_CREDIT_PAYMENT = "recordPaypalCreditPayment";
    String EVENT_NAME_RECORD_SHARE_PAYMENT = "recordSharePayment";

    /**
     * These are generic single-word keys with no event-specific part, so the same key string can
     * be set on any event.
     */
    String EVENT_PARAM_KEY = "key";
    String EVENT_PARAM_INFO = "info";
    String EVENT_PARAM_TYPE = "type";
    String EVENT_PARAM_URI = "uri";
    String EVENT_PARAM_REASON = "reason";
    String EVENT_PARAM_LASTEST_CREDIT = "lastest_credit";
    String EVENT_PARAM_ACTION = "action";
    /**
     * Fail and FailNotification begin with a capital, while most other values in this group are
     * lower case.
     */
    String EVENT_VALUE_FAIL = "Fail";
    String EVENT_VALUE_SIGNUP = "signup";
    String EVENT_VALUE_CHECKIN = "checkin";
    String EVENT_VALUE_SHOW = "show";
    String EVENT_VALUE_CLOSE = "close";
    String EVENT_VALUE_WHEEL = "wheel";
    String EVENT_VALUE_CREDITS = "credits";
    String EVENT_VALUE_FAIL_NOTIFICATOIN = "FailNotification";
    String EVENT_VALUE_INVITATION = "invitation";
    /**
     * main_login carries the main_ prefix even though it is named as a value rather than an event
     * name.
     */
    String EVENT_VALUE_LOGIN = "main_login";
    String EVENT_VALUE_SORRY_REFILL = "sorryRefill";
    String EVENT_VALUE_SORRY_GET_FOR_FREE = "sorryGetForFree";
    String EVENT_VALUE_VISITOR = "visitor";
    String EVENT_VALUE_FINISH = "finish";
    String EVENT_VALUE_AD_SHOW = "ad_show";
    String EVENT_VALUE_AD_NOT_SHOW = "ad_not_show";
    String EVENT_VALUE_REQUEST_TIME_OUT = "request_time_out";

    String EVENT_NAME_SIGNUP_CLICK = "signupClick";
    String EVENT_NAME_SIGNUP_LOGIN = "signupLogin";
    String EVENT_NAME_LOGIN_ACCOUNTKIT = "loginAccountKit";
    String EVENT_NAME_LOGIN_ACCOUNTKIT_RESULT = "loginAccountKitResult";
    String EVENT_NAME_SIGNUP_ACCOUNTKIT = "signupAccountKit";
    String EVENT_NAME_SIGNUP_ACCOUNTKIT_RESULT = "signupAccountKitResult";
    String EVENT_NAME_CALL_DIALENDREASON = "call_dialendreason";

    /**
     * main_lackOfBalance keeps the main_ prefix, while the two dialog-click names after it are
     * plain snake_case.
     */
    String EVENT_NAME_LACK_OF_BALANCE = "main_lackOfBalance";
    String EVENT_NAME_LACK_BALANCE_DIALOG_CLICK_CALL = "lack_balance_dialog_click_call";
    String EVENT_NAME_LACK_BALANCE_DIALOG_CLICK_EARN = "lack_balance_dialog_click_earn";

    String EVENT_NAME_MORE_COUNTRIES = "more_countries";
    String EVENT_NAME_REMOTE_CONFIG_RESULT = "remote_config_result";
    String EVENT_NAME_DEFAULT_USE_FREECALL = "default_use_freecall";
    String EVENT_NAME_DEFAULT_DENY_FREECALL = "default_deny_freecall";
    String EVENT_NAME_SUSPICIOUS_USER = "suspicious_user";
    String EVENT_NAME_SAFETY_NET_CHECK = "safety_net_check";
    String EVENT_NAME_STARS = "main_5stars";
    String EVENT_NAME_CALL_LOCATION_INFO = "call_location_info";

    /**
     * EVENT_NAME_DIALPAD_CLICK is the upper-case DIALPAD_CLICK, while the unprefixed constant
     * DIALPAD_CLICK further down is dialpadClick. They are different strings despite sharing a
     * name fragment.
     */
    String EVENT_NAME_DIALPAD_CLICK = "DIALPAD_CLICK";
    String EVENT_NAME_CALL_DISCONNECTED = "call_disconnected";
    String EVENT_NAME_UNKNOWN_COUNTRY_CODE = "unknown_country_code";

    String EVENT_NAME_CALL_SHOW = "call_show";
    String EVENT_NAME_CALL_RESULT_CLICK_POINT = "call_result_click_point";
    String EVENT_NAME_CALL_RESULT_CLICK_CALLBACK = "call_result_click_callback";
    String EVENT_NAME_CALL_RESULT_CLICK_SENDMSG = "call_result_click_sendmsg";

    String EVENT_NAME_NEW_USER_GIFT = "newUserGift";
    String EVENT_NAME_LUCKY_BOX = "main_luckybox";
    String EVENT_NAME_LUCKY_BALL = "main_luckyball";
    String EVENT_NAME_CLICK_AWARD = "clickAward";
    String EVENT_NAME_MAIL_LIST = "mailList";

    String EVENT_NAME_LAST_CALL = "lastCall";
    /**
     * EVENT_NAME_INVITE_CLICK_2 is main_invite_click, while EVENT_NAME_INVITE_CLICK is
     * inviteClick, so the two invite-click names never compare equal.
     */
    String EVENT_NAME_INVITE_CLICK_2 = "main_invite_click";
    String EVENT_NAME_INVITE = "main_invite_success";
    String EVENT_NAME_CHECK_IN_SHOW = "main_checkinshow";
    String EVENT_NAME_CHECK_IN_SHOW_RESULT = "main_checkInShowResult";

    /**
     * These two, and DIALPAD_CLICK and CONTACTS_CLICK below, drop the EVENT_ prefix from the
     * constant name, so a search for EVENT_ will not find them.
     */
    String CREDITS_TAB_CLICK = "main_creditstabclick";
    String CREDITS_TASK_CENTER_CLICK = "creditsTaskCenterClick";

    String EVENT_NAME_CALL_SERVER_ERROR = "call_server_error";

    String EVENT_NAME_CALL_CALL_RESULT_PV = "call_result_PV";

    String EVENT_NAME_DENY_CREATE_SHORTCUT = "deny_create_shortCut";
    String EVENT_NAME_SELECT_CREATE_SHORTCUT = "select_create_shortCut";

    String EVENT_NAME_AD_SHOW_ABOVE_120 = "ad_show_above_120";
    String EVENT_NAME_AD_SHOW_ABOVE_50 = "ad_show_above_50";

    /**
     * The value is the single word Result, with a capital R and no event-specific part.
     */
    String EVENT_NAME_PART_RESULT = "Result";

    String EVENT_NAME_DIALPAD_PV = "call_dialpad_pv";

    String EVENT_NAME_SELECT_CALL_METHOD_POINT = "select_call_method_point";
    String EVENT_NAME_SELECT_CALL_METHOD_FREECALL = "select_call_method_free_call";
    String EVENT_NAME_SELECT_CALL_METHOD_PAIDCALL = "select_call_method_paid_call";
    String EVENT_NAME_SELECT_CALL_METHOD_PV = "select_call_method_pv";

    String EVENT_NAME_NEWUSER_DIALOG_PV = "newuser_dialog_pv";

    String DIALPAD_CLICK = "dialpadClick";
    String CONTACTS_CLICK = "contactsClick";

    String EVENT_NAME_CALL_VOICE = "call_voice";

    String EVENT_NAME_MAIN_ON_RESUME_OPEN_PV = "main_onresume_open_pv";
    String EVENT_NAME_MAIN_ON_CREATE_OPEN_PV = "main_oncreate_open_pv";

    /**
     * These four constants use an EVENT_ prefix without NAME, PARAM or VALUE, and their values are
     * camelCase strings that share the same leading word.
     */
    String EVENT_CREATE_NEW_NUMBER = "juscallCreateVisitorNumber";
    String EVENT_GET_FREE_CALL = "juscallGetFreeCallRebate";
    String EVENT_GET_NEW_USER = "juscallGetNewUSerBonus";
    String EVENT_LOTTERY_RECORD_AD = "juscallLotteryRecordAd";

    /**
     * The four image-ad names share the image_ad_ stem and differ only in the final word.
     */
    String EVENT_IMAGE_AD_CLICK = "image_ad_click";
    String EVENT_IMAGE_AD_DOWNLOAD_SUCCESS = "image_ad_download_success";
    String EVENT_IMAGE_AD_INSTALL = "image_ad_install";
    String EVENT_IMAGE_AD_SHOW = "image_ad_show";
}

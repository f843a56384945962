/*
 * A lazily created singleton wraps the Firebase Remote Config instance and turns its string,
 * boolean and JSON values into typed settings for payments, ads, free credits, country prices and
 * forced logout or update. Values come from the XML defaults until load() fetches and activates
 * new ones. After activation it notifies the registered listeners and may rewrite the stored
 * router. The country price list is parsed once and cached in mCountryPriceList, and the
 * availability and time-zone lookups reuse that cache. Nothing in this class resets the cache
 * after a later fetch. Several getters parse strings into numbers and throw NumberFormatException
 * when a value is not numeric text.
 */
package global.juscall.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.model.CountryManager;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.settings.EnvironmentManager;
import com.cyvabex.util.Utils;

import global.juscall.android.purchase.CreditManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigManager {

    private static final String TAG = "RemoteConfigManager";
    private static final String SHOW_PAYPAL = "show_paypal";
    private static final String SHOW_PAYPAL_CREDITS = "show_paypal_credits";
    private static final String SHOW_RATE_FIVE_STAR = "show_rate_five_star";
    private static final String RECOMMEND_SWITCH = "recommend_switch";
    private static final String SHOW_FACEBOOK_AD = "show_facebook_ad";

    private static final String WHEEL_COUNT = "wheel_credits_count_limit";
    private static final String CAN_BUY_CREDITS = "can_buy_credits";
    private static final String USER_GROUP = "eztalk_user_group";
    private static final String ADMOB_AD_MOST_SHOW = "admobimp_most";
    private static final String POINT_PERCENTAGE = "point_percentage";
    private static final String BANNER_REFRESH_DELAY_IN_MILLIS = "banner_refresh_delay_in_millis";
    private static final String ROUTER_1 = "router_1";
    private static final String ROUTER_86 = "router_86";

    private static final String WEB_VERSION = "web_version";
    private static final int WEB_VERSION_LOCAL = 1;
    private static final String FREE_CREDITS_WATCH_VIDEO = "free_credits_watch_videoV2";
    private static final String FREE_CREDITS_WATCH_VIDEO_SPECIAL = "free_credits_watch_video_specialV2";
    private static final String FREE_CREDITS_INVITE_FRIENDS = "free_credits_invite_friendsV2";
    private static final String FREE_CREDITS_SHARE_WITH_FRIENDS = "free_credits_share_with_friendsV2";
    private static final String FREE_CREDITS_MAX_ONE_DAY = "free_credits_max_one_dayV2";
    private static final String COUNTRY_PRICES = "countryPricesV2";
    private static final String COUNTRY_PRICES_DEV = "countryPricesDevV2";
    private static final String COUNTRY_ISO = "countryIso";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String COUNTRY_TIME_ZONE = "countryTimeZone";
    private static final String CARRIER_PRICE = "carrierPrice";
    private static final String CARRIER_INFO = "carrierInfo";
    private static final String WHITELIST_TO_DISPLAY_CHINA = "whitelist_to_display_china";

    private static final String BLACKLIST = "blacklist";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RemoteConfigManager sInstance;
    private FirebaseRemoteConfig mRemoteConfig;

    /**
     * Not synchronized; addListener and removeListener compare entries with equals.
     */
    private ArrayList<ConfigListener> mListeners = new ArrayList<>();

    /**
     * Null until the first getCountryPrices call; once assigned it is never cleared, so it also
     * keeps a list that was only partly parsed.
     */
    private ArrayList<CountryManager.Country> mCountryPriceList;

    public interface ConfigListener {
        void onConfigChanged();
    }

    /**
     * The value is stored as a string, so text such as "5" gives 5, and non-integer text throws
     * NumberFormatException. The next two getters work the same way.
     */
    public int getRemoteWheelCount() {
        return Integer.parseInt(mRemoteConfig.getString(WHEEL_COUNT));
    }

    public int getAdmobMostShowCount(){
        return Integer.parseInt(mRemoteConfig.getString(ADMOB_AD_MOST_SHOW));
    }

    public int getPointPercentage(){
        return Integer.parseInt(mRemoteConfig.getString(POINT_PERCENTAGE));
    }

    /**
     * The second null test inside the lock stops two threads that both saw null from each building
     * an instance.
     */
    public static RemoteConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (RemoteConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new RemoteConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Duplicates are ignored, so each listener gets at most one onConfigChanged per successful
     * load.
     */
    public void addListener(ConfigListener configListener) {
        if (!mListeners.contains(configListener)) {
            mListeners.add(configListener);
        }
    }

    public void removeListener(ConfigListener configListener) {
        if (mListeners.contains(configListener)) {
            mListeners.remove(configListener);
        }
    }

    /**
     * Builder defaults are used for the settings. The XML defaults are what every getter returns
     * until a fetch has been activated.
     */
    private RemoteConfigManager() {
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mRemoteConfig.setConfigSettings(configSettings);
        mRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    /**
     * Parses a JSON array of country objects with countryIso, countryCode, countryTimeZone, a
     * semicolon-separated carrierPrice and a carrierInfo array. Each carrierInfo entry maps
     * carrier names to semicolon-separated codes. After the first call the cached list is returned
     * without parsing again.
     */
    public ArrayList<CountryManager.Country> getCountryPrices(Context context) {
        if (mCountryPriceList != null) {
            return mCountryPriceList;
        }
        // The cache is assigned before parsing starts, so after a JSONException the countries
        // parsed so far stay cached and are returned by every later call.
        mCountryPriceList = new ArrayList<>();
        final Locale currentLocale = Utils.getCurrentLocale();
        final String language = currentLocale.getLanguage();
        // Dev mode reads a separate key, so dev and production price lists can differ.
        final String countryPricesString = mRemoteConfig.getString(Utils.isDevMode(context) ? COUNTRY_PRICES_DEV : COUNTRY_PRICES);
        try {
            JSONArray jsonArray = new JSONArray(countryPricesString);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject countryObject = jsonArray.optJSONObject(i);
                String iso = countryObject.optString(COUNTRY_ISO);
                String code = countryObject.optString(COUNTRY_CODE);
                String timeZone = countryObject.optString(COUNTRY_TIME_ZONE);
                // Normalizes the code so later comparisons see the same form, for example "1"
                // becomes "+1" and "+86" stays as it is.
                if (!code.startsWith("+")) {
                    code = "+" + code;
                }
                // The country name is localized to the current locale, not taken from the JSON.
                String country = new Locale(language, iso).getDisplayCountry(currentLocale);
                int flag = getCountryFlagDrawableRes(iso);
                ArrayList<CountryManager.Carrier> carriers = new ArrayList<>();
                // The price at index i belongs to every carrier named in carrierInfo entry i. For
                // example, carrierPrice "0.1;0.2" with carrierInfo [{"A":"x;y"},{"B":"z"}] gives A
                // the price 0.1 and codes [x, y], and gives B the price 0.2 and code [z]. If there
                // are fewer prices than entries, get throws IndexOutOfBoundsException, which the
                // JSONException handler does not catch.
                List<String> carrierPrices = Arrays.asList(countryObject.optString(CARRIER_PRICE).split(";"));
                JSONArray carrierJsonInfo = countryObject.optJSONArray(CARRIER_INFO);
                for (int carrierIndex = 0; carrierIndex < carrierJsonInfo.length(); ++carrierIndex) {
                    JSONObject carrierObject = carrierJsonInfo.optJSONObject(carrierIndex);
                    Iterator iterator = carrierObject.keys();
                    while (iterator.hasNext()) {
                        String carrierName = (String) iterator.next();
                        List<String> carrierList = Arrays.asList(carrierObject.optString(carrierName).split(";"));

                        CountryManager.Carrier carrier = new CountryManager.Carrier();
                        carrier.mCarrierName = carrierName;
                        carrier.mCarrierCodeList = carrierList;
                        carrier.mCarrierPrice = carrierPrices.get(carrierIndex);

                        carriers.add(carrier);
                    }
                }

                CountryManager.Country countryObj = new CountryManager.Country();
                countryObj.mCountryName = country;
                countryObj.mCountryIso = iso;
                countryObj.mCountryCode = code;
                countryObj.mCountryTimeZone = timeZone;
                countryObj.mCountryFlagRes = flag;
                countryObj.mCarrierList = carriers;

                mCountryPriceList.add(countryObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mCountryPriceList;
    }

    /**
     * Returns the current time as HH:mm in the time zone of the first country whose code equals
     * the given one. Codes are stored with a leading "+", so "+86" matches and "86" does not. With
     * no match the formatter keeps the default time zone. TimeZone.getTimeZone falls back to GMT
     * for an ID it does not know.
     */
    public String getTimeZoneByCode(Context context, String code) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        ArrayList<CountryManager.Country> countryList = mCountryPriceList != null ? mCountryPriceList : getCountryPrices(context);
        for (int i = 0; i < countryList.size(); i++) {
            if (TextUtils.equals(code, countryList.get(i).mCountryCode)) {
                final String timeZone = countryList.get(i).mCountryTimeZone;
                sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
                break;
            }
        }

        return sdf.format(new Date());
    }

    /**
     * Splits the remote string on ";", so an empty value gives a list holding one empty string.
     */
    public List<String> getHackAppList() {
        return Arrays.asList(mRemoteConfig.getString("hack_app_list").split(";"));
    }

    /**
     * Converts the phone number into a country code and then an ISO code, and checks it against
     * getAvailableCountries. That list can include "CN" even when the price list does not.
     */
    public boolean isCountryAvailable(String phoneNumber) {
        final String code = CountryManager.getCountryCodeByNumberUseXml(JApplication.sContext, phoneNumber);
        final String userIso = CountryManager.getCountryIso(JApplication.sContext, code);

        if (getAvailableCountries().contains(userIso)) {
            return true;
        }

        return false;
    }

    public boolean isPaypalCreditsAvailable() {
        return mRemoteConfig.getBoolean(SHOW_PAYPAL_CREDITS);
    }

    public boolean isPaypalAvailable() {
        return mRemoteConfig.getBoolean(SHOW_PAYPAL);
    }

    public boolean isRateFiveStarAvailable() {
        return mRemoteConfig.getBoolean(SHOW_RATE_FIVE_STAR);
    }

    public boolean canBuyCredits() {
        return mRemoteConfig.getBoolean(CAN_BUY_CREDITS);
    }

    public boolean recommendShow() {
        return mRemoteConfig.getBoolean(RECOMMEND_SWITCH);
    }

    /**
     * Needs at least one of the two apps installed and the remote flag set; the installed-app
     * checks run first.
     */
    public boolean canShowFacebookAd() {
        return (Utils.isAppInstalled(JApplication.sContext, "com.facebook.katana") ||
                Utils.isAppInstalled(JApplication.sContext, "com.instagram.android")) && mRemoteConfig.getBoolean(SHOW_FACEBOOK_AD);
    }

    public boolean canShowGoogleAd() {
        return true;
    }

    public long getBannerRefreshDelayInMillis() {
        return mRemoteConfig.getLong(BANNER_REFRESH_DELAY_IN_MILLIS);
    }

    public String getUserGroup() {
        return mRemoteConfig.getString(USER_GROUP);
    }

    /**
     * True when the remote web version is at most the local version 1. For example, "1" gives
     * true, "2" gives false, and non-numeric text throws NumberFormatException.
     */
    public boolean shouldLoadWebviewLocalUrl() {
        final String remoteVersionString = mRemoteConfig.getString(WEB_VERSION);
        return Integer.valueOf(remoteVersionString) <= WEB_VERSION_LOCAL;
    }

    /**
     * The special value is expected to be a JSON array of objects that map a country code to an
     * amount. The substring test is a cheap pre-filter and can match part of another key. For
     * example, with [{"91":"0.05"}], code "91" returns 0.05, while "9" passes the contains test,
     * finds no key and falls through to the general value.
     */
    public float getFreeCreditsWatchVideoInDollar(String countryCode) {
        final String special = mRemoteConfig.getString(FREE_CREDITS_WATCH_VIDEO_SPECIAL);
        if (special.contains(countryCode)) {
            try {
                JSONArray jsonArray = new JSONArray(special);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject rewardObject = jsonArray.optJSONObject(i);
                    if (rewardObject.has(countryCode)) {
                        return Float.valueOf(rewardObject.optString(countryCode));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return Float.valueOf(mRemoteConfig.getString(FREE_CREDITS_WATCH_VIDEO));
    }

    /**
     * Converts the dollar amount from the method above into points with CreditManager; the other
     * ...InPoint getters do the same for their own keys.
     */
    public int getFreeCreditsWatchVideoInPoint(String countryCode) {
        final float value = getFreeCreditsWatchVideoInDollar(countryCode);
        return CreditManager.convertDollarToPoint(value);
    }

    public float getFreeCreditsInviteFriendsInDollar() {
        return Float.valueOf(mRemoteConfig.getString(FREE_CREDITS_INVITE_FRIENDS));
    }

    public int getFreeCreditsInviteFriendsInPoint() {
        return CreditManager.convertDollarToPoint(getFreeCreditsInviteFriendsInDollar());
    }

    public float getFreeCreditsShareWithFriendsInDollar() {
        return Float.valueOf(mRemoteConfig.getString(FREE_CREDITS_SHARE_WITH_FRIENDS));
    }

    public int getFreeCreditsShareWithFriendsInPoint() {
        return CreditManager.convertDollarToPoint(getFreeCreditsShareWithFriendsInDollar());
    }

    public float getFreeCreditsMaxOneDayInDollar() {
        return Float.valueOf(mRemoteConfig.getString(FREE_CREDITS_MAX_ONE_DAY));
    }

    public int getFreeCreditsMaxOneDayInPoint() {
        return CreditManager.convertDollarToPoint(getFreeCreditsMaxOneDayInDollar());
    }

    /**
     * Lists the ISO codes from the cached price list in their JSON order. Outside dev mode it
     * appends "CN" at the end when it is missing and userShouldDisplayChina allows it.
     */
    private ArrayList<String> getAvailableCountries() {
        ArrayList<CountryManager.Country> countries = getCountryPrices(JApplication.sContext);
        ArrayList<String> availableCountries = new ArrayList<>();

        for (CountryManager.Country candidate : countries) {
            availableCountries.add(candidate.mCountryIso);
        }

        if (!Utils.isDevMode(JApplication.sContext)
                && !availableCountries.contains("CN")
                && userShouldDisplayChina()) {
            availableCountries.add("CN");
        }

        return availableCountries;
    }

    /**
     * True when no phone number is stored, or when the whitelist string contains the phone number
     * as a substring.
     */
    private boolean userShouldDisplayChina() {
        final String whitelist = mRemoteConfig.getString(WHITELIST_TO_DISPLAY_CHINA);
        final String phone = MtcUeDb.Mtc_UeDbGetPhone();
        return TextUtils.isEmpty(phone) || whitelist.contains(phone);
    }

    /**
     * Returns true only when the blacklist and the stored phone number are both non-empty and the
     * blacklist string contains the phone number as a substring.
     */
    private boolean userShouldLogout() {
        final String phone = MtcUeDb.Mtc_UeDbGetPhone();
        if (!TextUtils.isEmpty(mRemoteConfig.getString(BLACKLIST)) && !TextUtils.isEmpty(phone)) {
            final String blacklist = mRemoteConfig.getString(BLACKLIST);
            return TextUtils.isEmpty(phone) || blacklist.contains(phone);
        } else {
            return false;
        }
    }

    /**
     * Looks up a drawable named "ic_" plus the lowercased ISO code, for example "US" gives ic_us.
     * getIdentifier returns 0 when no such drawable exists.
     */
    public int getCountryFlagDrawableRes(String countryIso) {
        String id = "ic_" + countryIso.toLowerCase();
        return JApplication.sContext.getResources().getIdentifier(id, "drawable", JApplication.sContext.getPackageName());
    }

    /**
     * Names come from CountryManager's full list in the order of getAvailableCountries. They are
     * joined with a comma, and the last one ends with a period; Chinese locales use the full-width
     * forms. For ["US", "CN"] in English the result is "<US name>, <CN name>.". An ISO code
     * missing from that list makes findCountryByIso throw.
     */
    public String getAvailableCountriesString(Context context) {
        final ArrayList<CountryManager.Country> countries = CountryManager.getCountryList(context);
        final ArrayList<String> availableCountries = getAvailableCountries();
        StringBuilder sb = new StringBuilder();
        final String lang = Utils.getCurrentLocale().toString();
        final String comma = lang.startsWith("zh") ? "，" : ", ";
        final String period = lang.startsWith("zh") ? "。" : ".";

        for (int i = 0; i < availableCountries.size(); ++i) {
            sb.append(findCountryByIso(countries, availableCountries.get(i)).mCountryName);
            sb.append(i == availableCountries.size() - 1 ? period : comma);
        }

        return sb.toString();
    }

    private CountryManager.Country findCountryByIso(List<CountryManager.Country> countryList, String iso) {
        for (CountryManager.Country candidate : countryList) {
            if (TextUtils.equals(iso, candidate.mCountryIso)) {
                return candidate;
            }
        }

        // Unchecked, so it passes straight up through getAvailableCountriesString to its caller.
        throw new IllegalArgumentException("findCountryByIso Error" + iso);
    }

    private static final String FORCE_LOGOUT_UP_VERSION = "force_logout_up_version";
    private static final String FORCE_UPDATE_TO_VERSION = "force_update_to_version";

    /**
     * The && binds tighter than ||, so the blacklist check applies whatever the version gives. For
     * example, a remote "120" with app version 110 returns true.
     */
    public boolean needForceLogout(Context context) {
        return !TextUtils.isEmpty(mRemoteConfig.getString(FORCE_LOGOUT_UP_VERSION)) && Integer.valueOf(mRemoteConfig.getString(FORCE_LOGOUT_UP_VERSION)) > Utils.getAppVersionCode(context) || userShouldLogout();
    }

    /**
     * Same version rule as needForceLogout without the blacklist check; an empty value means no
     * forced update.
     */
    public boolean needForceUpdate(Context context) {
        return !TextUtils.isEmpty(mRemoteConfig.getString(FORCE_UPDATE_TO_VERSION)) && Integer.valueOf(mRemoteConfig.getString(FORCE_UPDATE_TO_VERSION)) > Utils.getAppVersionCode(context);
    }

    /**
     * fetch(1200) lets a cached fetch up to 1200 seconds old be reused. On success the values are
     * activated before listeners run, so the listeners read the new values; the router is updated
     * last.
     */
    public void load() {
        mRemoteConfig.fetch(1200)
                .addOnSuccessListener(aVoid -> {
                    applyConfig();
                    notifyConfigChanged();
                    Tracker.trackRemoteConfigResult(true);
                    updateRouter();
                })
                .addOnFailureListener(e -> {
                    Log.w("RemoteConfig", "Error fetching config: " + e.getMessage());
                    Tracker.trackRemoteConfigResult(false);
                });
    }

    private void applyConfig() {
        // Until activation, fetched values stay pending and the getters keep returning the
        // previous or default values.
        mRemoteConfig.activateFetched();
    }

    private void notifyConfigChanged() {
        for (ConfigListener listener : mListeners) {
            listener.onConfigChanged();
        }
    }

    /**
     * Chooses the router_86 ip when the profile country code is "86", or when there is no profile
     * code and the device language is Chinese. In every other case it uses router_1. The ip is
     * formatted into the production router string and stored for the current environment type.
     */
    private void updateRouter() {
        log("Environment router update start");

        Context context = JApplication.sContext;
        boolean isChina = TextUtils.equals(MtcProfDb.Mtc_ProfDbGetCountryCode(), "86")
                || (TextUtils.isEmpty(MtcProfDb.Mtc_ProfDbGetCountryCode()) && TextUtils.equals(Locale.getDefault().getLanguage(), Locale.CHINA.getLanguage()));
        String ip = mRemoteConfig.getString(isChina ? ROUTER_86 : ROUTER_1);
        String router = context.getResources().getString(R.string.production_router_format, ip);
        String formerRouter = EnvironmentManager.getValue(context, EnvironmentManager.getCurrentType(context), "environment_router");

        log("Environment router info, ip:" + ip + " router:" + router + " formerRouter:" + formerRouter);

        // Nothing is written when there is no ip, or when the stored
        // router already equals the new one.
        if (TextUtils.isEmpty(ip) || TextUtils.equals(router, formerRouter)) {
            return;
        }

        EnvironmentManager.setValue(context, EnvironmentManager.getCurrentType(context), "environment_router", router);

        log("Environment router updated: " + router);
    }

    private static void log(String string) {
        MtcLog.log(TAG, string);
    }
}

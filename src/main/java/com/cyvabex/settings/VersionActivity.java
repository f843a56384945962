/*
 * Shows the app's version and the versions of its bundled components as preference summaries, with
 * one entry that opens the advanced settings screen. The activity hosts a single VersionFragment
 * that does the lookups. The fragment's static helpers read versionName and versionCode from the
 * package manager.
 */
package com.cyvabex.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.view.MenuItem;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.cloud.lemon.MtcMedia;
import com.cyvabex.cloud.lemon.MtcVer;
import com.cyvabex.cloud.zmf.Zmf;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.util.Utils;

public class VersionActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        Utils.setupToolbar(this, getString(R.string.Version));

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, and adding it again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new VersionFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These keys must match the preference keys in R.xml.version, since each findPreference result
     * is used without a null check.
     */
    public static class VersionFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {
        public static final String VERSION_APP = "version_appname";

        public static final String VERSION_ADVANCED = "version_advanced";

        public static final String VERSION_AVATAR = "version_avatar";
        public static final String VERSION_LEMON = "version_lemon";
        public static final String VERSION_MELON = "version_melon";
        public static final String VERSION_WATERMELON = "version_watermelon";
        public static final String VERSION_GIRAFFE = "version_giraffe";
        public static final String VERSION_GRAPE = "version_grape";
        public static final String VERSION_JSM = "version_jsm";

        @Override
        public void onCreatePreferences(Bundle bundle, String s) {
            addPreferencesFromResource(R.xml.version);
            findPreference(VERSION_APP).setTitle(MtcDelegate.getApplicationLabel());
            // The summary is the app version, a space, then the UMENG_CHANNEL meta value, for
            // example "3.2 (30045) channel".
            findPreference(VERSION_APP).setSummary(getAppVersion(getActivity()) + " " + Utils.getMeta(getActivity(), "UMENG_CHANNEL"));
            findPreference(VERSION_AVATAR).setSummary(MtcVer.Mtc_GetAvatarVersion());
            findPreference(VERSION_GIRAFFE).setSummary(MtcVer.Mtc_GetGiraffeVersion());
            findPreference(VERSION_GRAPE).setSummary(Zmf.getVersion());
            findPreference(VERSION_LEMON).setSummary(MtcVer.Mtc_GetLemonVersion());
            findPreference(VERSION_MELON).setSummary(MtcMedia.Mtc_GetMelonVersion());
            findPreference(VERSION_WATERMELON).setSummary(MtcMedia.Mtc_GetMmeVersion());
            findPreference(VERSION_ADVANCED).setOnPreferenceClickListener(this);
        }

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            if (VERSION_ADVANCED.equals(preference.getKey())) {
                startActivity(new Intent(getActivity(), AdvancedSettingsActivity.class));
            }
            // Returns true for every click, so any preference reaching this listener counts as
            // handled.
            return true;
        }

        /**
         * Gives versionName followed by the last five digits of versionCode in parentheses:
         * versionName "3.2" with code 1230045 gives "3.2 (30045)". versionCode must have at least
         * five digits, or substring throws. A failed package lookup yields "".
         */
        public static String getAppVersion(Context context) {
            PackageManager pm = context.getPackageManager();
            String version = "";
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                String sVersionCode = Integer.toString(packageInfo.versionCode);
                version = packageInfo.versionName + " (" + sVersionCode.substring(sVersionCode.length() - 5) + ")";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return version;
        }

        /**
         * Gives versionName alone, or "" when the package lookup fails.
         */
        public static String getAppVersionName(Context context) {
            PackageManager pm = context.getPackageManager();
            String versionName = "";
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return versionName;
        }

    }
}

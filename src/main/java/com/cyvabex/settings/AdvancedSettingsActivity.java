/*
 * Hosts the advanced settings screen as a single preference fragment and exposes static readers
 * for a few of its boolean flags. On creation the fragment inflates the preference XML and seeds
 * most controls from the call and provisioning engine (MtcCallDb, MtcProvDb) rather than from
 * stored preferences, so the screen shows the engine's live configuration. Each later edit flows
 * through onPreferenceChange, which pushes the new value into the engine and, for some keys, saves
 * the provision profile. When the listener returns true the framework then persists the same value
 * under the preference key. Clicking the environment entry opens EnvironmentActivity.
 */
package com.cyvabex.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;
import android.view.MenuItem;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.cloud.lemon.MtcCallDb;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProvDb;
import com.cyvabex.core.R;
import com.cyvabex.util.Utils;

public class AdvancedSettingsActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_fragment);
        Utils.setupToolbar(this, getString(R.string.Advanced));

        // Only a fresh launch adds the fragment. After recreation the FragmentManager restores the
        // existing one, and adding again would stack a second copy in R.id.content.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            AdvancedSettingsFragment fragment = new AdvancedSettingsFragment();
            transaction.add(R.id.content, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is treated as Back. The call still falls through to super, so the
        // return value comes from the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The static readers read the default SharedPreferences directly, so they work without the
     * fragment being shown. Each returns false until a value has been stored under its key.
     */
    public static boolean videoAddRemoveEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AdvancedSettingsFragment.VERSION_ADVANCED_VIDEO_ADD_REMOVE, false);
    }

    public static boolean autoAnswerEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AdvancedSettingsFragment.VERSION_ADVANCED_AUTO_ANSWER, false);
    }

    public static boolean isWaitAd(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AdvancedSettingsFragment.VERSION_ADVANCED_WAIT_AD, false);
    }

    /**
     * Acts as both the change listener and the click listener for its own preferences. Every key
     * it looks up must exist in R.xml.advanced_settings with the preference type it is cast to.
     * Otherwise the findPreference casts fail with a NullPointerException or a ClassCastException.
     */
    public static class AdvancedSettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener { 
        /**
         * Preference keys used with findPreference and the default SharedPreferences, so each must
         * match a key declared in the preference XML.
         */
        public static final String VERSION_ADVANCED_SCREEN = "version_advanced_screen";
        public static final String VERSION_ADVANCED_FIX_BITRATE = "version_advanced_fix_bitrate";
        public static final String VERSION_ADVANCED_VIDEO_ADD_REMOVE = "version_advanced_video_add_remove";
        public static final String VERSION_ADVANCED_MDM_SERVER_IP = "version_advanced_mdm_server_ip";
        public static final String VERSION_ADVANCED_MDM_SERVER_PORT = "version_advanced_mdm_server_port";
        public static final String VERSION_ADVANCED_ARC_TCP = "version_advanced_arc_tcp";
        public static final String VERSION_ADVANCED_ARC_RUDP = "version_advanced_arc_rudp";
        public static final String VERSION_ADVANCED_NACK = "version_advanced_nack";
        public static final String VERSION_ADVANCED_SRTP = "version_advanced_srtp";
        public static final String VERSION_ADVANCED_AUDIO_RED = "version_advanced_audio_red";
        public static final String VERSION_NAT_TRAVERSAL_MODE = "version_advanced_nat_traversal_mode";
        public static final String VERSION_ADVANCED_AUTO_RESIZE = "version_advanced_auto_resize";
        public static final String VERSION_ADVANCED_ENVIRONMENT = "environment";
        public static final String VERSION_ADVANCED_AUTO_ANSWER = "version_advanced_auto_answer";
        public static final String VERSION_ADVANCED_WAIT_AD = "version_advanced_wait_ad";
        public static final String VERSION_ADVANCED_SDP_COMPRESS = "version_advanced_sdp_compress";

        private PreferenceScreen mPreferenceScreen;
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.advanced_settings);

            mPreferenceScreen = (PreferenceScreen) findPreference(VERSION_ADVANCED_SCREEN);

            //MDM Server
            EditTextPreference editMDMServerIPPreference = (EditTextPreference) findPreference(VERSION_ADVANCED_MDM_SERVER_IP);
            // The MDM fields start with an empty summary. onPreferenceChange then echoes whatever
            // text is entered, with no format check on address or port.
            editMDMServerIPPreference.setSummary("");
            editMDMServerIPPreference.setDefaultValue("");
            editMDMServerIPPreference.setOnPreferenceChangeListener(this);

            EditTextPreference editMDMServerPortPreference = (EditTextPreference) findPreference(VERSION_ADVANCED_MDM_SERVER_PORT);
            editMDMServerPortPreference.setSummary("");
            editMDMServerPortPreference.setDefaultValue("");
            editMDMServerPortPreference.setOnPreferenceChangeListener(this);

            //Fix bitrate
            final String vbr = String.valueOf(MtcCallDb.Mtc_CallDbGetVideoArsFixBitrate());
            // The bitrate shown comes from the engine, not from the stored preference, so the
            // summary reflects the engine's current value; for example, an engine value of 800
            // shows "800".
            EditTextPreference editTextPreferenceBitrate = (EditTextPreference) findPreference(VERSION_ADVANCED_FIX_BITRATE);
            editTextPreferenceBitrate.setSummary(vbr);
            editTextPreferenceBitrate.setDefaultValue(vbr);
            editTextPreferenceBitrate.setOnPreferenceChangeListener(this);

            //720p
            findPreference(AdvancedSettingsManager.VERSION_ADVANCED_RESOLUTION_720P).setOnPreferenceChangeListener(this);

            //Environment
            findPreference(VERSION_ADVANCED_ENVIRONMENT).setOnPreferenceClickListener(this);

            // The three switches share one loop: each key picks its own engine getter for the
            // initial check state, then registers this fragment so toggles reach
            // onPreferenceChange.
            for (String key : new String[]{
                    VERSION_ADVANCED_ARC_TCP,
                    VERSION_ADVANCED_ARC_RUDP,
                    VERSION_ADVANCED_NACK}) {
                final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference(key);
                boolean checked;
                if (VERSION_ADVANCED_ARC_TCP.equals(key)) {
                    checked = MtcProvDb.Mtc_ProvDbGetArcTcpMode();
                } else if (VERSION_ADVANCED_ARC_RUDP.equals(key)) {
                    checked = MtcCallDb.Mtc_CallDbGetArcRudpMode();
                } else if (VERSION_ADVANCED_NACK.equals(key)) {
                    checked = MtcCallDb.Mtc_CallDbGetAudioNackEnable();
                } else {
                    continue;
                }
                checkBoxPreference.setChecked(checked);
                checkBoxPreference.setOnPreferenceChangeListener(this);
            }
            // The SRTP list index is derived from two engine settings. Crypto type 0 gives index
            // 0; otherwise, RTCP encryption on gives index 2 and off gives index 1.
            // onPreferenceChange writes the inverse mapping, so picking index 2 sets EncryptRtcp
            // true and reads back as 2 next time.
            int val;
            if (0 == MtcCallDb.Mtc_CallDbGetSrtpCryptoType()) {
                val = 0;
            } else if (MtcCallDb.Mtc_CallDbGetSrtpEncryptRtcp()) {
                val = 2;
            } else {
                val = 1;
            }
            final ListPreference listPreference = (ListPreference) findPreference(VERSION_ADVANCED_SRTP);
            listPreference.setValueIndex(val);
            // The summary shows the entry value at that index. The list needs at least three entry
            // values for setValueIndex to accept index 2.
            listPreference.setSummary(listPreference.getValue());
            listPreference.setOnPreferenceChangeListener(this);

            //Resize
            CheckBoxPreference checkBoxPreferenceResize = (CheckBoxPreference) findPreference(VERSION_ADVANCED_AUTO_RESIZE);
            // Resize, audio RED and SDP compression follow the same pattern. The initial state
            // comes from the engine, and changes go through onPreferenceChange, which also saves
            // the provision profile.
            checkBoxPreferenceResize.setChecked(MtcCallDb.Mtc_CallDbGetResolutionControl());
            findPreference(VERSION_ADVANCED_AUTO_RESIZE).setOnPreferenceChangeListener(this);

            //Audio red
            CheckBoxPreference checkBoxPreferenceAudioRed = (CheckBoxPreference) findPreference(VERSION_ADVANCED_AUDIO_RED);
            checkBoxPreferenceAudioRed.setChecked(MtcCallDb.Mtc_CallDbGetAudioRed());
            findPreference(VERSION_ADVANCED_AUDIO_RED).setOnPreferenceChangeListener(this);

            //Sdp compress
            CheckBoxPreference checkBoxSdpComp = (CheckBoxPreference) findPreference(VERSION_ADVANCED_SDP_COMPRESS);
            checkBoxSdpComp.setChecked(MtcCallDb.Mtc_CallDbGetSdpComp());
            findPreference(VERSION_ADVANCED_SDP_COMPRESS).setOnPreferenceChangeListener(this);
        }

        /**
         * Maps a changed preference to its engine setter by switching on the key. Checkbox
         * branches act only when newValue is a Boolean, while text branches cast newValue to
         * String. The only false return is for an unparsable bitrate, which keeps the old value
         * both on screen and in storage.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue){
            switch (preference.getKey()) {
                case VERSION_ADVANCED_FIX_BITRATE:
                    String text = (String) newValue;
                    // Empty or non-numeric text is rejected before the summary and default value
                    // are changed.
                    int bitrate;
                    try {
                        // Values outside int range, such as "3000000000", also throw
                        // NumberFormatException and are rejected. A negative number like "-5"
                        // parses and is accepted.
                        bitrate = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    // Summary and default value are updated before the engine call; an input of
                    // "512" shows "512" and sets the fixed bitrate to 512.
                    preference.setSummary(text);
                    preference.setDefaultValue(text);
                    MtcCallDb.Mtc_CallDbSetVideoArsFixBitrate(bitrate);
                    break;
                case AdvancedSettingsManager.VERSION_ADVANCED_RESOLUTION_720P:
                    // The 720p flag is cast without an instanceof check, so the preference must
                    // supply a Boolean. The framework stores the flag itself after this method
                    // returns true.
                    resolution720pSwitch((boolean) newValue);
                    break;
                case VERSION_ADVANCED_ARC_TCP:
                    if (newValue instanceof Boolean) {
                        MtcProvDb.Mtc_ProvDbSetArcTcpMode((boolean) newValue);
                    }
                    break;
                case VERSION_ADVANCED_ARC_RUDP:
                    if (newValue instanceof Boolean) {
                        MtcCallDb.Mtc_CallDbSetArcRudpMode((boolean) newValue);
                    }
                    break;
                case VERSION_ADVANCED_NACK:
                    if (newValue instanceof Boolean) {
                        MtcCallDb.Mtc_CallDbSetAudioNackEnable((boolean) newValue);
                    }
                    break;
                case VERSION_ADVANCED_SRTP:
                    final ListPreference listPreference = (ListPreference) preference;
                    final String summary = (String) newValue;
                    listPreference.setSummary(summary);
                    // findIndexOfValue returns -1 for a value not in the list. That falls into the
                    // else branch and its final encrypt-both case, the same as index 2.
                    final int index = listPreference.findIndexOfValue(summary);
                    if (0 == index) {
                        MtcCallDb.Mtc_CallDbSetSrtpCryptoType(0);
                    } else {
                        // Any non-zero index enables crypto type 1 with RTP authentication. Index
                        // 1 leaves RTP and RTCP unencrypted, and index 2 encrypts both.
                        MtcCallDb.Mtc_CallDbSetSrtpCryptoType(1);
                        MtcCallDb.Mtc_CallDbSetSrtpAuthRtp(true);
                        if (1 == index) {
                            MtcCallDb.Mtc_CallDbSetSrtpEncryptRtp(false);
                            MtcCallDb.Mtc_CallDbSetSrtpEncryptRtcp(false);
                        } else {
                            MtcCallDb.Mtc_CallDbSetSrtpEncryptRtp(true);
                            MtcCallDb.Mtc_CallDbSetSrtpEncryptRtcp(true);
                        }
                    }
                    // Saved after all the SRTP setters, so the stored provision profile holds the
                    // complete combination.
                    MtcProf.Mtc_ProfSaveProvision();
                    break;
                case VERSION_ADVANCED_AUTO_RESIZE:
                    if (newValue instanceof Boolean) {
                        MtcCallDb.Mtc_CallDbSetResolutionControl((boolean) newValue);
                        // The setter runs before the save, so the saved profile includes the new
                        // flag.
                        MtcProf.Mtc_ProfSaveProvision();
                    }
                    break;
                case VERSION_ADVANCED_AUDIO_RED:
                    if (newValue instanceof Boolean) {
                        MtcCallDb.Mtc_CallDbSetAudioRed((boolean) newValue);
                        MtcProf.Mtc_ProfSaveProvision();
                    }
                    break;
                case VERSION_ADVANCED_SDP_COMPRESS:
                    if (newValue instanceof Boolean) {
                        MtcCallDb.Mtc_CallDbSetSdpComp((boolean) newValue);
                        MtcProf.Mtc_ProfSaveProvision();
                    }
                    break;
                case VERSION_ADVANCED_MDM_SERVER_IP:
                    // Any text, including an empty string, is accepted and echoed into the
                    // summary.
                    String ipText = (String) newValue;
                    preference.setSummary(ipText);
                    preference.setDefaultValue(ipText);
                    break;
                case VERSION_ADVANCED_MDM_SERVER_PORT:
                    String portText = (String) newValue;
                    preference.setSummary(portText);
                    preference.setDefaultValue(portText);
                    break;
            }

            // Returning true lets the framework persist newValue under the preference key in every
            // branch that reaches here.
            return true;
        }

        /**
         * Either direction of the 720p toggle resets both the Wi-Fi and the cellular traffic mode
         * to 0 through TrafficModeManager.
         */
        private void resolution720pSwitch(boolean newValue) {
            TrafficModeManager.setWifiTrafficMode(getActivity(), 0);
            TrafficModeManager.setCellularTrafficMode(getActivity(), 0);
        }

        /**
         * Only the environment entry has this listener registered. Returning true marks the click
         * as handled for any key.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (preference.getKey().equals(VERSION_ADVANCED_ENVIRONMENT)) {
                onEnvironment();
            }
            return true;
        }

        private void onEnvironment() {
            final Intent intent = new Intent(getActivity(), EnvironmentActivity.class);
            startActivity(intent);
        }
    }
}

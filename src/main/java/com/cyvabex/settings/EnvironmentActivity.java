/*
 * Shows an environment settings screen whose text fields edit values kept separately for each
 * environment type. The fragment inflates the XML and listens to the default SharedPreferences. It
 * refreshes its summaries in updateEnvironment whenever a field changes or the stored environment
 * type changes. Field edits are written through EnvironmentManager.setValue under a key scoped to
 * the current type, so switching type shows that type's own values. A static helper also builds
 * the three decline-response texts, with string-resource fallbacks.
 */
package com.cyvabex.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.appbase.BasePreferenceFragment;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcCallDelegate;
import com.cyvabex.util.Utils;

public class EnvironmentActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_fragment);
        Utils.setupToolbar(this, getString(R.string.Environment));

        // This guard keeps recreation from adding a second fragment on top of the restored one.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            EnvironmentActivity.EnvironmentFragment fragment = new EnvironmentActivity.EnvironmentFragment();
            transaction.add(R.id.content, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public static class EnvironmentFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Kept so that onDestroy can unregister the same listener that onCreatePreferences
         * registered.
         */
        private SharedPreferences mSharedPreferences;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.environment_settings);

            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Registering here lets onSharedPreferenceChanged refresh the summaries when the
            // environment type changes.
            mSharedPreferences.registerOnSharedPreferenceChangeListener(this);

            updateEnvironment();
        }

        @Override
        public void onDestroy() {
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);

            super.onDestroy();
        }

        /**
         * A null value becomes "", then each text key is written under the current type's scoped
         * key. The environment type itself returns false, so the framework does not store a change
         * made through this listener. For text keys, the true return also lets the framework store
         * the raw value under the plain key.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            String value = newValue == null ? "" : newValue.toString();

            if (EnvironmentManager.ENVIRONMENT_TYPE.equals(key)) {
                return false;
            } else if (EnvironmentManager.ENVIRONMENT_APP_KEY.equals(key)) {
                EnvironmentManager.setValue(getActivity(), EnvironmentManager.getCurrentType(getActivity()), EnvironmentManager.ENVIRONMENT_APP_KEY, value);
            } else if (EnvironmentManager.ENVIRONMENT_ROUTER.equals(key)) {
                EnvironmentManager.setValue(getActivity(), EnvironmentManager.getCurrentType(getActivity()), EnvironmentManager.ENVIRONMENT_ROUTER, value);
            } else if (EnvironmentManager.ENVIRONMENT_ACCESS_ENTRY.equals(key)) {
                EnvironmentManager.setValue(getActivity(), EnvironmentManager.getCurrentType(getActivity()), EnvironmentManager.ENVIRONMENT_ACCESS_ENTRY, value);
            }

            // apply() updates the in-memory preferences at once, so this refresh already reads the
            // value just written.
            updateEnvironment();
            return true;
        }

        /**
         * Summaries come from the per-type stored values, so a blank summary means no override is
         * saved for that type. Each call sets the change listener again, which replaces the
         * previous one rather than adding a second.
         */
        private void updateEnvironment() {
            int type = EnvironmentManager.getCurrentType(getActivity());
            String[] stringArray = EnvironmentManager.typeArray(getActivity());
            // getCurrentType falls back to 0 for an unmatched type, so this index stays in range
            // as long as the environments array is non-empty.
            String s = stringArray[type];
            findPreference(EnvironmentManager.ENVIRONMENT_TYPE).setSummary(s);

            EditTextPreference preference = (EditTextPreference) findPreference(EnvironmentManager.ENVIRONMENT_APP_KEY);
            preference.setOnPreferenceChangeListener(this);
            String key = EnvironmentManager.getValue(getActivity(), type, EnvironmentManager.ENVIRONMENT_APP_KEY);
            preference.setSummary(key);
            preference.setDefaultValue(key);

            preference = (EditTextPreference) findPreference(EnvironmentManager.ENVIRONMENT_ROUTER);
            preference.setOnPreferenceChangeListener(this);
            preference.setSummary(EnvironmentManager.getValue(getActivity(), type, EnvironmentManager.ENVIRONMENT_ROUTER));

            preference = (EditTextPreference) findPreference(EnvironmentManager.ENVIRONMENT_ACCESS_ENTRY);
            preference.setOnPreferenceChangeListener(this);
            preference.setSummary(EnvironmentManager.getValue(getActivity(), type, EnvironmentManager.ENVIRONMENT_ACCESS_ENTRY));
        }

        /**
         * Looks up each of the three keys through MtcCallDelegate and substitutes a fixed string
         * resource when the result is null or empty. The output keeps the same order; for example,
         * an empty first text becomes R.string.Sorry_I_cant_talk_right_now.
         */
        public static String[] getDeclineResponseTxts(Context c) {
            String[] txts = {
                    "DeclineText1",
                    "DeclineText2",
                    "DeclineText3"
            };
            // Sized to match the three keys, so adding a key means growing this array and the
            // fallback chain below.
            String[] defaultTxts = new String[3];

            int size = txts.length;
            for (int i = 0; i < size; i++) {
                String txt = MtcCallDelegate.getDeclineResponseTxt(txts[i]);
                if (i == 0 && TextUtils.isEmpty(txt)) {
                    txt = c.getString(R.string.Sorry_I_cant_talk_right_now);
                } else if (i == 1 && TextUtils.isEmpty(txt)) {
                    txt = c.getString(R.string.I_am_on_my_way);
                } else if (i == 2 && TextUtils.isEmpty(txt)) {
                    txt = c.getString(R.string.Can_I_call_you_later);
                }

                defaultTxts[i] = txt;
            }

            return defaultTxts;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Reacts only to the type key, because edits to the text fields are already refreshed
            // by onPreferenceChange.
            if (EnvironmentManager.ENVIRONMENT_TYPE.equals(key)) {
                updateEnvironment();
            }
        }
    }
}

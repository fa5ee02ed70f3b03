/*
 * Shows the settings screen by placing a SettingsFragment in the content area. When asked to
 * validate a fragment name, it accepts only that fragment or the plain PreferenceFragment, and it
 * uses the multi-pane layout on extra-large screens. A shared SummaryUpdater keeps preference
 * summaries in step with their values. bindPreferenceSummaryToValue attaches that listener and
 * applies it once to the stored value.
 */
package com.mellelor.gravityxo.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

/**
 * Displays the setting screen. Contains {@link SettingsFragment}.
 */
public class SettingsActivity extends AppCompatPreferenceActivity {
    /**
     * SummaryUpdater has no fields, so one instance can serve every bound preference.
     */
    private static final Preference.OnPreferenceChangeListener summaryListener =
            new SummaryUpdater();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    private void setupActionBar() {
        android.support.v7.a.a actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.a(true);
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PreferenceFragment.class.getName().equals(fragmentName)
                || SettingsFragment.class.getName().equals(fragmentName);
    }

    @Override
    public boolean onIsMultiPane() {
        return isXLargeScreen(this);
    }

    private static boolean isXLargeScreen(Context context) {
        // Keeps only the size bits of screenLayout, so only extra-large size values or above count
        // as multi-pane.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    static void bindPreferenceSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(summaryListener);

        // Calls the listener directly with the stored value, or "" if none is stored, so the
        // summary is right before any change. The value is read with getString, so the preference
        // must be stored as a string.
        summaryListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }
}

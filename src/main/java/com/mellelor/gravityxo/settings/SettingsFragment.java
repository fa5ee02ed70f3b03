package com.mellelor.gravityxo.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.mellelor.gravityxo.R;

/**
 * Shows the game preferences; the two lists show their chosen entry as summary.
 */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);

        SettingsActivity.bindPreferenceSummaryToValue(findPreference("settings_game_opponent"));
        SettingsActivity.bindPreferenceSummaryToValue(findPreference("settings_board_theme"));
    }
}

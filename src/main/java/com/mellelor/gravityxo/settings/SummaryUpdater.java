package com.mellelor.gravityxo.settings;

import android.preference.ListPreference;
import android.preference.Preference;

final class SummaryUpdater implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Numbers and booleans are shown through their string form.
        String value = newValue.toString();

        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's 'entries' list.
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue returns -1 for a value not among the entries, and the summary is
            // then cleared.
            int index = listPreference.findIndexOfValue(value);

            // Set the summary to reflect the new value.
            preference.setSummary(
                    index >= 0
                            ? listPreference.getEntries()[index]
                            : null);
        } else {
            // For all other preferences, set the summary to the value's
            // simple string representation.
            preference.setSummary(value);
        }
        // Always accepts the change, so the new value is persisted.
        return true;
    }
}

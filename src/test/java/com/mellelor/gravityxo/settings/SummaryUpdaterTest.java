/*
 * Checks that SummaryUpdater, used as a change listener, sets each preference's summary from the
 * new value and accepts every change.
 */
package com.mellelor.gravityxo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SummaryUpdaterTest {

    @Test
    public void listsShowTheEntryOfTheValueOthersTheValueItself() {
        SummaryUpdater updater = new SummaryUpdater();
        ListPreference list = new ListPreference(RuntimeEnvironment.getApplication());
        list.setEntries(new CharSequence[]{"Minimal", "Casino"});
        list.setEntryValues(new CharSequence[]{"minimal", "casino"});

        assertTrue(updater.onPreferenceChange(list, "casino"));
        assertEquals("Casino", list.getSummary());
        // "marble" is not among the entry values, so the list has no entry to show and the summary
        // becomes null rather than the raw value.
        assertTrue(updater.onPreferenceChange(list, "marble"));
        assertNull(list.getSummary());

        CheckBoxPreference other = new CheckBoxPreference(RuntimeEnvironment.getApplication());
        // A preference that is not a list shows the string form of the new value, so false becomes
        // "false".
        assertTrue(updater.onPreferenceChange(other, false));
        assertEquals("false", other.getSummary());
    }
}

package com.mellelor.gravityxo.settings;

import android.app.ActionBar;
import android.preference.PreferenceActivity;

/**
 * A {@link PreferenceActivity} that hands out its action bar as the support library's type.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Null when the activity's theme has no action bar.
     */
    public android.support.v7.a.a getSupportActionBar() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new android.support.v7.a.a(actionBar);
    }
}

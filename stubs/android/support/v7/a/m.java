// Stand-in for the support library's compat activity (obfuscated as android.support.v7.a.m):
// hands on to the framework's Activity.
package android.support.v7.a;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class m extends Activity {

    /**
     * Makes the toolbar this activity's action bar.
     */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}

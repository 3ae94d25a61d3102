// Stand-in for android.support.v7.app.AppCompatActivity (Android support library, not linkable in
// this build): a framework Activity whose getSupportActionBar() wraps the framework action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    /** Null when the theme has no action bar. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}

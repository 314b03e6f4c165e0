// Stand-in for the support library's AppCompatActivity (com.android.support:appcompat-v7), which no registry here serves.
// cn.jzvd:jiaozivideoplayer 6.2.12 was built against the support library: it asks whether its context is one
// (instanceof) to show or hide the support action bar and set the orientation, and otherwise uses the plain
// Activity. This app's activities are androidx or platform ones, so none is one of these.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return null;
    }
}

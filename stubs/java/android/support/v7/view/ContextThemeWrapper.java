// Stand-in for the support library's ContextThemeWrapper (com.android.support:appcompat-v7), which no registry here
// serves: the type that cn.jzvd:jiaozivideoplayer 6.2.12 looks through to find its activity (see
// android.support.v7.app.AppCompatActivity).
package android.support.v7.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}

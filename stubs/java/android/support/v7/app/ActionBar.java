// Stand-in for the support library's ActionBar (com.android.support:appcompat-v7), which no registry here serves:
// the type that cn.jzvd:jiaozivideoplayer 6.2.12 names (see AppCompatActivity beside it).
package android.support.v7.app;

public abstract class ActionBar {
    public abstract void show();

    public abstract void hide();

    public abstract void setShowHideAnimationEnabled(boolean enabled);
}

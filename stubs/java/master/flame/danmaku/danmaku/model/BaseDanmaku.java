// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), which no registry serves: one text item shown by DanmakuView.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Scrolls from the right edge to the left. */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int padding;
    public int textColor;
    /** In pixels; 0 lets the view use its own size. */
    public float textSize;
    /** 0 draws no shadow. */
    public int textShadowColor;
    /** 0 draws no border. */
    public int borderColor;
    private final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** When, on the view's clock, the item comes onto the screen. */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}

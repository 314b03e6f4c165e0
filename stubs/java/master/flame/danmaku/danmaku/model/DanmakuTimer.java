// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), which no registry serves: the view's clock as handed to DrawHandler.Callback.updateTimer.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    /** Milliseconds the view has been running, pauses left out. */
    public long currMillisecond;
}

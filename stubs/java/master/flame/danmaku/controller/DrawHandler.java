// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), which no registry serves: holds the callback interface of DanmakuView.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
    /** Called on the main thread. */
    public interface Callback {
        /** prepare has finished; the view can be started. */
        void prepared();

        /** The view's clock has moved on (each frame while running). */
        void updateTimer(DanmakuTimer timer);

        /** An item has come onto the screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** The last item on the screen has gone off it. */
        void drawingFinished();
    }
}

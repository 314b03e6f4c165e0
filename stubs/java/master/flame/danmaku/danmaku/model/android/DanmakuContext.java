// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), which no registry serves: the settings of a DanmakuView, with the factory of its items.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }
}

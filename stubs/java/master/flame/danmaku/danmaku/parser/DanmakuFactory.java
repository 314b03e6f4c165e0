// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), which no registry serves: makes new items.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }
}

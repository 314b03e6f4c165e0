// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), which no registry serves: supplies the items a DanmakuView starts with.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {
    protected abstract IDanmakus parse();

    /** The items of parse(); called by DanmakuView.prepare. */
    public IDanmakus getDanmakus() {
        return parse();
    }
}

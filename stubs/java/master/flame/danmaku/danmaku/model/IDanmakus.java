// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), which no registry serves: a collection of items, as a parser returns it.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    void addItem(BaseDanmaku item);

    /** A copy of the items, in the order they were added. */
    List<BaseDanmaku> getItems();
}

// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: marks a view shown above the content while pulling down.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}

// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: marks a view shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}

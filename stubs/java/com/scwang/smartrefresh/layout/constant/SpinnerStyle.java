// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: how a header or footer moves (Translate: with the content).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}

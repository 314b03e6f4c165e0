// Stand-in for the TRTC SDK's video view (com.tencent.rtmp.ui), which no registry serves: a plain FrameLayout that TRTCCloud names as a video's place; nothing is drawn in it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

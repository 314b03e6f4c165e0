// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: a footer view drawing three pulsing dots.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BallPulseFooter extends View implements RefreshFooter {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BallPulseFooter(Context context) {
        super(context);
        paint.setColor(0xFF888888);
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float r = h / 10f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // Each dot grows and shrinks in turn, a third of a period after the one before.
            double phase = ((now + i * 250) % 750) / 750.0 * 2 * Math.PI;
            float scale = 0.6f + 0.4f * (float) Math.abs(Math.sin(phase));
            canvas.drawCircle(w / 2f + (i - 1) * r * 3, h / 2f, r * scale, paint);
        }
        if (getTranslationY() != 0) {
            // Keeps moving only while the layout has moved it into view.
            postInvalidateOnAnimation();
        }
    }
}

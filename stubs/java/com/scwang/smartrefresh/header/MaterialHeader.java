// Stand-in for SmartRefreshLayout 1.x's header artifact (com.scwang.smartrefresh.header), which no registry serves: a header view drawing a turning arc.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** Draws an arc that turns while the header is uncovered; with the wave on, a curve under it. */
public class MaterialHeader extends View implements RefreshHeader {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path wave = new Path();
    private boolean showBezierWave;

    public MaterialHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setColor(0xFF2196F3);
        wavePaint.setColor(0x332196F3);
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        showBezierWave = show;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        if (showBezierWave) {
            wave.reset();
            wave.moveTo(0, 0);
            wave.lineTo(w, 0);
            wave.lineTo(w, h / 3f);
            wave.quadTo(w / 2f, h, 0, h / 3f);
            wave.close();
            canvas.drawPath(wave, wavePaint);
        }
        float r = h / 4f;
        oval.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
        float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
        canvas.drawArc(oval, start, 270, false, arcPaint);
        if (getTranslationY() != 0) {
            // Keeps turning only while the layout has moved it into view.
            postInvalidateOnAnimation();
        }
    }
}

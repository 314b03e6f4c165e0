// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), which no registry serves: a view that scrolls the text items added to it from right to left.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Keeps a clock that runs between start and pause. An item comes onto the screen when the clock
 * reaches its time, takes the first row that has room, and crosses the view in DURATION ms.
 * Items may be added from any thread; everything else runs on the main thread.
 */
public class DanmakuView extends View {
    private static final long DURATION = 4000;
    private static final long FRAME = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float defaultTextSize;
    private final DanmakuTimer timer = new DanmakuTimer();
    /** Added items whose time has not come yet. */
    private final List<BaseDanmaku> waiting = new ArrayList<>();
    /** Items on the screen. */
    private final List<Shown> shown = new ArrayList<>();
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean running;
    private boolean paused;
    /** Clock time when it last stopped, and the uptime at which it last started running. */
    private long clockBase;
    private long runningSince;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            tick();
            handler.postDelayed(this, FRAME);
        }
    };

    private static class Shown {
        final BaseDanmaku danmaku;
        final float width;
        final float height;
        final float top;
        float left;

        Shown(BaseDanmaku danmaku, float width, float height, float top) {
            this.danmaku = danmaku;
            this.width = width;
            this.height = height;
            this.top = top;
        }
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** Draws through an offscreen layer when on. */
    public void enableDanmakuDrawingCache(boolean enable) {
        setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's items and tells the callback, on the main thread, that it is ready. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        synchronized (waiting) {
            waiting.addAll(parser.getDanmakus().getItems());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Starts the clock from 0. */
    public void start() {
        synchronized (this) {
            clockBase = 0;
            runningSince = SystemClock.uptimeMillis();
            running = true;
            paused = false;
        }
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    public void pause() {
        synchronized (this) {
            if (!running) {
                return;
            }
            clockBase = getCurrentTime();
            running = false;
            paused = true;
        }
        handler.removeCallbacks(frame);
    }

    public void resume() {
        synchronized (this) {
            if (!paused) {
                return;
            }
            runningSince = SystemClock.uptimeMillis();
            running = true;
            paused = false;
        }
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    /** Stops the clock and drops every item. */
    public void release() {
        synchronized (this) {
            running = false;
            paused = false;
            prepared = false;
            clockBase = 0;
        }
        handler.removeCallbacksAndMessages(null);
        synchronized (waiting) {
            waiting.clear();
        }
        shown.clear();
        invalidate();
    }

    /** The clock, in ms: how long the view has run since start, pauses left out. */
    public synchronized long getCurrentTime() {
        return running ? clockBase + SystemClock.uptimeMillis() - runningSince : clockBase;
    }

    public void addDanmaku(BaseDanmaku item) {
        synchronized (waiting) {
            waiting.add(item);
        }
    }

    private float textSize(BaseDanmaku d) {
        return d.textSize > 0 ? d.textSize : defaultTextSize;
    }

    /** One frame: brings in the items whose time has come, moves the rest and drops those gone. */
    private void tick() {
        long now = getCurrentTime();
        int width = getWidth();
        boolean hadItems = !shown.isEmpty();
        for (Iterator<Shown> it = shown.iterator(); it.hasNext(); ) {
            Shown s = it.next();
            s.left = leftAt(s, now, width);
            if (s.left + s.width < 0) {
                it.remove();
            }
        }
        List<BaseDanmaku> due = new ArrayList<>();
        synchronized (waiting) {
            for (Iterator<BaseDanmaku> it = waiting.iterator(); it.hasNext(); ) {
                BaseDanmaku d = it.next();
                if (d.getTime() <= now) {
                    due.add(d);
                    it.remove();
                }
            }
        }
        for (BaseDanmaku d : due) {
            paint.setTextSize(textSize(d));
            float textWidth = d.text == null ? 0 : paint.measureText(d.text, 0, d.text.length());
            Paint.FontMetrics fm = paint.getFontMetrics();
            Shown s = new Shown(d, textWidth + 2 * d.padding, fm.descent - fm.ascent + 2 * d.padding,
                    freeRowTop(fm.descent - fm.ascent + 2 * d.padding, width));
            s.left = leftAt(s, now, width);
            shown.add(s);
            if (callback != null) {
                callback.danmakuShown(d);
            }
        }
        timer.currMillisecond = now;
        if (callback != null) {
            callback.updateTimer(timer);
            if (hadItems && shown.isEmpty()) {
                callback.drawingFinished();
            }
        }
        invalidate();
    }

    private static float leftAt(Shown s, long now, int width) {
        float speed = (width + s.width) / DURATION;
        return width - (now - s.danmaku.getTime()) * speed;
    }

    /** The top of the first row whose last item has fully come in, else of the emptiest row. */
    private float freeRowTop(float rowHeight, int width) {
        int rows = Math.max(1, (int) (getHeight() / rowHeight));
        float bestRight = Float.MAX_VALUE;
        int bestRow = 0;
        for (int row = 0; row < rows; row++) {
            float right = Float.NEGATIVE_INFINITY;
            for (Shown s : shown) {
                if ((int) (s.top / rowHeight) == row) {
                    right = Math.max(right, s.left + s.width);
                }
            }
            if (right < width) {
                return row * rowHeight;
            }
            if (right < bestRight) {
                bestRight = right;
                bestRow = row;
            }
        }
        return bestRow * rowHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Shown s : shown) {
            BaseDanmaku d = s.danmaku;
            if (d.text == null) {
                continue;
            }
            paint.setTextSize(textSize(d));
            paint.setColor(d.textColor);
            if (d.textShadowColor != 0) {
                paint.setShadowLayer(2, 1, 1, d.textShadowColor);
            } else {
                paint.clearShadowLayer();
            }
            float baseline = s.top + d.padding - paint.getFontMetrics().ascent;
            canvas.drawText(d.text, 0, d.text.length(), s.left + d.padding, baseline, paint);
            if (d.borderColor != 0) {
                borderPaint.setColor(d.borderColor);
                rect.set(s.left, s.top, s.left + s.width, s.top + s.height);
                canvas.drawRect(rect, borderPaint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(frame);
            handler.post(frame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(frame);
    }
}

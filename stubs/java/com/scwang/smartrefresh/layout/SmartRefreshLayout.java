// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: a small ViewGroup with pull-to-refresh and pull-to-load-more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

/**
 * Hosts one content child. Dragging down while the content is at its top uncovers the header;
 * released past the header's height it calls onRefresh and stays open until finishRefresh.
 * Dragging up while the content is at its bottom does the same with the footer and onLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private final int touchSlop;
    private final int headerHeight;
    private final int footerHeight;
    private final Paint gapPaint = new Paint();
    private View content;
    private View header;
    private View footer;
    private OnMultiPurposeListener listener;
    private int state = IDLE;
    /** How far the content is moved: positive down (header shown), negative up (footer shown). */
    private float spinner;
    private float downY;
    private int dragDirection;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        gapPaint.setColor(0x00000000);
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = (View) newHeader;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        moveTo(spinner);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = (View) newFooter;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
        moveTo(spinner);
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        // Only the first colour is used, and only to fill the uncovered gap; the library also
        // hands the colours to the header and footer to tint them.
        if (primaryColorId.length > 0) {
            gapPaint.setColor(getContext().getColor(primaryColorId[0]));
            invalidate();
        }
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        // This stub calls back only onRefresh and onLoadMore; the library's listener also hears of
        // header and footer moves and state changes.
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        // The content jumps straight back to rest when the delay runs out, whereas the library
        // animates the return.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == REFRESHING) {
                    state = IDLE;
                    moveTo(0);
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == LOADING) {
                    state = IDLE;
                    moveTo(0);
                }
            }
        }, delayed);
        return this;
    }

    private View content() {
        if (content == null || content.getParent() != this) {
            content = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    content = child;
                    break;
                }
            }
        }
        return content;
    }

    private void moveTo(float offset) {
        spinner = offset;
        View c = content();
        if (c != null) {
            c.setTranslationY(offset);
        }
        if (header != null) {
            header.setTranslationY(offset);
            header.invalidate();
        }
        if (footer != null) {
            footer.setTranslationY(offset);
            footer.invalidate();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View c = content();
        int width = 0;
        int height = 0;
        if (c != null) {
            LayoutParams lp = c.getLayoutParams();
            c.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            width = c.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            height = c.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (header != null) {
            header.measure(exactWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.measure(exactWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View c = content();
        if (c != null) {
            c.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
        // The header waits just above the top edge and the footer just below the bottom edge;
        // moving with the content brings them into view.
        if (header != null) {
            header.layout(0, -headerHeight, width, 0);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + footerHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (spinner > 0) {
            canvas.drawRect(0, 0, getWidth(), spinner, gapPaint);
        } else if (spinner < 0) {
            canvas.drawRect(0, getHeight() + spinner, getWidth(), getHeight(), gapPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return state == IDLE && startDrag(ev.getY() - downY);
            default:
                return false;
        }
    }

    /** Decides whether a move of dy starts a pull, and in which direction. */
    private boolean startDrag(float dy) {
        View c = content();
        if (dy > touchSlop && (c == null || !c.canScrollVertically(-1))) {
            dragDirection = 1;
        } else if (dy < -touchSlop && (c == null || !c.canScrollVertically(1))) {
            dragDirection = -1;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return state == IDLE;
            case MotionEvent.ACTION_MOVE:
                if (state != IDLE) {
                    return false;
                }
                float dy = ev.getY() - downY;
                if (dragDirection == 0 && !startDrag(dy)) {
                    return true;
                }
                // The content follows the finger at half its speed.
                moveTo(dragDirection > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0 && state == IDLE) {
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                dragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    private void release(boolean up) {
        if (up && spinner >= headerHeight) {
            state = REFRESHING;
            moveTo(headerHeight);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (up && spinner <= -footerHeight) {
            state = LOADING;
            moveTo(-footerHeight);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            moveTo(0);
        }
    }
}

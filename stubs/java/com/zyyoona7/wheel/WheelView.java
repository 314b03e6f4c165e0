// Stand-in for WheelView (com.zyyoona7.wheel), which no registry serves: a view that shows its items as a wheel and reports the selected one.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the selected item in the middle row, between two lines, with its neighbours above and
 * below in grey. A vertical drag moves the items; on release the item nearest the middle is
 * selected. The listener hears of a selection made by a drag or by setSelectedItemPosition, when
 * the position or the data has changed since it last heard.
 */
public class WheelView<T> extends View {
    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int rowHeight;
    private List<T> data = new ArrayList<>();
    private int selected;
    private OnItemSelectedListener<T> listener;
    /** Whether the selection has changed since the listener was last told. */
    private boolean changed = true;
    private float lastY;
    /** Drag distance not yet turned into a change of selection, in pixels. */
    private float dragOffset;
    private int selectedAtDown;

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = (int) (36 * density);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        textPaint.setColor(0xFF999999);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        selectedPaint.setColor(0xFF333333);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(density);
    }

    /** Shows the list; the selection stays where it was, moved onto the last item if the list is shorter. */
    public void setData(List<T> data) {
        this.data = data;
        selected = clamp(selected);
        changed = true;
        requestLayout();
        invalidate();
    }

    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(clamp(selected));
    }

    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) {
            return;
        }
        position = clamp(position);
        if (position != selected) {
            selected = position;
            changed = true;
        }
        dragOffset = 0;
        invalidate();
        report();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    private void report() {
        if (changed && listener != null && !data.isEmpty()) {
            changed = false;
            listener.onItemSelected(this, data.get(selected), selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (T item : data) {
            widest = Math.max(widest, selectedPaint.measureText(String.valueOf(item)));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + rowHeight;
        int height = rowHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, linePaint);
        int rows = getHeight() / rowHeight / 2 + 1;
        for (int i = -rows; i <= rows; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            Paint paint = i == 0 ? selectedPaint : textPaint;
            float rowCenter = centerY + i * rowHeight + dragOffset;
            float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(data.get(index)), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                selectedAtDown = selected;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings earlier items to the middle, dragging up later ones.
                while (dragOffset > rowHeight / 2f && selected > 0) {
                    selected--;
                    dragOffset -= rowHeight;
                }
                while (dragOffset < -rowHeight / 2f && selected < data.size() - 1) {
                    selected++;
                    dragOffset += rowHeight;
                }
                dragOffset = Math.max(-rowHeight / 2f, Math.min(rowHeight / 2f, dragOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                if (selected != selectedAtDown) {
                    changed = true;
                }
                invalidate();
                report();
                return true;
            default:
                return true;
        }
    }
}

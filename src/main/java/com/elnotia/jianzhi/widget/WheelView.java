/*
 * Draws adapter items as a vertical column centred on the current item, with two lines framing
 * that item and an optional label to its right, and turns vertical drags into item steps.
 * currentItem changes only through setCurrentItem, which wraps or clamps the index and tells
 * changing listeners. The touch handler keeps the part of a drag smaller than one step in
 * scrollingOffset, and onDraw adds it to every row's position so the rows follow the finger.
 * Scrolling listeners hear once when a drag starts and once when it ends. Item height is twice
 * TEXT_SIZE, so changing TEXT_SIZE changes both the measured size and the drag step.
 */
package com.elnotia.jianzhi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elnotia.jianzhi.adapter.WheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Numeric wheel view: a vertical picker over a WheelAdapter.
 * <p>The current item is drawn in the middle with a few items above and
 * below it; a vertical drag moves the current item one step for every
 * item height moved.
 */
public class WheelView extends View {

    /** Text size in pixels */
    public int TEXT_SIZE = 24;

    /** Items drawn above and below the current one */
    private static final int VISIBLE_ITEMS = 2;

    private static final int CURRENT_TEXT_COLOR = 0xFF333333;
    private static final int ITEMS_TEXT_COLOR = 0xFFAAAAAA;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private WheelAdapter adapter;
    /**
     * A 0-based index into the adapter. setAdapter leaves it as it is, so a caller that swaps in a
     * shorter adapter must clamp it, as WheelMain does.
     */
    private int currentItem = 0;
    private boolean isCyclic = false;
    private String label;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Drag state: the part of an item height moved but not yet taken as a step
    private float lastTouchY;
    /**
     * Pixels dragged beyond the whole steps taken; positive means the finger moved down.
     */
    private float scrollingOffset;
    private boolean isScrolling;

    /**
     * Listeners run in the order they were added; there is no way to remove one.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item; out of range values wrap on a cyclic wheel and
     * are clamped otherwise. Changing listeners hear of a real change.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // The double modulo also handles negatives: with 12 items, -1 becomes (-1 + 12) % 12 =
            // 11 and 13 becomes 1.
            index = ((index % count) + count) % count;
        } else {
            // Without wrapping the index is clamped: with 31 items, 40 becomes 30 and -2 becomes
            // 0.
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                // currentItem is already updated here, so a listener calling getCurrentItem sees
                // the new value; WheelMain's updateDays relies on this.
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // At the default size of 24 a row is 48 px tall.
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(TEXT_SIZE);
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        // Width is the widest item, taken as that many "0" widths, plus the label width, plus
        // TEXT_SIZE on each side.
        int width = (int) (maxLength * paint.measureText("0")
                + (label == null ? 0 : paint.measureText(label))) + TEXT_SIZE * 2;
        // Five rows: the current item and two on each side, 240 px at the default size.
        int height = getItemHeight() * (VISIBLE_ITEMS * 2 + 1);
        // resolveSize uses the parent's size for an EXACTLY spec and caps the wanted size for
        // AT_MOST.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        paint.setTextSize(TEXT_SIZE);
        paint.setTextAlign(Paint.Align.CENTER);

        // lines around the current item
        paint.setColor(LINE_COLOR);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

        // ascent is negative and descent positive, so their mean is the offset from the text's
        // centre to its baseline; subtracting it below centres each row on y.
        float baseline = (paint.descent() + paint.ascent()) / 2f;
        // One extra row beyond the visible ones on each side (i from -3 to 3), so a row sliding in
        // during a drag is already drawn.
        for (int i = -VISIBLE_ITEMS - 1; i <= VISIBLE_ITEMS + 1; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // With centerY 120, itemHeight 48, i = -1 and offset 10, the row is centred at 82.
            float y = centerY + i * itemHeight + scrollingOffset;
            // The dark colour follows the position i == 0, so during a drag the current item keeps
            // it while it moves.
            paint.setColor(i == 0 ? CURRENT_TEXT_COLOR : ITEMS_TEXT_COLOR);
            canvas.drawText(text, centerX, y - baseline, paint);
        }

        if (label != null) {
            paint.setColor(CURRENT_TEXT_COLOR);
            paint.setTextAlign(Paint.Align.LEFT);
            // Concatenating with "" turns a null item into the text "null" for measuring instead
            // of failing. The label starts 4 px right of the current item's text.
            float textWidth = paint.measureText(adapter.getItem(currentItem) + "");
            canvas.drawText(label, centerX + textWidth / 2f + 4, centerY - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the event is not consumed, so touches go on to the parent.
        if (getItemsCount() == 0) {
            return false;
        }
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            if (getParent() != null) {
                // Stops a scrolling parent from taking the drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;

        case MotionEvent.ACTION_MOVE:
            if (!isScrolling) {
                isScrolling = true;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
            }
            scrollingOffset += event.getY() - lastTouchY;
            lastTouchY = event.getY();
            // dragging down brings the earlier items into the middle
            while (scrollingOffset >= itemHeight && (isCyclic || currentItem > 0)) {
                scrollingOffset -= itemHeight;
                setCurrentItem(currentItem - 1);
            }
            while (scrollingOffset <= -itemHeight && (isCyclic || currentItem < getItemsCount() - 1)) {
                scrollingOffset += itemHeight;
                setCurrentItem(currentItem + 1);
            }
            // Any offset left over at an end would draw rows past the first or last item, so it is
            // dropped.
            if (!isCyclic) {
                // no dragging past the ends
                if (currentItem == 0 && scrollingOffset > 0
                        || currentItem == getItemsCount() - 1 && scrollingOffset < 0) {
                    scrollingOffset = 0;
                }
            }
            invalidate();
            return true;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // settle on the nearer item
            if (scrollingOffset >= itemHeight / 2f) {
                setCurrentItem(currentItem - 1);
            } else if (scrollingOffset <= -itemHeight / 2f) {
                setCurrentItem(currentItem + 1);
            }
            scrollingOffset = 0;
            // Finished is reported only when a move started the drag, so a tap with no move
            // reports neither event.
            if (isScrolling) {
                isScrolling = false;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
            }
            invalidate();
            return true;
        }
        // Other actions fall through to View's default handling.
        return super.onTouchEvent(event);
    }
}

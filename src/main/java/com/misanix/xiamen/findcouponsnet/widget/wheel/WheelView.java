/*
 * Draws a vertical picker over a NumericWheelAdapter and lets the user drag, fling or tap it.
 * Drags and flings feed pixel deltas into doScroll. doScroll keeps the part of a row not yet
 * passed in scrollOffset and moves currentItem each time a full itemHeight is crossed. The
 * Scroller drives flings and animated moves through computeScroll, and justify snaps any leftover
 * offset to the nearest row once motion ends. In cyclic mode indices wrap around the item count;
 * otherwise scrolling stops at the first and last item.
 */
package com.misanix.xiamen.findcouponsnet.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.misanix.xiamen.findcouponsnet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示当前条目及其上下共 visibleItems 行，拖动/快速滑动切换，点击某行回调其下标
 */
public class WheelView extends View {

    /**
     * Duration in ms of animated moves; snapping uses half of it.
     */
    private static final int SCROLL_DURATION = 400;

    private NumericWheelAdapter adapter;
    private int currentItem = 0;
    /**
     * The number of rows the measured height holds. onDraw paints visibleItems/2+1 rows on each
     * side so rows that are partly scrolled in still appear at the edges.
     */
    private int visibleItems = 5;
    private boolean isCyclic = false;
    private int textSize;
    private int selectedTextSize;
    /**
     * Row height in px, derived from the larger text size in setTextSize. It is never below 1, so
     * doScroll, justify and onSingleTapUp never divide by zero.
     */
    private int itemHeight;
    /**
     * 相对当前条目的滚动像素，正数表示内容已向上移（朝下一个条目）
     */
    private int scrollOffset = 0;
    /**
     * The last Scroller y seen by computeScroll. It is reset to 0 whenever a new scroll starts at
     * y 0, so the first delta is measured from there.
     */
    private int lastScrollY;
    private Paint paint;
    private Paint linePaint;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private List<OnWheelClickedListener> clickListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.border_color));
        // The line stroke is at least 1 px, and 3 px at density 3.
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Sets both text sizes to 16sp, which also computes the first itemHeight.
        setTextSize(defaultSize, defaultSize);
    }

    /**
     * @param textSize         其它行文字大小（px）
     * @param selectedTextSize 当前行文字大小（px）
     */
    public void setTextSize(int textSize, int selectedTextSize) {
        this.textSize = textSize;
        this.selectedTextSize = selectedTextSize;
        // For example, sizes of 40 and 48 px give a row of 105 px, because 48 × 2.2 = 105.6 is
        // truncated.
        itemHeight = Math.max(1, (int) (Math.max(textSize, selectedTextSize) * 2.2f));
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // Stops any running scroll and drops the leftover offset so old motion does not carry over
        // into the new range. The current index is then clamped into range: index 30 with 12 items
        // becomes 11, and an empty adapter gives 0.
        scroller.forceFinished(true);
        scrollOffset = 0;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        invalidate();
    }

    public void addClickListener(OnWheelClickedListener listener) {
        clickListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 越界的下标：循环时取模，否则忽略
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (!isCyclic) return;
            index = wrap(index, count);
        }
        // Stops motion first. The animated branch measures its distance from the current offset,
        // so a half-scrolled wheel still lands exactly on the target row.
        scroller.forceFinished(true);
        if (animated) {
            // In cyclic mode the shorter way round is taken. With 12 items, going from 1 to 11
            // gives a distance of 10, which becomes -2, so the wheel scrolls back two rows.
            int distance = index - currentItem;
            if (isCyclic) {
                if (distance > count / 2) distance -= count;
                else if (distance < -count / 2) distance += count;
            }
            lastScrollY = 0;
            // The distance subtracts scrollOffset because doScroll will add it back. For example,
            // 3 rows down with an offset of 20 and 100 px rows scrolls 280 px. currentItem only
            // changes as doScroll crosses row boundaries.
            scroller.startScroll(0, 0, 0, distance * itemHeight - scrollOffset, SCROLL_DURATION);
        } else {
            // A jump moves straight to the index with no Scroller, clears the offset and notifies
            // no listeners.
            currentItem = index;
            scrollOffset = 0;
        }
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int wrap(int index, int count) {
        // Java's % keeps the sign of the dividend, so adding count brings negative values into
        // range: wrap(-1, 12) = (-1 + 12) % 12 = 11.
        return ((index % count) + count) % count;
    }

    /**
     * 累加滚动距离，满一行就换到相邻条目；不循环时停在两端
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) return;
        scrollOffset += delta;
        // Integer division truncates toward zero, so the leftover keeps the sign of the motion.
        // With 100 px rows, an offset of 250 moves 2 rows and leaves 50, and an offset of -250
        // moves -2 rows and leaves -50.
        int moved = scrollOffset / itemHeight;
        int item = currentItem + moved;
        scrollOffset -= moved * itemHeight;
        if (isCyclic) {
            currentItem = wrap(item, count);
        } else if (item < 0 || (item == 0 && scrollOffset < 0)) {
            currentItem = 0;
            stopAtEdge();
        } else if (item > count - 1 || (item == count - 1 && scrollOffset > 0)) {
            currentItem = count - 1;
            stopAtEdge();
        } else {
            currentItem = item;
        }
        invalidate();
    }

    private void stopAtEdge() {
        scrollOffset = 0;
        scroller.forceFinished(true);
    }

    /**
     * 停下后对齐到最近的一行
     */
    private void justify() {
        // With 100 px rows, an offset of 60 snaps 40 forward to the next row, -70 snaps 30 back to
        // the previous row, and 30 returns -30 to the current row. An offset of exactly 50 falls
        // into the last case and stays on the current row.
        if (scrollOffset == 0) return;
        int target;
        if (scrollOffset > itemHeight / 2) {
            target = itemHeight - scrollOffset;
        } else if (scrollOffset < -itemHeight / 2) {
            target = -itemHeight - scrollOffset;
        } else {
            target = -scrollOffset;
        }
        lastScrollY = 0;
        // The snap is itself a Scroller run, so computeScroll calls justify again when it ends. By
        // then scrollOffset is 0, and that second call returns at once.
        scroller.startScroll(0, 0, 0, target, SCROLL_DURATION / 2);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing after an invalidate. The Scroller reports an
        // absolute y, so the difference from lastScrollY is the step to apply.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) doScroll(delta);
            // When the scroll has ended, the leftover offset is snapped; otherwise another frame
            // is requested. An edge stop in doScroll finishes the Scroller, so justify then
            // returns at once.
            if (scroller.isFinished()) {
                justify();
            } else {
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is a fixed 80 dp plus padding. The height fits exactly visibleItems rows, so 5
        // rows of 105 px give 525 px plus padding. resolveSize lets an exact or at-most spec from
        // the parent override these sizes.
        int width = (int) (80 * getResources().getDisplayMetrics().density) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // 当前行上下的两条线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) return;

        // One row more than half the visible count, so a row entering from the edge is drawn
        // before it is fully in view. With 5 visible items, offsets -3 to 3 are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            boolean selected = i == 0;
            paint.setTextSize(selected ? selectedTextSize : textSize);
            paint.setColor(getResources().getColor(selected ? R.color.text_black : R.color.text_grey));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Rows are spaced by itemHeight and shifted up by scrollOffset, so a positive offset
            // moves everything toward the next item.
            float rowCenter = centerY + i * itemHeight - scrollOffset;
            // Subtracting half of ascent plus descent centers the glyphs on the row instead of
            // putting the baseline there.
            canvas.drawText(adapter.getItem(index), centerX, rowCenter - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while disabled or empty still consumes the touch, so it does not reach
        // views behind the wheel.
        if (!isEnabled() || getItemsCount() == 0) return true;
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // Snaps only when no fling is running. A fling started by this gesture is snapped by
        // computeScroll when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling at once. The parent is asked not to take over the
            // gesture, so vertical drags inside a scrolling container move the wheel.
            scroller.forceFinished(true);
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is positive when the finger moves up, which matches scrollOffset's
            // positive direction toward the next item. The fraction of a pixel is dropped on each
            // event.
            doScroll((int) distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            // Velocity is negated because an upward fling reports negative velocity but must
            // scroll toward later items. The wide bounds leave stopping at the ends to doScroll's
            // edge checks.
            scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Converts the tap height into a row offset from the center. With a 525 px view, 105
            // px rows and no offset, a tap at y 50 gives round((50 - 262.5) / 105) = round(-2.02)
            // = -2, two rows above the current one.
            int row = Math.round((e.getY() - getHeight() / 2f + scrollOffset) / itemHeight);
            int count = getItemsCount();
            int index = currentItem + row;
            if (isCyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                // Taps on empty rows beyond the ends of a non-cyclic wheel are consumed without a
                // callback.
                return true;
            }
            // A tap only reports the index; currentItem stays as it is unless a listener moves it.
            for (OnWheelClickedListener listener : clickListeners) {
                listener.onItemClicked(WheelView.this, index);
            }
            return true;
        }
    };
}

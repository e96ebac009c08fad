/*
 * A ScrollView whose single direct child can be dragged vertically by a ViewDragHelper and then
 * springs back to the top-left when released. Touch events first go to the helper's intercept
 * check, and normal ScrollView handling applies whenever it declines. While no child is captured,
 * the ScrollView scrolls its content itself. A drag needs both setScrollAble(true) and the view
 * being enabled, and a pull moves the child only while scrollChild, the inner scrollable found by
 * ensureTarget, is at its top. The drag range is the view's height, which setMaxLength can cap.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class SwipeScrollView extends ScrollView {

    private ViewDragHelper viewDragHelper;
    private View target;
    /**
     * Resolved lazily by ensureTarget; its scroll position decides whether a vertical drag may
     * move the child.
     */
    private View scrollChild;                  //内容View
    /**
     * Reset to the view height on every size change and used as both the drag range and the bound
     * for a pull; a positive maxLength can lower it during a drag.
     */
    private int verticalLength = 0;                 //竖直最大抽拉距离
    /**
     * Set only through setScrollAble and false by default, so tryCaptureView refuses every capture
     * until it is turned on.
     */
    private boolean enable;                   //是否允许拖拽
    private int dragState = 0;                     //拖拽状态

    private int maxLength = 0;                     //最大的垂直最大抽拉距离

    public SwipeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SwipeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeScrollView(Context context) {
        this(context, null);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Sensitivity 1.0 keeps the helper's default touch slop; every drag rule lives in the
        // callback, which reads this view's fields.
        viewDragHelper = ViewDragHelper.create(this, 1.00f, new ViewDragHelperCallBack());
    }

    /**
     * 处理可以滑动的View
     */
    private void ensureTarget() {
        // Runs only once, because target and scrollChild are cached, so children swapped in later
        // are not picked up. With zero children, both stay null.
        if (target == null) {
            if (getChildCount() > 1) {
                throw new IllegalStateException("SwipeBackLayout must contains only one direct child");
            }
            target = getChildAt(0);

            if (scrollChild == null && target != null) {
                if (target instanceof ViewGroup)
                    findScrollView((ViewGroup) target);
                else
                    scrollChild = target;
            }
        }
    }

    public void setScrollAble(boolean enable) {
        this.enable = enable;
    }

    /**
     * Only the group's direct children are scanned, in order: the first AbsListView, ScrollView,
     * ViewPager or WebView wins, otherwise the group itself is used. For example, a LinearLayout
     * holding a TextView and then a ListView yields the ListView.
     */
    private void findScrollView(ViewGroup viewGroup) {
        scrollChild = viewGroup;                                   //默认最先一个View变为ScrollView控件
        if (viewGroup.getChildCount() > 0) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {                      //循环遍历viewGroup的子View
                View child = viewGroup.getChildAt(i);
                if (child instanceof AbsListView || child instanceof ScrollView || child instanceof ViewPager || child instanceof WebView) {
                    scrollChild = child;
                    break;
                }
            }
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This also undoes any maxLength cap applied to verticalLength during an earlier drag.
        verticalLength = h;                                       //控件高度为抽拉最大距离
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The child must be known before the helper may try to capture it.
        ensureTarget();
        boolean interceptForDrag = false;
        if (isEnabled()) {
            interceptForDrag = viewDragHelper.shouldInterceptTouchEvent(ev);
        } else {
            // When the view is disabled, any drag in progress is aborted.
            viewDragHelper.cancel();
        }
        if (!interceptForDrag)
            return super.onInterceptTouchEvent(ev);
        return interceptForDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        viewDragHelper.processTouchEvent(ev);
        // While the helper has no child captured, ScrollView scrolls the content itself.
        if (viewDragHelper.getCapturedView() == null)
            super.onTouchEvent(ev);
        // The event is always consumed, so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void computeScroll() {
        // Steps the settle animation started in onViewReleased and redraws each frame until it
        // ends.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean canChildScrollUp() {
        return ViewCompat.canScrollVertically(scrollChild, 1);
    }

    public boolean canChildScrollDown() {
        // Direction -1 is true unless scrollChild is already at its top; both drag branches allow
        // movement only when this is false.
        return ViewCompat.canScrollVertically(scrollChild, -1);
    }


    private class ViewDragHelperCallBack extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == target && enable;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive range lets the helper treat vertical movement as a drag; at zero height
            // no vertical drag starts.
            return verticalLength;
        }


        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Any case not matched below returns 0 and pins the child's top to the parent's top,
            // for example while scrollChild can still scroll upward.
            int resultTop = 0;
            if (dy > 0 && !canChildScrollDown()) {                //垂直下拉状态
                if (top > 0) {
                    final int topBound = child.getTop();
                    final int bottomBound = verticalLength;    //底部为Bound即空间的高度
                    // The cap is written after bottomBound has been read, so it narrows the bound
                    // only from the next call on. For example, a height of 1000 with maxLength 300
                    // gives a bound of 1000 on the first move and 300 afterwards.
                    if (maxLength > 0 && verticalLength > maxLength) {
                        verticalLength = maxLength;
                    }
                    // Keeps the new top between the current top and the bound. With current top 40
                    // and bound 300, a proposed 90 stays 90 and a proposed 350 becomes 300.
                    resultTop = Math.min(Math.max(top, topBound), bottomBound);
                }
            } else if (dy < 0 && !canChildScrollDown()) {        //垂直上拉状态
                if (top > 0) {
                    // An upward move accepts only a positive top and clamps it to at most the
                    // current top, so the child slides back toward 0. For example, current 90 and
                    // proposed 60 give 60.
                    final int topBound = -verticalLength;
                    final int bottomBound = child.getTop();
                    resultTop = Math.min(Math.max(top, topBound), bottomBound);
                }
            }
            return resultTop;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == dragState) return;
            dragState = state;
        }


        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Whatever the release velocity, the child returns to offset (0,0), and the animation
            // then runs through computeScroll.
            if (viewDragHelper.settleCapturedViewAt(0, 0)) {
                ViewCompat.postInvalidateOnAnimation(SwipeScrollView.this);
            }
        }
    }
}

/*
 * Draws one round dot per ViewPager page and colors the dot of the current page with the theme
 * color, leaving the rest grey. setViewPager wires it up: it moves the page-change listener onto
 * the new pager, rebuilds the dots from the adapter's page count and paints the current page at
 * once. Later page changes repaint through onPageSelected. The dot count is fixed at that call, so
 * a later change to the adapter's count shows only after setViewPager is called again.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.misanix.xiamen.findcouponsnet.R;

/**
 * 圆点指示器：每页一个圆点，跟随 ViewPager 当前页高亮
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int dotSize;
    private int dotMargin;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes are in dp. At density 2 a dot is 16 px wide with 8 px of margin on each side, so
        // dot centers are 32 px apart.
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = (int) (8 * density);
        dotMargin = (int) (4 * density);
    }

    /**
     * 须在 ViewPager 设置 adapter 之后调用，圆点数即 adapter 的页数
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops it from repainting these dots after the switch.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        createDots();
        // Paints the dots right away, because no page-selected event fires for the page that is
        // already showing.
        onPageSelected(viewPager.getCurrentItem());
    }

    private void createDots() {
        removeAllViews();
        // A pager with no adapter yields zero dots and an empty indicator.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            params.leftMargin = dotMargin;
            params.rightMargin = dotMargin;
            addView(dot, params);
        }
    }

    private GradientDrawable getDot(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(getResources().getColor(selected ? R.color.main_theme_color : R.color.grey_ccc));
        return drawable;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each dot gets a fresh drawable on every call. A position outside 0..childCount-1 leaves
        // every dot grey.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(getDot(i == position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

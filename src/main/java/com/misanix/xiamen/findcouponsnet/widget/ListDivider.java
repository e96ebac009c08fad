/*
 * A RecyclerView decoration that reserves a gap after every item except the last and fills that
 * gap with a solid bar. getItemOffsets opens a gap of dividerSize below each item (vertical) or to
 * its right (horizontal). onDraw then paints into that same gap using each child's bounds and
 * margins, so both methods must use the same orientation test and size.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 列表分割线：VERTICAL(1) 列表在每个条目下方画横线，HORIZONTAL(0) 列表在每个条目右侧画竖线，
 * 最后一个条目之后不画
 */
public class ListDivider extends RecyclerView.ItemDecoration {

    private Paint paint;
    /**
     * Only compared against LinearLayout.VERTICAL, so any other value is laid out and drawn as
     * horizontal.
     */
    private int orientation;
    private int dividerSize;

    /**
     * @param orientation LinearLayout / LinearLayoutManager / RecyclerView 的 VERTICAL 或 HORIZONTAL
     * @param dimenRes    分割线粗细的 dimen 资源
     * @param colorRes    分割线颜色的 color 资源
     */
    public ListDivider(Context context, int orientation, int dimenRes, int colorRes) {
        this.orientation = orientation;
        // getDimensionPixelSize rounds to whole pixels, so the reserved gap and the painted bar
        // always match exactly.
        this.dividerSize = context.getResources().getDimensionPixelSize(dimenRes);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(colorRes));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLastItem(view, parent, state)) {
            // The last adapter item gets no gap, so no line is drawn after the end of the list.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLastItem(child, parent, state)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 按条目自身的边界画，网格布局的每一格也各有一条
            if (orientation == LinearLayout.VERTICAL) {
                // The bar starts past the bottom margin, where the offset gap begins. For example,
                // a child ending at y 200 with a 10 px margin and a 2 px divider gets a bar
                // covering 210 to 212.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(child.getLeft(), top, child.getRight(), top + dividerSize, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop(), left + dividerSize, child.getBottom(), paint);
            }
        }
    }

    private boolean isLastItem(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with NO_POSITION, such as one being removed, is never treated as the last item
        // and keeps its gap.
        return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
    }
}

/*
 * Stacks a body text above a toggle label, builds both in code, and folds the body to maxLine
 * lines when it runs longer. setExpandText first lets the body take any number of lines, then
 * checks the real line count after layout and folds it if needed. Clicks on the toggle switch
 * between folded and full. The toggle stays hidden for text that fits.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;

/**
 * 可展开的文本：超过 maxLine 行时收起，下方显示"全文"，点击展开后显示"收起"
 */
public class ExpandTextView extends LinearLayout implements View.OnClickListener {

    private TextView contentText;
    private TextView expandText;
    /**
     * The default fold height. setMaxLine takes effect on the next setExpandText or toggle click,
     * not on what is currently shown.
     */
    private int maxLine = 3;
    /**
     * True while the full text is shown. It only matters while the toggle is visible.
     */
    private boolean isExpand;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentText.setTextColor(getResources().getColor(R.color.text_black));
        contentText.setLineSpacing(0, 1.2f);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        expandText = new TextView(context);
        expandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        expandText.setTextColor(getResources().getColor(R.color.main_theme_color));
        // A 4 dp gap above the toggle, which is 8 px at density 2.
        expandText.setPadding(0, (int) (4 * getResources().getDisplayMetrics().density), 0, 0);
        expandText.setText("全文");
        expandText.setVisibility(GONE);
        expandText.setOnClickListener(this);
        addView(expandText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * 每次设置都回到收起状态；排版后才知道行数，所以在 post 里判断是否需要"全文"
     */
    public void setExpandText(String text) {
        isExpand = false;
        expandText.setVisibility(GONE);
        // Removing the line limit first makes the next layout report the true line count, not the
        // previously folded one.
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(text);
        // getLineCount is only valid after layout, hence the post. For example, 5 laid-out lines
        // with maxLine 3 fold to 3 lines and show the toggle, while 3 lines are left as they are.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                if (contentText.getLineCount() > maxLine) {
                    contentText.setMaxLines(maxLine);
                    expandText.setText("全文");
                    expandText.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only reachable while the toggle is visible, that is, when the text has more than maxLine
        // lines.
        isExpand = !isExpand;
        contentText.setMaxLines(isExpand ? Integer.MAX_VALUE : maxLine);
        expandText.setText(isExpand ? "收起" : "全文");
    }
}

// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 包住一个内容 View（如 RecyclerView）。内容到顶后下拉超过触发距离松手即刷新，
 * 到底后上拉超过触发距离松手即加载更多；也可用 autoRefresh / autoLoadMore 触发。
 * 刷新或加载进行中时不再触发新的，直到 finishRefresh / finishLoadMore。
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_REFRESH = 1;
    private static final int PULL_LOAD_MORE = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int triggerDistance;

    private OnRefreshLoadMoreListener listener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;

    private float downY;
    private int pull = PULL_NONE;

    private final Runnable finishRefreshTask = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
        }
    };

    private final Runnable finishLoadMoreTask = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        refreshing = true;
        if (listener != null) {
            // The listener runs at once, inside this call, while the real SmartRefreshLayout first
            // animates its header open and calls onRefresh when it reaches the refreshing state.
            listener.onRefresh(this);
        }
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || refreshing || loading) {
            return false;
        }
        loading = true;
        if (listener != null) {
            listener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /**
     * @param delayed 延迟多少毫秒结束刷新
     */
    @Override
    public RefreshLayout finishRefresh(int delayed) {
        handler.removeCallbacks(finishRefreshTask);
        if (delayed > 0) {
            handler.postDelayed(finishRefreshTask, delayed);
        } else {
            finishRefreshTask.run();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        handler.removeCallbacks(finishLoadMoreTask);
        finishLoadMoreTask.run();
        return this;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * 按手指移动距离判断能否开始下拉或上拉
     */
    private int pullFor(float dy) {
        View content = getContent();
        if (content == null || refreshing || loading) {
            return PULL_NONE;
        }
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            return PULL_REFRESH;
        }
        if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) {
            return PULL_LOAD_MORE;
        }
        return PULL_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                pull = pullFor(ev.getY() - downY);
                break;
            default:
                break;
        }
        return pull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (pull == PULL_NONE) {
                    pull = pullFor(dy);
                }
                if (content != null && pull != PULL_NONE) {
                    // 内容只跟随手指朝拉动方向移动一半距离
                    float offset = pull == PULL_REFRESH ? Math.max(0, dy) : Math.min(0, dy);
                    // Only the content view moves here, while the real SmartRefreshLayout shows a
                    // header or footer view in the opened gap, which this stub never draws.
                    content.setTranslationY(offset / 2);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float offset = content != null ? content.getTranslationY() : 0;
                if (content != null) {
                    content.setTranslationY(0);
                }
                int released = pull;
                pull = PULL_NONE;
                // 内容移动了手指距离的一半，所以手指移动超过 triggerDistance 才触发
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) * 2 >= triggerDistance) {
                    if (released == PULL_REFRESH) {
                        autoRefresh();
                    } else if (released == PULL_LOAD_MORE) {
                        autoLoadMore();
                    }
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }
}

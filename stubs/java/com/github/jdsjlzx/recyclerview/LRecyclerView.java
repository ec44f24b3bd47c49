// Stand-in for LRecyclerView (com.github.jdsjlzx, not served by the registry): a RecyclerView that
// calls its OnLoadMoreListener when the user has scrolled to the last item, while load-more is on,
// "no more" is not set and no load is running; refreshComplete and setNoMore end the running load.
// It has no refresh header or loading footer, so the style setters have nothing to style, and no
// pull gesture (the app switches pull-to-refresh off); the refresh listener is only kept.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    public OnLoadMoreListener mLoadMoreListener;
    private OnRefreshListener mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mNoMore;
    private boolean mLoadingData;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /**
     * Ends the running load; pageSize is the number of items it brought.
     */
    public void refreshComplete(int pageSize) {
        mLoadingData = false;
    }

    /**
     * Ends the running load; with noMore set, scrolling to the end loads nothing more.
     */
    public void setNoMore(boolean noMore) {
        mLoadingData = false;
        mNoMore = noMore;
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadMoreListener == null || !mLoadMoreEnabled || mNoMore || mLoadingData) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        Adapter<?> adapter = getAdapter();
        // Only a LinearLayoutManager (GridLayoutManager included, as its subclass) can trigger a
        // load here, and a StaggeredGridLayoutManager never does, unlike the library, which also
        // reads a staggered grid's last visible positions.
        if (manager instanceof LinearLayoutManager && adapter != null && adapter.getItemCount() > 0
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            mLoadingData = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}

/*
 * Wraps the caller's adapter in EdgeAdapter, which adds a header row and a footer row holding the
 * caller's HeaderEdge and FooterEdge. dispatchTouchEvent follows vertical drags and moves the
 * state field from idle into pulling, refreshing or loading, and setEdgeHeight sizes the edges to
 * match. A refresh ends only with setRefreshDone(true). A load ends there, or when the caller's
 * adapter reports new or changed data. onLayout uses the revealFooter flag to scroll a grown
 * footer into view after the next layout. A pull never starts without its edge, its allow flag and
 * an adapter.
 */
package com.zebra.licenseuiapp.custom.refreshrecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A RecyclerView with pull to refresh at the top and pull (or scroll) to load more at the bottom.
 * The adapter given to setAdapter is wrapped so that the header edge is the first row and the
 * footer edge the last one; both rows have no height while nothing is going on. getAdapter()
 * returns that wrapper, whose positions are the caller's positions plus one.
 */
public class RefreshRecyclerView extends RecyclerView {

    /**
     * EdgeAdapter returns these view types for its first and last rows. The caller's adapter must
     * not use either value, or onCreateViewHolder would build an EdgeHolder for that caller row.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * Only one of the states holds at a time, and a new pull starts only from STATE_IDLE, so a
     * pull is ignored while a refresh or a load is running.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING_DOWN = 1;
    private static final int STATE_PULLING_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    /** Height of an edge while refreshing or loading, and the pull needed to start either. */
    private final int edgeHeight;
    /**
     * The drag distance needed before a pull starts. pullHeight subtracts it, so the edge grows
     * from zero once the pull begins.
     */
    private final int touchSlop;

    private boolean allowRefresh;
    private boolean allowLoadMore;
    private boolean autoLoadMore;
    private HeaderEdge headerEdge;
    private FooterEdge footerEdge;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private EdgeAdapter edgeAdapter;

    /**
     * Shared by the touch handling, onScrolled, setRefreshDone and the adapter observer, which
     * together decide when each edge grows, shrinks or stays at full height.
     */
    private int state = STATE_IDLE;
    /**
     * Set on each ACTION_DOWN; every move in the gesture measures its dy from this point.
     */
    private float downY;
    /** Set when the footer grew, so the next layout scrolls it into view. */
    private boolean revealFooter;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Converts 56 dp to pixels and rounds. For example, density 2.0 gives 112 + 0.5, which
        // truncates to 112 px.
        edgeHeight = (int) (56 * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAllowRefresh(boolean allowRefresh) {
        this.allowRefresh = allowRefresh;
    }

    public void setAllowLoadMore(boolean allowLoadMore) {
        this.allowLoadMore = allowLoadMore;
    }

    /**
     * With load more allowed, scrolling the last item into view starts loading without a pull.
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setHeaderEdge(HeaderEdge headerEdge) {
        this.headerEdge = headerEdge;
        // setEdgeHeight edits the edge's existing layout params, so they must exist before it
        // runs. They are FrameLayout params because EdgeHolder's container is a FrameLayout.
        headerEdge.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // If a refresh is already running, the new edge is shown at full height at once.
        setEdgeHeight(headerEdge, state == STATE_REFRESHING ? edgeHeight : 0);
        if (edgeAdapter != null) {
            // Rebinds the header row, so EdgeHolder.hold moves the new edge into it.
            edgeAdapter.notifyItemChanged(0);
        }
    }

    public void setFooterEdge(FooterEdge footerEdge) {
        this.footerEdge = footerEdge;
        footerEdge.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // If a load is already running, the new edge is shown at full height at once.
        setEdgeHeight(footerEdge, state == STATE_LOADING ? edgeHeight : 0);
        if (edgeAdapter != null) {
            // The footer is always the wrapper's last row.
            edgeAdapter.notifyItemChanged(edgeAdapter.getItemCount() - 1);
        }
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * True ends a refresh (or a load) in progress and hides its edge. False changes nothing.
     */
    public void setRefreshDone(boolean done) {
        if (!done) {
            return;
        }
        // Only the operation that is running is ended. With the list idle or still pulling, a true
        // call changes nothing.
        if (state == STATE_REFRESHING) {
            state = STATE_IDLE;
            setEdgeHeight(headerEdge, 0);
            // Resets the text, so the next pull shows the pull prompt and not the refreshing text.
            headerEdge.showPulling(false);
        } else if (state == STATE_LOADING) {
            finishLoading();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (edgeAdapter != null) {
            // The old wrapper stops observing its adapter, so changes to that adapter no longer
            // reach this list.
            edgeAdapter.release();
        }
        // A null adapter leaves no wrapper, and canPullDown and canPullUp then refuse every pull.
        edgeAdapter = adapter == null ? null : new EdgeAdapter(adapter);
        super.setAdapter(edgeAdapter);
    }

    /**
     * Pulls are followed here rather than in onTouchEvent, because a child may hold the gesture
     * or the list may intercept it first. Once a pull starts, the children and the list get a
     * cancel and the rest of the gesture only sizes the edge.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger has moved down since ACTION_DOWN.
                float dy = ev.getY() - downY;
                if (state == STATE_IDLE) {
                    // A pull starts only after the drag passes touchSlop and the list is already
                    // at the matching end.
                    if (dy > touchSlop && canPullDown()) {
                        state = STATE_PULLING_DOWN;
                        cancelGesture(ev);
                        // The header row may not be laid out yet; this makes the next layout
                        // start from it.
                        scrollToPosition(0);
                    } else if (-dy > touchSlop && canPullUp()) {
                        state = STATE_PULLING_UP;
                        cancelGesture(ev);
                    }
                }
                if (state == STATE_PULLING_DOWN) {
                    // The edge follows the finger. For example, with edgeHeight 112 and touchSlop
                    // 16, a drag of 80 px gives a 64 px header.
                    int height = pullHeight(dy);
                    setEdgeHeight(headerEdge, height);
                    headerEdge.showPulling(height >= edgeHeight);
                    // The move is consumed, so the list does not scroll while the edge is being
                    // pulled.
                    return true;
                }
                if (state == STATE_PULLING_UP) {
                    int height = pullHeight(-dy);
                    setEdgeHeight(footerEdge, height);
                    footerEdge.showPulling(height >= edgeHeight);
                    // The footer grew below the laid-out rows, so the next onLayout scrolls it
                    // into view.
                    revealFooter = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real release can start a refresh or a load. A cancel always collapses the
                // edge.
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (state == STATE_PULLING_DOWN) {
                    // The height is the one set on the last move. With edgeHeight 112 and
                    // touchSlop 16, a last dy of 130 gives 114, so the refresh starts.
                    if (release && headerEdge.getLayoutParams().height >= edgeHeight) {
                        startRefreshing();
                    } else {
                        state = STATE_IDLE;
                        setEdgeHeight(headerEdge, 0);
                    }
                    // The children already got a cancel, so the UP event is not passed on to them.
                    return true;
                }
                if (state == STATE_PULLING_UP) {
                    if (release && footerEdge.getLayoutParams().height >= edgeHeight) {
                        startLoading();
                    } else {
                        state = STATE_IDLE;
                        setEdgeHeight(footerEdge, 0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        // Outside a pull, events go through the normal RecyclerView dispatch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A grown footer lies below the bottom edge after the layout, because the layout keeps the
     * first rows where they were. Scrolling by the footer's height stops at the end of the rows,
     * which brings the whole footer into view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (revealFooter && footerEdge != null) {
            revealFooter = false;
            scrollBy(0, footerEdge.getLayoutParams().height);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy > 0 means the content scrolled toward its end. A running refresh, a running load or a
        // pull keeps the state out of idle, so no load starts twice.
        if (autoLoadMore && dy > 0 && state == STATE_IDLE && allowLoadMore && footerEdge != null
                && isLastItemShown()) {
            startLoading();
        }
    }

    private boolean canPullDown() {
        // The adapter check matters because the wrapper's row count and positions are used while
        // deciding.
        return allowRefresh && headerEdge != null && edgeAdapter != null && isAtTop();
    }

    private boolean canPullUp() {
        return allowLoadMore && footerEdge != null && edgeAdapter != null && isAtBottom();
    }

    /**
     * Whether the first rows are shown from the top. The header row has no height here and may
     * not be laid out at all, so the first item's row at the top counts too. (The scroll offset
     * is no use: a row with no height counts as not visible there.) Before the first layout there
     * are no rows, and a pull may start.
     */
    private boolean isAtTop() {
        View first = null;
        // Starting at the largest int makes any real position smaller, so the first child with a
        // position is taken.
        int firstPosition = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getChildAdapterPosition(child);
            if (position != NO_POSITION && position < firstPosition) {
                first = child;
                firstPosition = position;
            }
        }
        // Position 0 is the header and position 1 the first caller row. Either one with its top at
        // or below the top padding means nothing above it is scrolled off.
        return first == null || (firstPosition <= 1 && first.getTop() >= getPaddingTop());
    }

    /**
     * Whether the last rows are shown down to the bottom, the same way as isAtTop().
     */
    private boolean isAtBottom() {
        View last = null;
        // NO_POSITION is -1, so children with no position never count as the last row.
        int lastPosition = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getChildAdapterPosition(child);
            if (position > lastPosition) {
                last = child;
                lastPosition = position;
            }
        }
        // The last two positions are the last caller row and the footer. For example, 10 caller
        // rows give 12 rows, so position 10 or 11 counts if its bottom is within the bottom
        // padding.
        return last == null || (lastPosition >= edgeAdapter.getItemCount() - 2
                && last.getBottom() <= getHeight() - getPaddingBottom());
    }

    private int pullHeight(float distance) {
        // Subtracts the slop, then keeps the result between 0 and twice edgeHeight. For example,
        // with edgeHeight 112 and touchSlop 16, a pull of 300 gives min(284, 224) = 224.
        return (int) Math.max(0, Math.min(distance - touchSlop, 2 * edgeHeight));
    }

    /**
     * Sends a cancel down the view tree so no child acts on the gesture taken over by a pull.
     */
    private void cancelGesture(MotionEvent ev) {
        // Works on a copy, so the caller's event keeps its action. The copy is recycled once it
        // has been dispatched.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // Calls super directly, because this class's dispatchTouchEvent would handle the cancel as
        // the end of the pull.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void startRefreshing() {
        // The state is set first, because the listener may end the refresh at once.
        state = STATE_REFRESHING;
        // The header stays at exactly edgeHeight until setRefreshDone(true).
        setEdgeHeight(headerEdge, edgeHeight);
        headerEdge.showRefreshing();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void startLoading() {
        // The state is set before the listener runs, because the listener may end the load at
        // once.
        state = STATE_LOADING;
        setEdgeHeight(footerEdge, edgeHeight);
        footerEdge.showLoading();
        // The footer may have grown below the bottom edge, so the next layout scrolls it into
        // view.
        revealFooter = true;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private void finishLoading() {
        // Shared by setRefreshDone and by new data from the caller's adapter. The prompt text is
        // reset for the next pull.
        state = STATE_IDLE;
        setEdgeHeight(footerEdge, 0);
        footerEdge.showPulling(false);
    }

    private boolean isLastItemShown() {
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            // Children with no position report -1 and so never raise the maximum.
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        // The last item is the one before the footer row.
        return last >= 0 && last >= edgeAdapter.getItemCount() - 2;
    }

    /**
     * An edge with no height is also gone, so it takes no space and draws nothing.
     */
    private static void setEdgeHeight(View edge, int height) {
        ViewGroup.LayoutParams params = edge.getLayoutParams();
        params.height = height;
        edge.setLayoutParams(params);
        edge.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * onRefresh runs with the state already set to refreshing; the header stays shown until
     * setRefreshDone(true).
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * onLoadMore runs with the state already set to loading; the footer stays shown until
     * setRefreshDone(true) or until the caller's adapter reports new or changed data.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holds an edge view in a container of its own, so the edge can move to a new holder when
     * the list makes one.
     */
    private static class EdgeHolder extends ViewHolder {

        /**
         * The container always exists, even when no edge has been set yet; hold(null) leaves it
         * empty.
         */
        EdgeHolder(Context context) {
            super(new FrameLayout(context));
            // WRAP_CONTENT makes the row as tall as the edge it holds, so an edge with no height
            // gives a row with no height.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void hold(View edge) {
            FrameLayout container = (FrameLayout) itemView;
            // An edge already in this holder is left alone, so binding again does not remove it
            // and add it back.
            if (edge != null && edge.getParent() == container) {
                return;
            }
            // Drops whatever this holder showed before, such as an edge that has since been
            // replaced.
            container.removeAllViews();
            if (edge == null) {
                return;
            }
            // A view can have only one parent, and ViewGroup.addView throws if the view still has
            // one. The edge is therefore taken out of an older holder first.
            if (edge.getParent() != null) {
                ((ViewGroup) edge.getParent()).removeView(edge);
            }
            container.addView(edge);
        }
    }

    /**
     * The caller's adapter with a header row before and a footer row after its rows. Changes
     * the caller's adapter reports are passed on with positions moved by one.
     */
    private class EdgeAdapter extends Adapter<ViewHolder> {

        /**
         * Registered with the observer below for as long as this wrapper is in use.
         */
        private final Adapter inner;

        /**
         * Passes the caller's change events on with positions moved by one, to make room for the
         * header row.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full data change also ends a running load before the whole list is rebound.
                endLoadingOnNewData();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // For example, a change at the caller's position 0 is reported for row 1, because
                // row 0 is the header.
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inserted rows end a running load. Removals, moves and range changes do not.
                endLoadingOnNewData();
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + 1, toPosition + 1);
            }
        };

        EdgeAdapter(Adapter inner) {
            this.inner = inner;
            // Observing begins here, and release() stops it. setAdapter calls release() before it
            // drops this wrapper.
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        /**
         * New rows from the caller's adapter are the answer to a load more.
         */
        private void endLoadingOnNewData() {
            if (state == STATE_LOADING) {
                finishLoading();
            }
        }

        @Override
        public int getItemCount() {
            // Two extra rows for the header and the footer, so an empty caller adapter still gives
            // two rows.
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            // For example, with 3 caller rows, row 0 is the header, rows 1 to 3 are caller rows
            // and row 4 is the footer.
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                return new EdgeHolder(parent.getContext());
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only the header and footer types build EdgeHolders. Row 0 gets the header, and any
            // other edge holder gets the footer.
            if (holder instanceof EdgeHolder) {
                ((EdgeHolder) holder).hold(position == 0 ? headerEdge : footerEdge);
            } else {
                // Moves back by one to the caller's own position.
                inner.onBindViewHolder(holder, position - 1);
            }
        }
    }
}

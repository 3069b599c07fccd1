/*
 * RecyclerView that shows an empty view in its place when the adapter has no items, watching the
 * adapter through an observer that moves along when the adapter changes. It builds context-menu
 * info from the clicked item's adapter position and id. It steers focus when focus enters from the
 * side, and reports pointer scroll events as handled. On each layout, it sizes prefetch and the
 * recycled-view pool to the span count.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.InputDeviceCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;

public class ImprovedRecyclerView extends RecyclerView {

    /**
     * The observer is moved from the old adapter to the new one in setAdapter, so only the current
     * adapter reports changes to it.
     */
    private final AdapterDataObserver adapterObserver = new ViewDataObserver(this);
    private View emptyView;

    private ViewHolder pendingFocusHolder;

    public ImprovedRecyclerView(final Context context) {
        super(context);
    }

    public ImprovedRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ImprovedRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Nothing changes until both an empty view and an adapter are set; from then on, exactly one
     * of the empty view and this list is visible.
     */
    final void updateEmptyView() {
        if (emptyView != null && getAdapter() != null) {
            final int itemCount = getAdapter().getItemCount();
            final boolean isEmptyView = itemCount == 0;
            emptyView.setVisibility(isEmptyView ? View.VISIBLE : View.GONE);
            setVisibility(isEmptyView ? GONE : VISIBLE);
        }
    }

    public final void setEmptyView(final View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Filled in by showContextMenuForChild before the menu is shown, and returned by
     * getContextMenuInfo.
     */
    private ContextMenu.ContextMenuInfo contextMenuInfo;

    @Override
    protected boolean awakenScrollBars(final int startDelay, final boolean invalidate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On Jelly Bean and later, a request whose delay is four times the default fade delay
            // is refused and no scroll bars appear; all other requests go to the base class.
            if (startDelay == getScrollBarDefaultDelayBeforeFade() * 4) {
                return false;
            }
        }

        return super.awakenScrollBars(startDelay, invalidate);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent mEvent) {
        // Pointer scroll events are always reported as consumed
        if ((mEvent.getSource() & InputDeviceCompat.SOURCE_CLASS_POINTER) != 0
                && mEvent.getAction() == MotionEvent.ACTION_SCROLL) {
            // The base class still performs the scroll, but its result is ignored so the event is
            // not passed on to parent views.
            super.onGenericMotionEvent(mEvent);
            return true;
        }

        return super.onGenericMotionEvent(mEvent);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);

        // The layout manager must be a LinearLayoutManager or a subclass of it, or this cast
        // throws.
        final LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();

        // Five lines' worth of items: with 4 spans, 20 items are prefetched and up to 20 views of
        // view type 0 are pooled, while a plain list uses 5.
        final int itemCount = manager instanceof GridLayoutManager
                ? ((GridLayoutManager)manager).getSpanCount() * 5 : 5;

        manager.setInitialPrefetchItemCount(itemCount);
        getRecycledViewPool().setMaxRecycledViews(0, itemCount);
    }

    @Override
    protected boolean onRequestFocusInDescendants(final int direction, final Rect previouslyFocusedRect) {
        if (getChildCount() == 0) {
            return false;
        }

        // The pending holder is used up once, even if its view refuses focus; the normal search
        // follows in that case.
        if (previouslyFocusedRect == null && pendingFocusHolder != null) {
            final View itemView = pendingFocusHolder.itemView;
            pendingFocusHolder = null;
            if (itemView != null && itemView.requestFocus()) {
                return true;
            }
        }

        // When focus enters from the side with no previous rect, moving right focuses the leftmost
        // child and moving left focuses the rightmost child, so focus lands on the edge it came
        // from.
        if (previouslyFocusedRect == null && (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT)) {
            final int size = getChildCount();
            View newFocus = getChildAt(0);

            if (direction == View.FOCUS_RIGHT) {
                for (int i = 0; i != size; ++i) {
                    final View child = getChildAt(i);
                    if (child.getLeft() < newFocus.getLeft()) {
                        newFocus = child;
                    }
                }
            } else {
                for (int i = 0; i != size; ++i) {
                    final View child = getChildAt(i);
                    if (child.getRight() > newFocus.getRight()) {
                        newFocus = child;
                    }
                }
            }
            if (newFocus.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }

            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean requestChildRectangleOnScreen(final View child, final Rect rect, final boolean immediate) {
        // Before Lollipop, scrolling a child rectangle into view is always immediate rather than
        // animated.
        return super.requestChildRectangleOnScreen(child, rect, immediate || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }

        updateEmptyView();
    }

    @Override
    public boolean showContextMenuForChild(final View originalView) {
        final View listItemView = findContainingItemView(originalView);

        final int position = getChildAdapterPosition(listItemView);
        // A negative position means the item has no adapter position, for example while it is
        // being removed; no menu is shown then.
        if (position < 0) {
            return false;
        }

        final long id = getAdapter().getItemId(position);
        // Stored before calling the base class, so getContextMenuInfo returns it when the menu is
        // built.
        contextMenuInfo = new RecyclerContextMenuInfo(position, id);

        return super.showContextMenuForChild(originalView);
    }

}

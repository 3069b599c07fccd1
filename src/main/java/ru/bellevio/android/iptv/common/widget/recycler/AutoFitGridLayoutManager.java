/*
 * Grid layout manager that picks its span count from the available space and a minimum column
 * width, once, on the first layout pass. It also keeps focus searches inside the grid: when the
 * default search fails, it moves by one cell within a row or by one line across rows. When that
 * step would leave the row or the item range, focus stays on the current item.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AutoFitGridLayoutManager extends GridLayoutManager {

    /**
     * Set to false after the first layout, so the span count is computed once and later size
     * changes don't recompute it.
     */
    private boolean needsSpanCount = true;

    private int minColumnWidth;

    public AutoFitGridLayoutManager(final Context context, final int minColumnWidth) {
        super(context, 1);
        this.minColumnWidth = minColumnWidth;
    }

    @Override
    public View onFocusSearchFailed(
            final View focused, final int direction, final RecyclerView.Recycler recycler, final RecyclerView.State state
    ) {
        // The method goes on only when the default search returned a view; that view is then
        // replaced by a neighbour computed from the current position.
        if (super.onFocusSearchFailed(focused, direction, recycler, state) == null) {
            return null;
        }

        final View child = findContainingItemView(focused);
        if (child == null) {
            return null;
        }

        final int position = getPosition(child);
        final int spanCount = getSpanCount();

        final int incr;

        final int orientation = getOrientation();
        if (orientation == OrientationHelper.VERTICAL) {
            // In a vertical grid, left and right move by one item, and up and down move by a whole
            // row of spanCount items; a horizontal grid swaps these roles. Any other direction
            // gives 0, which targets the focused item itself.
            incr = direction == View.FOCUS_LEFT ? -1 :
                    direction == View.FOCUS_UP ? -spanCount :
                    direction == View.FOCUS_RIGHT ? 1 :
                    direction == View.FOCUS_DOWN ? spanCount : 0;
        } else if (orientation == OrientationHelper.HORIZONTAL) {
            incr = direction == View.FOCUS_LEFT ? -spanCount :
                    direction == View.FOCUS_UP ? -1 :
                    direction == View.FOCUS_RIGHT ? spanCount :
                    direction == View.FOCUS_DOWN ? 1 : 0;
        } else {
            incr = 0;
        }

        final int itemCount = getItemCount();
        final boolean outOfBounds;
        // A one-item step must stay within the same span. With spanCount 4, position 7 has rem 3,
        // so +1 gives 4 and is out of bounds. A line step must land inside 0..itemCount-1.
        if (Math.abs(incr) == 1) {
            final int rem = (position % spanCount);
            outOfBounds = (rem + incr) < 0 || (rem + incr) >= spanCount;
        } else {
            outOfBounds = (position + incr) < 0 || (position + incr) >= itemCount;
        }

        // findViewByPosition returns null when the target item is not laid out.
        return findViewByPosition(outOfBounds ? position : position + incr);
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        if (needsSpanCount) {
            int width;
            int spaces;
            if (getOrientation() == OrientationHelper.VERTICAL) {
                // Vertical grids split the width minus the right and left padding; horizontal
                // grids split the height minus the top and bottom padding.
                width = getWidth() - getPaddingRight();
                spaces = getPaddingLeft();
            } else {
                width = getHeight() - getPaddingTop();
                spaces = getPaddingBottom();
            }

            // column number
            int span = Math.max(1, (width - spaces) / minColumnWidth);

            // Example: a width of 1000 px with 20 px padding on each side and minColumnWidth 300
            // gives (1000-40)/300 = 3 spans. Space narrower than one column still gives 1 span.
            setSpanCount(span);
            needsSpanCount = false;
        }

        super.onLayoutChildren(recycler, state);
    }

}

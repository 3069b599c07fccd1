/*
 * Draws the theme's list divider after each item of a RecyclerView. getItemOffsets reserves a gap
 * the size of the divider past every child, and onDraw paints the drawable into that gap at each
 * child's current position. The constructor sets orientation to vertical and nothing here changes
 * it, so the vertical branches are the ones taken.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView dividers.
 *
 */
public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute for the platform list divider drawable, read once in the constructor.
     */
    private static final int[] DIVIDER_ATTRS = new int[] {
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int orientation;

    /**
     * Loads the divider from the context's theme and recycles the TypedArray right after reading
     * it.
     */
    public DividerItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(DIVIDER_ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        orientation = LinearLayoutManager.VERTICAL;
    }

    /**
     * Vertical case: adds the divider's height below every item, the last one included.
     */
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * Vertical case: the divider spans the padded width and starts below the child's bottom
     * margin. It is shifted by translationY so it follows animated items. For example, bottom 200,
     * margin 4, translation 0 and a 2px divider give bounds from 204 to 206.
     */
    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Initialization needed to avoid compiler warning
        int left = 0, right = 0, top = 0, bottom = 0, size;
        int orientation = this.orientation;

        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else { //horizontal
            size = divider.getIntrinsicHeight();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                top = child.getBottom() + params.bottomMargin
                        + Math.round(ViewCompat.getTranslationY(child));
                bottom = top + size;
            } else { //horizontal
                left = child.getRight() + params.rightMargin
                        + Math.round(ViewCompat.getTranslationX(child));
                right = left + size;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}

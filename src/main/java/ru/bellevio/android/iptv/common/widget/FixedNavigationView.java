/*
 * Navigation view that changes only state restoring from the support NavigationView; its three
 * constructors pass their arguments straight to the superclass.
 */
package ru.bellevio.android.iptv.common.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;

/**
 * NavigationView that sets the class loader of the saved menu state before restoring it.
 */
public class FixedNavigationView extends NavigationView {

    public FixedNavigationView(Context context) {
        super(context);
    }

    public FixedNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The cast assumes any non-null state came from NavigationView's own save. The class loader
     * must be set before super.onRestoreInstanceState reads menuState.
     */
    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state != null) {
            SavedState ss = (SavedState) state;
            if (ss.menuState != null) ss.menuState.setClassLoader(getContext().getClass().getClassLoader());
        }
        super.onRestoreInstanceState(state);
    }

}

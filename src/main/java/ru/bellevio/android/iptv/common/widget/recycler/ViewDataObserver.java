/*
 * Adapter observer that asks its ImprovedRecyclerView to refresh the empty view after full
 * changes, insertions and removals; range changes and moves keep the default no-op.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.support.v7.widget.RecyclerView;

final class ViewDataObserver extends RecyclerView.AdapterDataObserver {
    
    final ImprovedRecyclerView view;
    
    ViewDataObserver(ImprovedRecyclerView view) {
        this.view = view;
    }
    
    @Override
    public final void onChanged() {
        view.updateEmptyView();
    }
    
    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        view.updateEmptyView();
    }
    
    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        view.updateEmptyView();
    }
}

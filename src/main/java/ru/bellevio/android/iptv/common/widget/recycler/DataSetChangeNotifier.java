/*
 * Runnable that calls notifyDataSetChanged on the EpgCursorAdapter given at construction, for use
 * as a queued pending action.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

final class DataSetChangeNotifier implements Runnable {

    final EpgCursorAdapter adapter;

    DataSetChangeNotifier(EpgCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.notifyDataSetChanged();
    }
}

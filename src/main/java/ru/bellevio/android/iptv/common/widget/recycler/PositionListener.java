package ru.bellevio.android.iptv.common.widget.recycler;

/**
 * Callback interface.
 */
public interface PositionListener {

    /**
     * Channel position selected.
     */
    void onPositionSelected(final int position);
}

/*
 * Grid variant of the channel recycler fragment that uses an EpgChannelAdapter, pads the
 * RecyclerView evenly on all sides and sizes its auto-fitting columns from a dimension resource.
 * The adapter is created in onCreate, and its EPG updates run only between onStart and onStop.
 */
package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.widget.recycler.AutoFitGridLayoutManager;
import ru.bellevio.android.iptv.common.widget.recycler.ChannelCursorAdapter;
import ru.bellevio.android.iptv.common.widget.recycler.EpgChannelAdapter;

public final class ChannelsPaddedGridFragment extends ChannelsRecyclerFragment {

    private EpgChannelAdapter adapter;

    @Override
    public final ChannelCursorAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected final void setupRecyclerView(RecyclerView view) {
        view.setHasFixedSize(true);
        // The same padding, read in pixels from a dimension resource, goes on all four sides.
        int padding = getResources().getDimensionPixelSize(DimenIds.gridPadding);
        view.setPadding(padding, padding, padding, padding);
        int columnWidth = getResources().getDimensionPixelSize(DimenIds.gridColumnWidth);
        view.setLayoutManager(new AutoFitGridLayoutManager(getContext(), columnWidth));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();
        AppSettings appSettings = AppSettings.getInstance(context);

        adapter =
                new EpgChannelAdapter(getActivity(), appSettings.isShowChannelNumbers());
    }

    @Override
    public final void onStart() {
        super.onStart();

        adapter.startEpg();
    }

    @Override
    public final void onStop() {
        // EPG stops before super.onStop, the reverse of onStart, which starts it after
        // super.onStart.
        adapter.stopEpg();

        super.onStop();
    }
}

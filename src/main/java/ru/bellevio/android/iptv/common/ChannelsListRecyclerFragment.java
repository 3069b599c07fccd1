package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ru.bellevio.android.iptv.common.loader.LoadKey;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.widget.recycler.DividerItemDecoration;
import ru.bellevio.android.iptv.common.widget.recycler.TrackSelectionAdapter;

/**
 * Channels as a list with the running program of each. The search results and the player's channel
 * list use it too; the player switches channels through selectNext, selectPrevious and
 * selectChannelNumber.
 */
public final class ChannelsListRecyclerFragment extends ChannelsRecyclerFragment {

    private TrackSelectionAdapter adapter;

    /**
     * Without a key the fragment shows the host's playlist.
     */
    public static ChannelsListRecyclerFragment newInstance(@Nullable LoadKey loadKey) {
        ChannelsListRecyclerFragment fragment = new ChannelsListRecyclerFragment();
        if (loadKey != null) {
            fragment.setArgs(loadKey.getPlaylistId(), null, false);
        }
        return fragment;
    }

    @Override
    public final TrackSelectionAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected final void setupRecyclerView(RecyclerView view) {
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(getContext()));
        view.addItemDecoration(new DividerItemDecoration(getContext()));
    }

    // The row's schedule button asks the host for the channel's schedule, like the context menu.
    final void onListItemSelected(int position) {
        showSchedule(position);
    }

    /**
     * Opens the channel after the selected one; after the last comes the first.
     */
    public final void selectNext() {
        openChannelAt(adapter.getSelectedPosition() + 1);
    }

    /**
     * Opens the channel before the selected one; before the first comes the last.
     */
    public final void selectPrevious() {
        openChannelAt(adapter.getSelectedPosition() - 1);
    }

    /**
     * False when no row has that channel number.
     */
    public final boolean selectChannelNumber(int number) {
        int position = adapter.getPositionForNumber(number);
        if (position < 0) {
            return false;
        }
        openChannel(position);
        return true;
    }

    private void openChannelAt(int position) {
        int count = adapter.getItemCount();
        if (count > 0) {
            openChannel((position + count) % count);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new TrackSelectionAdapter(getActivity(),
                AppSettings.getInstance(getContext()).isShowChannelNumbers());
        adapter.setListener(new ChannelsListSelectionListener(this));
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The running programs are looked up only while the fragment is started.
        adapter.startEpg();
    }

    @Override
    public final void onStop() {
        adapter.stopEpg();

        super.onStop();
    }
}

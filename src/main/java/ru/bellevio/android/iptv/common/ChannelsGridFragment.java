/*
 * Grid variant of the channel recycler fragment: it builds a ChannelAdapter in onCreate, honouring
 * the channel-number setting, and lays the RecyclerView out as an auto-fitting grid whose column
 * width derives from the icon size.
 */
package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import ru.bellevio.android.iptv.common.icons.IconSizeHelper;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.widget.recycler.AutoFitGridLayoutManager;
import ru.bellevio.android.iptv.common.widget.recycler.ChannelAdapter;
import ru.bellevio.android.iptv.common.widget.recycler.ChannelCursorAdapter;

public final class ChannelsGridFragment extends ChannelsRecyclerFragment {

    /**
     * Null until onCreate runs, so getAdapter returns null before then.
     */
    private ChannelAdapter adapter;

    @Override
    public final ChannelCursorAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected final void setupRecyclerView(RecyclerView view) {
        view.setHasFixedSize(true);
        // Icon size scaled by 5/3 with integer math; e.g. a 96 px icon gives 96*5 = 480, then
        // 480/3 = 160 px per column.
        int columnWidth = IconSizeHelper.getIconSize(getContext()) * 5 / 3;
        view.setLayoutManager(new AutoFitGridLayoutManager(getContext(), columnWidth));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();
        AppSettings appSettings = AppSettings.getInstance(context);

        adapter = new ChannelAdapter(getActivity(), appSettings.isShowChannelNumbers());
    }

}

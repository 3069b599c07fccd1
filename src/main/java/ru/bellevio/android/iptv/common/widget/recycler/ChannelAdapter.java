/*
 * Binds channel rows from a cursor into grid item views with square icons. Each view holder is
 * created with the icon size, placeholder and position listener from the base adapter. Each bind
 * passes the row's name, display name, logo, the shared image loader and the locked flag to the
 * holder.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ru.bellevio.android.iptv.common.DrawableIds;
import ru.bellevio.android.iptv.common.LayoutIds;
import ru.bellevio.android.iptv.common.icons.IconSizeHelper;

public final class ChannelAdapter extends ChannelCursorAdapter {

    private final int itemWidth;

    public ChannelAdapter(final Context context, final boolean showChannelNumber) {
        super(context, showChannelNumber);
        // The icon size is read once here and used as the side of each square icon holder.
        itemWidth = IconSizeHelper.getIconSize(context);
    }

    @Override
    public final void bindItem(final RecyclerView.ViewHolder viewHolder, final Cursor cursor) {
        final ChannelViewHolder holder = (ChannelViewHolder)viewHolder;

        final String id = getName(cursor);
        // The row name serves both as the image-loader key and as the input for the display name.
        holder.bind(id, getDisplayName(id, cursor), getLogo(cursor), getImageLoader(), isLocked(cursor));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View iconView = getInflater().inflate(LayoutIds.channel_grid_item, parent, false);
        if (isTvMode()) {
            // TV mode replaces the layout's background with a separate item background.
            iconView.setBackgroundResource(DrawableIds.tv_item_background);
        }

        return new ChannelViewHolder(iconView, itemWidth, getPlaceholder(), getPositionListener());
    }

}

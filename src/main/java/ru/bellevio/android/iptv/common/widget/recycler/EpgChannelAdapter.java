/*
 * Binds the channel rows of an EPG list. Each row takes the channel's name, display name, logo and
 * lock state from the cursor, plus the EPG entry at the same position, and shows them through
 * EpgChannelViewHolder. Inflating, image loading and cursor access come from EpgCursorAdapter.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ru.bellevio.android.iptv.common.DrawableIds;
import ru.bellevio.android.iptv.common.LayoutIds;
import ru.bellevio.android.iptv.common.ViewIds;
import ru.bellevio.android.iptv.common.epg.ChannelEntry;

public final class EpgChannelAdapter extends EpgCursorAdapter {
	
	public EpgChannelAdapter(final Context context, final boolean showNumbers) {
		super(context, showNumbers);
	}
	
	/**
	 * The EPG entry is looked up by cursor position, which matches the programs array built by
	 * EpgCursorLoader.
	 */
	@Override
	public final void bindItem(RecyclerView.ViewHolder holder, Cursor cursor) {
		final EpgChannelViewHolder vh = (EpgChannelViewHolder) holder;
        String channelName = getName(cursor);
        ChannelEntry entry = getProgram(cursor.getPosition());
        // getDisplayName gets both the raw name and the cursor, and the holder receives both
        // names.
        vh.bindWithProgress(channelName, getDisplayName(channelName, cursor), getLogo(cursor), this.getImageLoader(), entry, isLocked(cursor));
    }
	
	/**
	 * In TV mode the container gets the focus background. This happens only at creation, so a mode
	 * change relies on the adapter being reset.
	 */
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = this.getInflater().inflate(LayoutIds.channelItem, parent, false);
		View container = v.findViewById(ViewIds.itemContainer);
		if (this.isTvMode()) {
			container.setBackgroundResource(DrawableIds.focusBackground);
		}
		// The container that got the background is passed on to the holder, so clicks attach to
		// that same view. The placeholder and position listener come from the base adapter.
		return new EpgChannelViewHolder(v, this.getPlaceholder(), getPositionListener(), container);
	}
	
}

/*
 * List item holder that adds a schedule button to the progress item. Clicks on the whole item go
 * to the icon listener through the base class, while clicks on the schedule button go to a
 * separate schedule listener. Both listeners receive the adapter position, and clicks are ignored
 * when that position is negative.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import ru.bellevio.android.iptv.common.ViewIds;
import ru.bellevio.android.iptv.common.epg.ChannelEntry;
import ru.bellevio.android.iptv.common.icons.ImageLoader;
import ru.bellevio.android.iptv.common.util.ColorTinter;

public final class TrackViewHolder
        extends ProgressViewHolder implements View.OnClickListener {

    private final TrackSelectionAdapter adapter;
    private final ImageView scheduleButton;
    private final PositionListener scheduleListener;

    TrackViewHolder(
            final TrackSelectionAdapter adapter,
            final View iconView,
            final Drawable placeholderIcon,
            final PositionListener iconClickListener,
            final PositionListener scheduleListener) {

        super(iconView, placeholderIcon, iconClickListener);
        this.adapter = adapter;

        // Registers this holder for clicks on the whole item and enables long clicks; the schedule
        // button gets its own registration below.
        attachClickListener(iconView);

        scheduleButton = (ImageView)iconView.findViewById(ViewIds.schedule_button);
        ColorTinter.tintImageView(scheduleButton);
        this.scheduleListener = scheduleListener;
        scheduleButton.setOnClickListener(this);
    }

    @Override
    public void bindWithProgress(final String id, final String title, final String iconUrl,
                                 final ImageLoader imageLoader, final ChannelEntry program, final boolean isLocked) {
        super.bindWithProgress(id, title, iconUrl, imageLoader, program, isLocked);
        // The button is shown only when channel data is present and a schedule listener exists.
        scheduleButton.setVisibility(
                program != null && scheduleListener != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onClick(final View view) {
        final int position = getAdapterPosition();
        if (position < 0) {
            return;
        }

        // Without a schedule listener, a click on the button falls through to the item listener.
        if (view == scheduleButton && scheduleListener != null) {
            scheduleListener.onPositionSelected(position);
        } else {
            super.onClick(view);
        }
    }

}

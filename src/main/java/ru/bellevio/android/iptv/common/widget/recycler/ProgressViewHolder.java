/*
 * Item holder that adds a status line and a progress bar to the base item. It shows the current
 * program's title and progress when given channel data that has a program, and hides both
 * otherwise.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.bellevio.android.iptv.common.ViewIds;
import ru.bellevio.android.iptv.common.epg.ChannelEntry;
import ru.bellevio.android.iptv.common.icons.ImageLoader;
import ru.bellevio.android.iptv.common.util.ColorTinter;
import ru.bellevio.schedule.ProgramSlot;

public class ProgressViewHolder extends ItemViewHolder {

    private final TextView statusView;
    private final ProgressBar progressBar;

    public ProgressViewHolder(
            final View view, final Drawable placeholderIcon, final PositionListener iconClickListener
    ) {
        super(view, placeholderIcon, iconClickListener);

        statusView = (TextView)view.findViewById(ViewIds.status);
        progressBar = (ProgressBar) view.findViewById(ViewIds.progress);

        ColorTinter.tintProgressBar(progressBar);
        // The bar treats progress values as parts of 1000, so a channel progress of 250 fills a
        // quarter of the bar.
        progressBar.setMax(1000);
    }

    protected final TextView getStatusView() {
        return statusView;
    }

    public void bindWithProgress(
            final String id,
            final String title,
            final String iconUrl,
            final ImageLoader imageLoader,
            final ChannelEntry channel,
            final boolean locked
    ) {
        bind(id, title, iconUrl, imageLoader, locked);

        // A null channel, or a channel without a program, hides the status and the bar, so a
        // reused view doesn't keep an earlier item's program.
        final ProgramSlot program = channel != null ? channel.getEpg() : null;

        if (channel != null && program != null) {
            statusView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            statusView.setText(program.getTitle());
            progressBar.setProgress(channel.getProgress());
        } else {
            statusView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

}

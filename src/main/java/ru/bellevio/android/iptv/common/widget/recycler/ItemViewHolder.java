/*
 * Base holder for list and grid items. It finds the title, icon and badge views once, binds a
 * title, loads the icon through the image loader keyed by id, and shows the badge only for locked
 * items. Clicks are forwarded to a listener as adapter positions.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.bellevio.android.iptv.common.ViewIds;
import ru.bellevio.android.iptv.common.icons.ImageLoader;

public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final PositionListener listener;
    private final TextView titleView;
    private final ImageView iconView;
    private final ImageView badgeView;

    public ItemViewHolder(
            final View view, final Drawable placeholderIcon, final PositionListener iconClickListener) {

        super(view);

        iconView = (ImageView)view.findViewById(ViewIds.icon);
        badgeView = (ImageView)view.findViewById(ViewIds.badge);
        // The placeholder goes into the badge view, which bind then shows or hides according to
        // the locked flag.
        badgeView.setImageDrawable(placeholderIcon);

        titleView = (TextView)view.findViewById(ViewIds.title);
        listener = iconClickListener;
    }

    /**
     * Click handling is not set up in the constructor; subclasses call this with the view that
     * should handle clicks, and it also enables long clicks.
     */
    public final void attachClickListener(final View view) {
        view.setOnClickListener(this);
        view.setLongClickable(true);
    }

    public final void bind(final String id, final String title, final String iconUrl, final ImageLoader imageLoader, final boolean locked) {
        titleView.setText(title);
        imageLoader.display(id, iconUrl, iconView);
        badgeView.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(final View v) {
        final int position = getAdapterPosition();
        // The adapter position is negative while the item is removed or the data is being updated,
        // so those clicks are ignored.
        if (position >= 0) {
            listener.onPositionSelected(position);
        }
    }

    protected final TextView getTitleView() {
        return titleView;
    }

}

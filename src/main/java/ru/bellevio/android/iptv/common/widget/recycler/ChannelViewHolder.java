/*
 * Item holder for grid channels. On creation it sizes the icon holder to a square of the given
 * width and registers itself as the click listener on the whole item.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ru.bellevio.android.iptv.common.ViewIds;

final class ChannelViewHolder
        extends ItemViewHolder implements View.OnClickListener {

    public ChannelViewHolder(
            final View view,
            final int itemWidth,
            final Drawable placeholderIcon,
            final PositionListener iconClickListener) {

        super(view, placeholderIcon, iconClickListener);

        final FrameLayout iconHolder = (FrameLayout)view.findViewById(ViewIds.icon_holder);
        // Width and height are both itemWidth, so every icon holder is square.
        iconHolder.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));

        // This also makes the item long-clickable.
        attachClickListener(view);
    }

}

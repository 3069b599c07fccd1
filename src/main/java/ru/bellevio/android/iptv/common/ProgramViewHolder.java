/*
 * Shows one program row: start time, title, and a progress bar for a program on air. When the row
 * is selected it also shows the program's icon, description, subtitle and genre chips. The adapter
 * moves the shared ProgramCursor to the row before calling bind, and bind reads only the cursor's
 * current row. A click passes the row position to the adapter's toggleSelection, which rebinds the
 * affected rows so they expand or collapse.
 */
package ru.bellevio.android.iptv.common;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.bellevio.android.iptv.common.icons.ChannelColors;
import ru.bellevio.android.iptv.common.util.ColorTinter;
import ru.bellevio.android.tvg.ProgramCursor;

final class ProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView timeView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final ProgramAdapter adapter;
    private final LinearLayoutCompat genresLayout;
    private final ProgressBar progressBar;
    private final ImageView iconView;
    private final TextView subtitleView;

    ProgramViewHolder(View itemView, ProgramAdapter adapter) {
        super(itemView);

        timeView = (TextView) itemView.findViewById(ViewIds.time);
        titleView = (TextView) itemView.findViewById(ViewIds.title);
        progressBar = (ProgressBar) itemView.findViewById(ViewIds.progress);
        ColorTinter.tintProgressBar(progressBar);
        // Progress is measured in thousandths of the program's length.
        progressBar.setMax(1000);
        iconView = (ImageView) itemView.findViewById(ViewIds.icon);
        descriptionView = (TextView) itemView.findViewById(ViewIds.description);
        subtitleView = (TextView) itemView.findViewById(ViewIds.subtitle);
        genresLayout = (LinearLayoutCompat) itemView.findViewById(ViewIds.genres);

        this.adapter = adapter;
        itemView.setOnClickListener(this);
    }

    private static void setTextOrHide(TextView view, String value) {
        view.setText(value);
        view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    final void bind(ProgramCursor cursor, long curTime, DateFormat timeFormat, boolean selected,
                    LayoutInflater inflater, com.squareup.picasso.Picasso imageLoader) {
        long startTime = cursor.getStartTime();
        timeView.setText(timeFormat.format(new Date(startTime)));
        titleView.setText(cursor.getTitle());
        // The bar is shown only when curTime is inside [start, end).
        if (startTime <= curTime && cursor.getEndTime() > curTime) {
            int progress = progressBar.getMax();
            long programStart = cursor.getStartTime();
            // Inside this branch start <= curTime, so this case is reached only when curTime
            // equals the start, which gives 0.
            if (curTime <= cursor.getStartTime()) {
                progress = 0;
            } else {
                long programEnd = cursor.getEndTime();
                if (curTime < programEnd) {
                    // The product is computed in long before the division. Example: start 10:00,
                    // end 11:00 and curTime 10:15 give 15 min * 1000 / 60 min = 250.
                    progress = (int) ((curTime - programStart) * progress / (programEnd - programStart));
                }
            }
            progressBar.setProgress(progress);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Unselected rows get null, which hides the details and cancels any pending image load for
        // a recycled view.
        String icon = selected ? cursor.getIcon() : null;
        if (icon != null) {
            imageLoader.load(icon).into(iconView);
            iconView.setVisibility(View.VISIBLE);
        } else {
            imageLoader.cancelRequest(iconView);
            iconView.setVisibility(View.GONE);
        }
        setTextOrHide(descriptionView, selected ? cursor.getDescription() : null);
        setTextOrHide(subtitleView, selected ? cursor.getSubtitle() : null);

        List<String> categories = selected ? cursor.getCategories() : Collections.<String>emptyList();
        if (categories.isEmpty()) {
            genresLayout.setVisibility(View.GONE);
        } else {
            // Chip views are added but never removed; surplus chips are hidden below, so a
            // recycled row can show fewer genres.
            while (genresLayout.getChildCount() < categories.size()) {
                inflater.inflate(LayoutIds.genre_item, genresLayout);
            }

            for (int i = 0; i < categories.size(); i++) {
                TextView textView = (TextView) genresLayout.getChildAt(i);
                String category = categories.get(i);
                setTextOrHide(textView, category);
                // Each chip's background must be a GradientDrawable. Its colour is chosen from the
                // category text, so the same genre gets the same colour.
                GradientDrawable drawable = (GradientDrawable) textView.getBackground();
                drawable.setColor(ChannelColors.DEFAULT.getColor(category));
            }

            for (int i = categories.size(); i < genresLayout.getChildCount(); i++) {
                TextView textView = (TextView) genresLayout.getChildAt(i);
                setTextOrHide(textView, null);
            }

            genresLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // getAdapterPosition is negative while the row is being removed or the data awaits layout,
        // and such clicks are ignored.
        if (position >= 0) {
            adapter.toggleSelection(position);
        }
    }

}

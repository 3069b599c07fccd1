package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.DateFormat;

import ru.bellevio.android.iptv.common.icons.ImageLoader;

/**
 * Lists one day's programs as a window [startIndex, endIndex) over the shared programs
 * cursor. Each item read first moves that cursor with isItemAvailable, then reads from it.
 */
final class ProgramAdapter extends RecyclerView.Adapter {
    final ScheduleFragment guide;
    private final LayoutInflater inflater;
    private final com.squareup.picasso.Picasso imageLoader;
    /**
     * First program index in this day.
     */
    private final int startIndex;
    /**
     * First program index on the other day.
     */
    private final int endIndex;
    /**
     * Selected item.
     */
    private int selectedPosition = -1;
    private final int dayIndex;
    private final String dayTitle;
    private final DateFormat timeFormat;
    // Position that requests focus when it is bound next time.
    private int focusPosition = -1;

    public ProgramAdapter(ScheduleFragment guide, Context context, int dayIndex) {
        this.guide = guide;

        this.dayIndex = dayIndex;
        dayTitle = DateUtils.formatDateTime(context,
                guide.programs.getNoonOfDay(dayIndex),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY);

        startIndex = guide.programs.findPosition(dayIndex);
        endIndex = guide.programs.findPosition(dayIndex + 1);

        inflater = LayoutInflater.from(context);
        timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        imageLoader = ImageLoader.createPicasso(context);

        super.setHasStableIds(true);
    }

    /**
     * Looking by timestamp in programs for item with needed timestamp in current day.
     * @param timestamp - channel timestamp to set for search.
     * @return position in this adapter, or 0 if nothing found.
     */
    private int indexAtTime(long timestamp) {
        // The returned absolute index is turned into a position in this day, for example 57 with
        // startIndex 50 gives 7.
        int index = guide.programs.findIndex(timestamp, startIndex, endIndex);
        return index < 0 ?
                0 :
                index - startIndex;
    }

    private boolean isItemAvailable(int position) {
        // Moves the shared cursor to the absolute row. Every getter that follows reads that row,
        // so nothing may move the cursor between this call and the reads.
        return guide.programs.moveTo(startIndex + position);
    }

    /**
     * Find the most suitable program to scroll.
     * @param recyclerView with other ProgramAdapter for another day.
     * @return position of recycler to be scrolled.
     */
    public int findScrollPosition(RecyclerView recyclerView) {
        ProgramAdapter programAdapter = (ProgramAdapter) recyclerView.getAdapter();

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Uses the first fully visible item. If none is fully visible (-1), the result is the top
        // of the list.
        int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstPosition < 0) {
            return 0;
        }

        if (firstPosition >= programAdapter.getItemCount()) {
            return 0;
        }

        // Find the program at given position.
        programAdapter.isItemAvailable(firstPosition);
        // Its start time, moved to this adapter's day.
        long timestamp = this.guide.programs.getStartTime();
        // Shifts the time by whole days so the same time of day is found here. For example, from
        // day 1 to day 3 it adds 2 × 86,400,000 = 172,800,000 ms, so 20:00 maps to 20:00.
        long timeOffset = (dayIndex - programAdapter.dayIndex) * DateUtils.DAY_IN_MILLIS;
        timestamp += timeOffset;

        int position = indexAtTime(timestamp);
        return position < 0 ? 0 : position;
    }

    public String getTitle() {
        return dayTitle;
    }

    public int findCurrentPosition() {
        // Returns 0 when lastUpdate falls outside this day's first start and last end.
        long timestamp = guide.lastUpdate;

        // Check that timestamp is inside current day.
        guide.programs.moveTo(startIndex);
        if (timestamp < guide.programs.getStartTime()) {
            return 0;
        }
        guide.programs.moveTo(endIndex - 1);
        if (timestamp > guide.programs.getEndTime()) {
            return 0;
        }

        int position = indexAtTime(timestamp);
        return position < 0 ? 0 : position;
    }

    /**
     * Selects or deselects the item.
     * @param position - item position to toggle.
     */
    public void toggleSelection(int position) {
        // Tapping the selected row deselects it. Tapping another row moves the selection, and the
        // old row is rebound so it drops its expanded details.
        if (position == selectedPosition) {
            selectedPosition = -1;
        } else {
            if (selectedPosition >= 0 && isItemAvailable(selectedPosition) && guide.programs.hasDetails()) {
                notifyItemChanged(selectedPosition);
            }

            selectedPosition = position;
        }

        if (isItemAvailable(position) && guide.programs.hasDetails()) {
            notifyItemChanged(position);
            // The rebound row takes focus in onBindViewHolder, once.
            focusPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Both indices come from findPosition, so the count is the number of rows in this day.
        return endIndex - startIndex;
    }

    @Override
    public long getItemId(int position) {
        // Channel ID.
        isItemAvailable(position);
        // Stable IDs come from the row the cursor was just moved to. This needs
        // setHasStableIds(true) from the constructor.
        return guide.programs.getId();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        ProgramViewHolder holder = (ProgramViewHolder) viewHolder;

        isItemAvailable(adapterPosition);
        holder.bind(
                guide.programs,
                guide.lastUpdate,
                timeFormat,
                adapterPosition == selectedPosition,
                inflater,
                imageLoader);

        if (adapterPosition == focusPosition) {
            holder.itemView.requestFocus();
            // Reset so that later rebinds of this row do not grab focus again.
            focusPosition = -1;
        }
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View programView = inflater.inflate(LayoutIds.program_item, parent, false);
        return new ProgramViewHolder(programView, this);
    }
}

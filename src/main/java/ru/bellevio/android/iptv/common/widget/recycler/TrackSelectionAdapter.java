/*
 * Cursor adapter for the channel list that tracks one selected row, chosen by channel number, and
 * keeps it highlighted and scrolled to the middle of the list. Its loader supplies a
 * number-to-position map with each cursor. swapCursor takes that map and replays any selection
 * requested before rows were available. The adapter also writes per-channel playback settings for
 * the selected row's URL: aspect ratio, codec, audio track and subtitle track. It creates list
 * item holders that carry the schedule listener.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import ru.bellevio.android.iptv.common.DrawableIds;
import ru.bellevio.android.iptv.common.LayoutIds;
import ru.bellevio.android.iptv.common.epg.ChannelEntry;
import ru.bellevio.android.iptv.common.provider.ChannelsContract;
import ru.bellevio.android.iptv.common.provider.PreferenceWriter;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.AspectRatio;
import ru.bellevio.android.iptv.common.util.CodecMode;
import ru.bellevio.android.tvg.selection.SelectionBuilder;

public final class TrackSelectionAdapter extends EpgCursorAdapter implements SubtitlesTrackListener {

    /**
     * Shared empty map used when the cursor has no number map, so lookups return -1 instead of
     * failing.
     */
    private static final SparseIntArray emptyMap = new SparseIntArray(0);

    private RecyclerView.ItemAnimator itemAnimator;
    private PositionListener listener;

    /**
     * Adapter position of the highlighted row, or -1 while nothing is selected.
     */
    private int selectedPosition = -1;
    /**
     * Channel number requested while the cursor was missing or empty; the next non-null swapCursor
     * applies it and clears it.
     */
    private Integer pendingPosition;
    private int requestedPosition = -1;

    private SparseIntArray numberToPosition = emptyMap;

    /**
     * When false, the very first selection does not scroll; later selections always do.
     */
    private boolean smoothScroll = true;

    public TrackSelectionAdapter(final Context context, final boolean showChannelNumber) {
        super(context, showChannelNumber);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public Cursor swapCursor(final Cursor cursor) {
        final Cursor oldCursor = super.swapCursor(cursor);
        if (cursor != oldCursor) {
            // The map is replaced only when the cursor actually changes; a null cursor or a cursor
            // without a map falls back to the empty map.
            numberToPosition = cursor instanceof EpgCursor
                    ? ((EpgCursor)cursor).positionMap : emptyMap;
        }

        if (cursor != null) {
            final Integer pendingPosition = this.pendingPosition;
            // The pending number is taken even if the new cursor is empty, in which case
            // selectPosition stores it as pending again.
            if (pendingPosition != null) {
                this.pendingPosition = null;
                selectPosition(pendingPosition);
            }
        }

        return oldCursor;
    }

    @Override
    protected CursorLoader createCursorLoader(final SelectionBuilder selectionBuilder) {
        return new ChannelNumberCursorLoader(
                context,
                ChannelsContract.getUri(),
                selectionBuilder.getSelection(),
                selectionBuilder.getSelectionArgs(),
                AppSettings.getInstance(context).getChannelsSortMode().getColumn()
        );
    }

    public void selectPosition(final int number) {
        final Cursor cursor = getCursor();
        // Without rows, the number is only remembered, and a later swapCursor replays it.
        if (cursor == null || cursor.getCount() <= 0) {
            pendingPosition = number;
            return;
        }

        requestedPosition = number;

        final int newPosition = getPositionForNumber(number);

        // An unknown number (-1), or the row that is already selected, changes nothing. Otherwise
        // both the old row and the new row are rebound so their selected state is redrawn.
        if (newPosition != -1 && selectedPosition != newPosition
        ) {
            if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
                notifyItemChanged(selectedPosition);
            }
            final boolean selectedUndefined = selectedPosition == -1;
            selectedPosition = newPosition;

            if (newPosition >= 0 && newPosition < getItemCount()) {
                notifyItemChanged(selectedPosition);
                // Example: with smoothScroll false and selectedPosition -1, the first selection is
                // highlighted but not scrolled to; the next selection scrolls.
                if (smoothScroll || !selectedUndefined) {
                    scrollToSelected(true, false);
                }
            }
        }
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder holder, final Cursor cursor) {
        final TrackViewHolder viewHolder = (TrackViewHolder)holder;

        final String id = getName(cursor);
        final ChannelEntry program = getProgram(cursor.getPosition());
        viewHolder.bindWithProgress(
                id, getDisplayName(id, cursor), getLogo(cursor), getImageLoader(), program,
                isLocked(cursor)
        );

        // The selected state is set on every bind because holders are reused; a selected row also
        // takes focus when no child of the list has it.
        final boolean selected = selectedPosition == cursor.getPosition();

        viewHolder.itemView.setSelected(selected);
        if (selected && recyclerView.getFocusedChild() == null) {
            viewHolder.itemView.requestFocus();
        }
    }

    private void saveTrackSetting(final String prefName, final int value) {
        // Nothing is written when getCursorAt returns null for the selected position.
        final Cursor cursor = getCursorAt(selectedPosition);
        if (cursor != null) {
            final String url = getUrl(cursor);
            new PreferenceWriter(context).setIntColumn(url, prefName, value);
        }
    }

    public void setAspectRatio(final AspectRatio mode) {
        saveTrackSetting("aspect_ratio", mode.getValue());
    }

    public void setCodec(final CodecMode mode) {
        saveTrackSetting("codec", mode.getValue());
    }

    public void setListener(final PositionListener listener) {
        this.listener = listener;
    }

    public void setSmoothScroll(final boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * hasToRetry waits for a layout change and tries again when the list has no height yet; focus
     * gives the selected item focus after scrolling.
     */
    public void scrollToSelected(final boolean hasToRetry, final boolean focus) {
        if (recyclerView.getHeight() > 0) {
            final Context context = recyclerView.getContext();
            final TypedValue typedValue = new TypedValue();
            final DisplayMetrics displayMetrics = new DisplayMetrics();

            context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            final float pxListPreferredItemHeight = TypedValue.complexToDimension(typedValue.data, displayMetrics);

            final LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
            // The offset centres an item of the standard height. For example, a 1000 px list with
            // 96 px items gives (1000-96)/2 = 452 px from the top.
            final int offset = (int)(recyclerView.getHeight() - pxListPreferredItemHeight) / 2;

            // No item animation while focusing the selected item
            recyclerView.setItemAnimator(focus ? null : itemAnimator);
            // When focus is false, the saved animator is put back, which undoes the removal made
            // by an earlier focused scroll.
            manager.scrollToPositionWithOffset(selectedPosition, offset);

            if (focus) {
                // The view is null when the row is not laid out yet, and focus is then left where
                // it is.
                final View view = manager.findViewByPosition(selectedPosition);
                if (view != null) {
                    view.requestFocus();
                }
            }
        } else if (hasToRetry) {
            // Scrolling is handed to a layout-change listener built with this adapter and the
            // focus flag.
            recyclerView.addOnLayoutChangeListener(new ScrollOnLayoutListener(this, focus));
        }
    }

    public int getPositionForNumber(final int number) {
        // Returns -1 for numbers that are not in the current cursor's map.
        return numberToPosition.get(number, -1);
    }

    public void setAudioTrack(final int trackNumber) {
        saveTrackSetting("audio_track", trackNumber);
    }

    public void setSubtitlesTrack(final int trackNumber) {
        saveTrackSetting("subtitles_track", trackNumber);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Saves the list's animator, read after the base call, so scrollToSelected can restore it
        // after removing it for focused scrolls.
        itemAnimator = this.recyclerView.getItemAnimator();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View iconView = getInflater().inflate(LayoutIds.channel_list_item, parent, false);
        // On Lollipop and later, outside TV mode, items get a background drawable; TV mode and
        // older versions keep the layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isTvMode()) {
            iconView.setBackgroundResource(DrawableIds.item_background);
        }

        // listener becomes the holder's schedule listener, so it only reaches holders created
        // after setListener is called.
        return new TrackViewHolder(this, iconView, getPlaceholder(), getPositionListener(), listener);
    }

}

/*
 * Turns the playlists cursor into a ListView holding two kinds of item, section headers and
 * playlist rows. Every method maps the list position to a cursor row through rowAt, and each read
 * moves the one shared cursor. The loader callbacks feed it through swapCursor.
 */
package ru.bellevio.android.iptv.common;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ru.bellevio.android.iptv.common.provider.PlaylistManager;
import ru.bellevio.android.iptv.common.util.ColorTinter;

/**
 * The playlists list over the playlists table, most recent first. Row 0 heads the current playlist
 * in row 1, row 2 heads the others from row 3 on; each playlist row has an overflow button with
 * its menu.
 */
final class PlaylistsAdapter extends BaseAdapter {
    final PlaylistFragment fragment;
    private final LayoutInflater inflater;
    /**
     * One listener instance serves every row's overflow button; each button's tag holds that row's
     * position.
     */
    private final View.OnClickListener overflowListener = new PopupMenuClickListener(this);
    /**
     * Null until the first load and after a reset. getCount then reports 0, so no other method
     * reads it.
     */
    private Cursor cursor;

    PlaylistsAdapter(PlaylistFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * The old cursor is returned, not closed: its loader closes it.
     */
    Cursor swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }

    /**
     * The cursor row shown at a list position, or -1 for a header.
     */
    private static int rowAt(int position) {
        // For example, 1 maps to row 0, 3 to row 1 and 4 to row 2, while 0 and 2 are headers.
        return position == 1 ? 0 : position >= 3 ? position - 2 : -1;
    }

    private Cursor moveTo(int position) {
        // A header position moves the cursor to -1, before the first row, so callers may read
        // columns only at playlist positions. The cursor returned is the shared one.
        cursor.moveToPosition(rowAt(position));
        return cursor;
    }

    String getUrl(int position) {
        return moveTo(position).getString(cursor.getColumnIndexOrThrow("playlist_url"));
    }

    String getName(int position) {
        return moveTo(position).getString(cursor.getColumnIndexOrThrow("name"));
    }

    @Override
    public int getCount() {
        // Worked sizes: 1 playlist gives 2 items (header, current), and 3 playlists give 5
        // (header, current, header, two others).
        int rows = cursor != null ? cursor.getCount() : 0;
        // One header over the current playlist, a second one once there are others.
        return rows == 0 ? 0 : rows == 1 ? 2 : rows + 2;
    }

    @Override
    public Object getItem(int position) {
        // Headers have no item. For a row, the shared cursor is returned, and any later call
        // repositions it.
        return rowAt(position) < 0 ? null : moveTo(position);
    }

    @Override
    public long getItemId(int position) {
        return rowAt(position) < 0 ? -1 : moveTo(position).getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Headers are disabled, so ListView must consult isEnabled for each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return rowAt(position) >= 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are type 0 and headers type 1, within the 2 types declared above, so a recycled
        // view always matches the cast in getView.
        return rowAt(position) < 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (rowAt(position) < 0) {
            TextView header = (TextView) (view != null ? view
                    : inflater.inflate(android.R.layout.preference_category, parent, false));
            header.setText(position == 0 ? StringIds.current_playlist : StringIds.other_playlists);
            return header;
        }
        // The listener and tint are set only once, at inflation; a recycled row keeps them.
        if (view == null) {
            view = inflater.inflate(LayoutIds.playlist_item, parent, false);
            ImageView overflow = (ImageView) view.findViewById(ViewIds.playlistMenu);
            overflow.setOnClickListener(overflowListener);
            overflow.setImageDrawable(ColorTinter.tintDrawable(overflow.getDrawable(), parent.getContext()));
        }
        String url = getUrl(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                PlaylistManager.getPlaylistName(url, getName(position)));
        ((TextView) view.findViewById(android.R.id.text2)).setText(url);
        // The tag is reset on every bind because a recycled view still carries the tag of the
        // position it last showed.
        view.findViewById(ViewIds.playlistMenu).setTag(position);
        return view;
    }
}

/*
 * Loader that runs the channel query in the background and wraps the result in an EpgCursor. The
 * EpgCursor's programs array holds, at each row's position, a playlist Channel built from that
 * row's number, name and tvg fields.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import ru.bellevio.playlist.Channel;

class EpgCursorLoader extends CursorLoader {

    private int tvgIdIndex;
    private int tvgNameIndex;
    private int tvgShiftIndex;
    private int nameIndex;
    private int numberIndex;

    EpgCursorLoader(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection returns all columns, which createResult needs for the tvg columns.
        super(context, uri, null, selection, selectionArgs, sortOrder);
    }

    /**
     * Visits every row in order after the query, leaving the wrapped cursor on the last row.
     */
    private EpgCursor loadPrograms() {
        Cursor channels = super.loadInBackground();
        EpgCursor c = createResult(channels);
        int count = channels.getCount();
        for (int i = 0; i < count; i++) {
            channels.moveToPosition(i);
            addProgram(channels, c);
        }
        return c;
    }

    /**
     * Caches the column indices used by addProgram and sizes programs to the row count.
     */
    protected EpgCursor createResult(Cursor channels) {
        tvgIdIndex = channels.getColumnIndexOrThrow("tvg_id");
        nameIndex = channels.getColumnIndexOrThrow("name");
        tvgNameIndex = channels.getColumnIndexOrThrow("tvg_name");
        tvgShiftIndex = channels.getColumnIndexOrThrow("tvg_shift");
        numberIndex = channels.getColumnIndexOrThrow("number");

        EpgCursor c = new EpgCursor(channels);
        c.programs = new Channel[channels.getCount()];
        return c;
    }

    /**
     * Rows with neither tvg_id nor tvg_name keep a null slot. Other rows are stored at the row's
     * own position, so a programs index matches the cursor position.
     */
    protected void addProgram(Cursor channels, EpgCursor result) {
        String tvgId = channels.getString(tvgIdIndex);
        String tvgName = channels.getString(tvgNameIndex);
        if (tvgId != null || tvgName != null) {
            int tzShift = channels.getInt(tvgShiftIndex);
            int number = channels.getInt(numberIndex);
            String name = channels.getString(nameIndex);

            result.programs[channels.getPosition()] = new ru.bellevio.playlist.m3u.Channel(number, name, null, null, tvgId, tvgName, tzShift, false);
        }
    }

    @Override
    public Cursor loadInBackground() {
        return loadPrograms();
    }
}

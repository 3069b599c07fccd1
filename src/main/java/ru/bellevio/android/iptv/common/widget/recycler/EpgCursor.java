/*
 * Cursor wrapper for channel rows that also carries a Channel per row for EPG lookup and a
 * SparseIntArray position map sized to the row count.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.SparseIntArray;

import ru.bellevio.playlist.Channel;

public final class EpgCursor extends CursorWrapper {

    public Channel[] programs = Channel.EMPTY;

    public SparseIntArray positionMap;

    EpgCursor(Cursor cursor) {
        super(cursor);
        positionMap = new SparseIntArray(cursor.getCount());
    }
}

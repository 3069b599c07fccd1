/*
 * Extends the EPG cursor loader so that the loaded cursor also maps each channel's number column
 * to its row position, which lets adapters find a row by channel number.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

final class ChannelNumberCursorLoader extends EpgCursorLoader {

    private int numberIndex;

    ChannelNumberCursorLoader(final Context context, final Uri uri, final String selection,
                              final String[] selectionArgs, final String sortOrder) {
        super(context, uri, selection, selectionArgs, sortOrder);
    }

    @Override
    protected final EpgCursor createResult(final Cursor cursor) {
        // The column index is looked up before the base class builds the result, so addProgram can
        // read it for every row; a cursor without a number column throws here.
        numberIndex = cursor.getColumnIndexOrThrow("number");
        return super.createResult(cursor);
    }

    @Override
    protected final void addProgram(final Cursor cursor, final EpgCursor result) {
        super.addProgram(cursor, result);

        final int number = cursor.getInt(numberIndex);
        // For a duplicate number, the later row's position overwrites the earlier one.
        result.positionMap.put(number, cursor.getPosition());
    }

}

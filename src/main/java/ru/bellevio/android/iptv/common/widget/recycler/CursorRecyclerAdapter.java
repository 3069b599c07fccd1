package ru.bellevio.android.iptv.common.widget.recycler;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * Is a version of CursorAdapter it is not limited to ListView
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private boolean dataValid;

    private int idColumnIndex;

    private Cursor cursor = null;

    public CursorRecyclerAdapter() {
        super();
        dataValid = false;
        // This is always -1 until a cursor is swapped in.
        idColumnIndex = dataValid ? cursor.getColumnIndex("_id") : -1;

        setHasStableIds(true);
    }

    /**
     * Swap in a new Cursor, returning the old Cursor. The returned old Cursor
     * is <em>not</em> closed.
     *
     * @param newCursor The new cursor to be used.
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance as the previously set
     * Cursor, null is also returned.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Same instance: nothing changes and no refresh is sent.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        cursor = newCursor;
        if (cursor != null) {
            idColumnIndex = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
        } else {
            idColumnIndex = -1;
            dataValid = false;
        }
        notifyDataSetChanged();
        return oldCursor;
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when there is no valid cursor or the position is out of range.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumnIndex);
        } else {
            return 0;
        }
    }

    /**
     * Moves the one shared cursor. Other readers see the new position.
     */
    public final Cursor getCursorAt(int position) {
        Cursor cursor = null;
        if (dataValid && (cursor = this.cursor) != null) {
            cursor.moveToPosition(position);
            return cursor;
        } else {
            return cursor;
        }
    }

    public final Cursor getCursor() {
        return cursor;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // RecyclerView binds only when getItemCount is above 0, which requires valid data.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindItem(holder, cursor);
    }

    public abstract void bindItem(VH holder, Cursor cursor);
}

/*
 * Wraps a program-guide Cursor and reads its columns, adding a time shift to start and end times.
 * It splits the guide into days that begin at 3 a.m. local time. setCursor resolves column indexes
 * and records the day starts of the first and last rows. dayIndex, findPosition, getNoonOfDay and
 * getDayCount derive day numbers and row positions from those two bounds, while findIndex and
 * findPosition binary-search rows by start time, which assumes rows are sorted by ascending start.
 * A non-null cursor must be set before the row accessors or searches are used.
 */
package ru.bellevio.android.tvg;

import android.database.Cursor;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.List;

import ru.bellevio.android.tvg.provider.ProgramsUri;
import ru.bellevio.util.StringUtils;

public final class ProgramCursor {

    private Cursor cursor = null;
    private int idColumn = -1;
    private int startColumn = -1;
    private int endColumn = -1;
    private int titleColumn = -1;
    private int subtitleColumn = -1;
    private int descriptionColumn = -1;
    private int iconColumn = -1;
    private int categoriesColumn = -1;
    private long firstDayStart = 0;
    private long lastDayEnd = 0;
    private long timeShift = 0;

    /**
     * Binary search over positions [min, max) that moves the cursor as it probes and returns the
     * matching position or ~insertion point. For example, with starts 10, 20, 30 and target 25:
     * mid 1 (20 < 25) sets min to 2, mid 2 (30 > 25) sets max to 1, and it returns ~2 = -3. When
     * several rows share a start time, any one of them may be returned.
     */
    private int binarySearch(long target, int min, int max) {
        if (cursor == null) {
            throw new IllegalStateException("Cursor is null");
        }
        if (min > max) {
            throw new IllegalArgumentException();
        }
        // max is exclusive, so it may equal the row count.
        if (min < 0 || max > cursor.getCount()) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // Turns the exclusive bound into an inclusive one for the loop.
        max--;
        while (min <= max) {
            int mid = (min + max) >>> 1;
            cursor.moveToPosition(mid);
            long currentStart = getStartTime();
            if (currentStart < target) {
                min = mid + 1;
            } else if (currentStart > target) {
                max = mid - 1;
            } else {
                return mid;
            }
        }
        return ~min;
    }

    /**
     * Going back 3 hours before truncating to midnight makes times before 3 a.m. count toward the
     * previous day: 02:00 on the 5th gives midnight of the 4th, and 04:00 gives midnight of the
     * 5th. The value returned is that midnight in the default time zone.
     */
    private static long dayStart(long timestamp) {
        // We assume that program guide starts at 3 a.m. local time
        Calendar calendar = Calendar.getInstance();
        long shiftedTimestamp = timestamp - 3 * DateUtils.HOUR_IN_MILLIS;
        calendar.setTimeInMillis(shiftedTimestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private String readCategories() {
        return cursor.getString(categoriesColumn);
    }

    /**
     * Returns -1 for days outside the first-to-last span recorded by setCursor; otherwise it gives
     * whole days since the first, e.g. a time in the guide day two days after the first gives 2.
     */
    public final int dayIndex(long timestamp) {
        long timeOfMidnight = dayStart(timestamp);
        if (timeOfMidnight < firstDayStart || timeOfMidnight > lastDayEnd) {
            return -1;
        }
        return (int) ((timeOfMidnight - firstDayStart) / DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Gives the row whose start is at or before timestamp, i.e. the row airing then. A miss with
     * insertion point p gives p - 1, which is minIdx - 1 when timestamp precedes every row in
     * range. length is the exclusive end position, not a count from minIdx.
     */
    public final int findIndex(long timestamp, int minIdx, int length) {
        int idx = binarySearch(timestamp, minIdx, length);
        if (idx < 0) {
            idx = (~idx) - 1;
        }
        return idx;
    }

    public final long getId() {
        return cursor.getLong(idColumn);
    }

    public final void setCursor(Cursor newCursor) {
        this.cursor = newCursor;
        if (this.cursor != null) {
            idColumn = newCursor.getColumnIndex("_id");
            startColumn = newCursor.getColumnIndex("start_time");
            endColumn = newCursor.getColumnIndex("end_time");
            titleColumn = newCursor.getColumnIndex("title");
            subtitleColumn = newCursor.getColumnIndex("subtitle");
            descriptionColumn = newCursor.getColumnIndex("description");
            iconColumn = newCursor.getColumnIndex("icon");
            categoriesColumn = newCursor.getColumnIndex("categories");
            // Both bounds use the shifted start time as set at this moment, and after this call
            // the cursor sits on the last row. An empty cursor gives 0 for both bounds.
            firstDayStart = (this.cursor.moveToFirst()) ? dayStart(getStartTime()) : 0;
            lastDayEnd = this.cursor.moveToLast() ? dayStart(getStartTime()) : 0;
        } else {
            idColumn = -1;
            startColumn = -1;
            endColumn = -1;
            titleColumn = -1;
            subtitleColumn = -1;
            descriptionColumn = -1;
            iconColumn = -1;
            categoriesColumn = -1;
            firstDayStart = 0;
            lastDayEnd = 0;
        }
    }

    public final boolean moveTo(int pos) {
        if (cursor == null) return false;
        return cursor.moveToPosition(pos);
    }

    /**
     * Every time read through this class includes timeShift, so searches and day bounds compare
     * shifted values.
     */
    public final long getStartTime() {
        return cursor.getLong(startColumn) + timeShift;
    }

    public final long getNoonOfDay(int i) {
        // 12 hours after the start of day i, counted from the first day.
        return firstDayStart + (i * DateUtils.DAY_IN_MILLIS) + 12 * DateUtils.HOUR_IN_MILLIS;
    }

    public final void setTimeShift(long timeShift) {
        this.timeShift = timeShift;
    }

    public final int findPosition(int dayIndex) {
        // Returns a row starting at 3 a.m. of that day, else the first row starting later, or the
        // row count if none does.
        long timePoint = (firstDayStart + (DateUtils.DAY_IN_MILLIS * dayIndex)) + 3 * DateUtils.HOUR_IN_MILLIS;
        int index = binarySearch(timePoint, 0, cursor.getCount());
        return (index >= 0) ? index : (~index);
    }

    public final long getEndTime() {
        return cursor.getLong(endColumn) + timeShift;
    }

    public final String getTitle() {
        return cursor.getString(titleColumn);
    }

    public final String getSubtitle() {
        return cursor.getString(subtitleColumn);
    }

    public final String getDescription() {
        return cursor.getString(descriptionColumn);
    }

    public final String getIcon() {
        return cursor.getString(iconColumn);
    }

    /**
     * Categories are stored as one string built by ProgramsUri.join when TvgSourceWriter writes
     * programs, and split back here.
     */
    public final List<String> getCategories() {
        return ProgramsUri.split(readCategories());
    }

    /**
     * True when any optional field beyond title and times is non-empty.
     */
    public final boolean hasDetails() {
        return !StringUtils.isEmpty(getDescription()) || !StringUtils.isEmpty(readCategories()) || !StringUtils.isEmpty(getIcon()) || !StringUtils.isEmpty(getSubtitle());
    }

    public final int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Counts days inclusively: first and last rows in the same guide day give 1. With a null
     * cursor both bounds are 0, so it also gives 1.
     */
    public final int getDayCount() {
        return ((int) ((lastDayEnd - firstDayStart) / DateUtils.DAY_IN_MILLIS)) + 1;
    }
}

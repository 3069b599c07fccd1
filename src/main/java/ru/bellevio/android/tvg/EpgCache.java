/*
 * Answers which programs are airing on a set of playlist channels at a given moment, using tables
 * reached through a ContentResolver. A playlist channel is matched to a database channel id
 * through a lazily built alias index over the active sources. Programs are then queried in batches
 * for each time-shift group and moved back into local time. The active source list, the index and
 * the global hour shift are shared state: changing sources drops the index, and a preference
 * change updates the shift and notifies ListenerRegistry. There is one instance per process, and
 * building it also starts a cleanup of old programs.
 */
package ru.bellevio.android.tvg;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import ru.bellevio.android.tvg.provider.ActualSourcesUri;
import ru.bellevio.android.tvg.provider.ChannelIdentifiersUri;
import ru.bellevio.android.tvg.provider.ChannelNamesUri;
import ru.bellevio.android.tvg.provider.ProgramsUri;
import ru.bellevio.android.tvg.provider.SourcesUri;
import ru.bellevio.android.tvg.selection.InClauses;
import ru.bellevio.playlist.Channel;
import ru.bellevio.schedule.ProgramSlot;
import ru.bellevio.epg.alias.AliasMap;
import ru.bellevio.epg.alias.AliasWriter;

/**
 * EPG data access layer — public facade that orchestrates channel matching, source IDs, and program queries.
 * <p>
 * Loads data from {@link ContentResolver} and builds the channel index used for matching.
 */
public class EpgCache {

    private static final String TAG = "e";
    /**
     * CleanupThread deletes programs whose start_time is older than now minus this, which is seven
     * days.
     */
    static long RETENTION_MS = DateUtils.DAY_IN_MILLIS * 7;

    final ContentResolver resolver;
    /**
     * Built on the first lookup by getIndex and reset to null by setSourceIds or invalidateIndex,
     * which forces a rebuild on the next lookup. It is volatile so that a map published under the
     * lock is seen by other threads.
     */
    private volatile AliasMap index = null;

    private static volatile EpgCache instance;

    /**
     * Preference key that holds the global hour shift; TimeShiftListener reacts only to this key.
     */
    static String TIME_SHIFT_KEY = "global_epg_time_shift";

    /**
     * Global shift in hours, added to each channel's own shift; read at construction and then
     * updated by TimeShiftListener.
     */
    int timeShiftHours = 0;

    /**
     * Active source ids in the order they were loaded or set. buildIndex walks them from last to
     * first, and setSourceIds compares them in order.
     */
    private long[] sourceIds;

    /**
     * Groups channels by their total shift in milliseconds, keeping first-seen order, so that each
     * group can be queried with a single offset.
     */
    private Multimap<Long, Channel> groupByTimeShift(Collection<Channel> channels) {
        Multimap<Long, Channel> channelsByShift = LinkedListMultimap.create();

        for (Channel channel: channels) {
            channelsByShift.put(getTimeShiftMillis(channel), channel);
        }

        return channelsByShift;
    }

    /**
     * Double-checked lazy singleton that keeps the application context, so the static instance
     * holds no shorter-lived context.
     */
    public static EpgCache getInstance(Context context) {

        if (instance == null) {
            synchronized (EpgCache.class) {
                if (instance == null) {
                    instance = new EpgCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private EpgCache(Context context) {
        this.resolver = context.getContentResolver();
        this.sourceIds = loadSourceIds(this.resolver);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.timeShiftHours = prefs.getInt(TIME_SHIFT_KEY, 0);
        // The listener field is already set here because Java runs field initializers before the
        // constructor body, wherever they appear in the class. SharedPreferences holds registered
        // listeners weakly, so this field is what keeps the listener alive.
        prefs.registerOnSharedPreferenceChangeListener(this.preferenceListener);

        new CleanupThread(this, "cleanupPrograms").start();
    }

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
        new TimeShiftListener(this);

    /**
     * Returns the row id of the source with this url. When no such row exists it inserts one with
     * last_modified 0 and parses the new id from the Uri that insert returns.
     */
    private static long findOrCreateSourceId(ContentResolver resolver, String url) {
        Uri sourcesUri = SourcesUri.build();

        Cursor cursor = null;
        try {
            cursor = resolver.query(sourcesUri, new String[]{"_id"},
                    "url=?", new String[]{String.valueOf(url)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int colIdx = cursor.getColumnIndex("_id");
                return cursor.getLong(colIdx);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Source not found in database, create it
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("last_modified", 0L);
        return ContentUris.parseId(resolver.insert(sourcesUri, values));
    }

    /**
     * Appends to programs the slots airing at time for channels that share one shift. Channels
     * that match no database id are dropped, and several channels that match the same id share one
     * query key.
     */
    private void collectPrograms(final Collection<ProgramSlot> programs,
                                 final Collection<Channel> channels, final long time, final long timeShift) {

        Multimap<Long, Channel> map = LinkedListMultimap.create(channels.size());
        for (Channel c: channels) {
            Long id = findChannelId(c);
            if (id != null) map.put(id, c);
        }

        if (map.isEmpty()) return;

        // Stored times are unshifted, so the query looks up time minus the shift; fillPrograms
        // later adds the shift back to start and end.
        final String strTime = String.valueOf(time - timeShift);
        List<Long> ids = new ArrayList<>(map.keySet());

        final ListMultimap<Channel, ProgramSlot> progSlots = LinkedListMultimap.create();

        for (int i = 0; i < ids.size();) {
            // The first bind slot holds the time, so each batch carries at most MAX_PARAMS minus
            // one ids, and i advances inside the inner loop. With five ids and a limit of three,
            // the batches take two, two and one id.
            int length = Math.min(ids.size() - i + 1, InClauses.MAX_PARAMS);

            final String[] vars = new String[length];
            vars[0] = strTime;
            for (int j = 1; j < length; j++)
                vars[j] = ids.get(i++).toString();

            Cursor cur = null;
            try {
                cur = resolver.query(
                        ProgramsUri.build(),
                        new String[] { "channel_id", "start_time", "end_time", "title", "_id" },
                        "? BETWEEN start_time AND end_time AND channel_id IN (" + InClauses.placeholders(length - 1) + ")",
                        vars,
                        null);

                // A failure in one batch skips only that batch's ids; the other batches still add
                // their programs.
                fillPrograms(progSlots, cur, map, timeShift);
            } catch (Exception e) {
                // a failed batch is skipped
            } finally {
                if (cur != null) cur.close();
            }
        }

        // Slots come out grouped by channel in first-insertion order, not in query order.
        programs.addAll(progSlots.values());
    }

    /**
     * Turns each cursor row into one ProgramSlot for every playlist channel mapped to its
     * channel_id, with start and end moved by timeShift; a null or empty cursor adds nothing. For
     * example, a one-hour shift turns a stored start of 1,000,000 into 4,600,000.
     */
    private static void fillPrograms(
            ListMultimap<Channel, ProgramSlot> programsPerChannel,
            Cursor programsCursor,
            Multimap<Long, Channel> channelsPerId,
            long timeShift) {

        if (programsCursor == null || programsCursor.getCount() == 0)
            return;

        final int channelIdIdx = programsCursor.getColumnIndex("channel_id");
        final int startTimeIdx = programsCursor.getColumnIndex("start_time");
        final int endTimeIdx = programsCursor.getColumnIndex("end_time");
        final int titleIdx = programsCursor.getColumnIndex("title");
        final int idIdx = programsCursor.getColumnIndex("_id");

        while (programsCursor.moveToNext()) {
            long channelDbId = programsCursor.getLong(channelIdIdx);

            for(Channel channel: channelsPerId.get(channelDbId)) {
                ProgramSlot programSlot = new ProgramSlot(
                      channel,
                      programsCursor.getLong(startTimeIdx) + timeShift,
                      programsCursor.getLong(endTimeIdx) + timeShift,
                      programsCursor.getString(titleIdx),
                      programsCursor.getLong(idIdx)
                );

                programsPerChannel.put(channel, programSlot);
            }
        }
    }

    /**
     * Reads the active source ids ordered by _id. A null cursor gives an empty array, so the index
     * built from it is empty and no channel matches.
     */
    private static long[] loadSourceIds(ContentResolver resolver) {
        Uri uri = ActualSourcesUri.build();
        Cursor cursor = resolver.query(
                uri,
                new String[] { "source_id" },
                null, null, "_id");

        if(cursor == null) return new long[0];

        int column = cursor.getColumnIndex("source_id");
        long[] ids = new long[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); ++i) {
            ids[i] = cursor.getLong(column);
        }

        cursor.close();
        return ids;
    }

    /**
     * Double-checked build: the unlocked read serves the common case, and the second check under
     * the lock stops two threads from both building the index.
     */
    private AliasMap getIndex() {
        AliasMap map = this.index;
        if (map != null) return map;
        synchronized (this) {
            map = this.index;
            if (map != null) return map;
            map = buildIndex(this.resolver, this.sourceIds);
            this.index = map;
            return map;
        }
    }

    /**
     * Fills one alias map from all active sources, skipping identifiers whose last_modified is 0.
     * For each source, channel string ids go in normalized form and display names go in canonical
     * form, both mapped to the channel row id.
     */
    private static AliasMap buildIndex(ContentResolver resolver, long[] sourceIds) {
        AliasWriter writer = AliasMap.createWriter();

        // Walks the sources from last to first, so the first source's entries are written last.
        for (int i=sourceIds.length - 1; i >= 0; --i) {
            long sourceId = sourceIds[i];

            Cursor cursor = resolver.query(
                    ChannelIdentifiersUri.build(),
                    new String[]{"string_id", "_id"},
                    "last_modified!=0 AND source_id=?",
                    new String[]{String.valueOf(sourceId)}, null);

            if (cursor != null) {
                int stringIdIdx = cursor.getColumnIndex("string_id");
                int idIdx = cursor.getColumnIndex("_id");

                while (cursor.moveToNext()) {
                    writer.putNormalized(cursor.getString(stringIdIdx), cursor.getLong(idIdx));
                }
                cursor.close();
            }

            cursor = resolver.query(
                    ChannelNamesUri.build(),
                    new String[]{"name", "channel_id"},
                    "channel_id IN (SELECT _id FROM channel_identifiers WHERE last_modified!=0 AND source_id=?)",
                    new String[]{String.valueOf(sourceId)}, null);

            if (cursor != null) {
                int nameIdx = cursor.getColumnIndex("name");
                int channelIdIdx = cursor.getColumnIndex("channel_id");

                while (cursor.moveToNext()) {
                    writer.putCanonical(cursor.getString(nameIdx), cursor.getLong(channelIdIdx));
                }
                cursor.close();
            }
        }

        return writer.getMap();
    }

    /**
     * Adds the global and per-channel hours and converts them to milliseconds; for example, a
     * global shift of 2 and a channel shift of -1 give 3,600,000.
     */
    public final long getTimeShiftMillis(Channel channel) {
        return (timeShiftHours + channel.getShift()) * DateUtils.HOUR_IN_MILLIS;
    }

    public final List<ProgramSlot> getPrograms(
            Collection<Channel> channels,
            final long time) {

        // A zero or negative time is rejected before any lookup.
        if (time <= 0)
            throw new IllegalArgumentException("Invalid time");

        List<ProgramSlot> programs = new ArrayList<>();

        // One collectPrograms call per distinct shift, because a single query can apply only one
        // offset.
        for (Map.Entry<Long, Collection<Channel>> entry: groupByTimeShift(channels).asMap().entrySet()) {
            collectPrograms(programs, entry.getValue(), time, entry.getKey());
        }

        return programs;
    }

    /**
     * Makes the next lookup rebuild the index from the database and tells the registered listeners
     * that the data changed.
     */
    public final void invalidateIndex() {
        this.index = null;
        ListenerRegistry.notifyListeners();
    }

    /**
     * Maps each url to a source id, creating any missing row. If the resulting list differs in
     * content or order, it rewrites the whole active-sources table and drops the index.
     */
    public final void setSourceIds(String[] urls) {
        long[] newIds = new long[urls.length];
        for (int i = 0; i < urls.length; i ++) {
            newIds[i] = findOrCreateSourceId(this.resolver, urls[i]);
        }

        // The same ids in the same order leave the table and the index untouched, although new
        // source rows may already have been inserted above.
        if (Arrays.equals(newIds, sourceIds)) return;

        ContentValues[] valuesArray = new ContentValues[newIds.length];
        for (int i = 0; i < newIds.length; ++i) {
            ContentValues values = new ContentValues();
            values.put("source_id", newIds[i]);
            valuesArray[i] = values;
        }

        Uri activeSourcesUri = ActualSourcesUri.build();
        resolver.delete(activeSourcesUri, null, null);
        resolver.bulkInsert(activeSourcesUri, valuesArray);

        this.sourceIds = newIds;
        this.index = null;
    }

    /**
     * Tries the tvg id as an exact match, then fuzzy matches on the tvg name and then on the plain
     * name, and returns null when none match. The first call also builds the index.
     */
    public final Long findChannelId(Channel channel) {
        AliasMap idx = getIndex();
        Long channelId = idx.findExact(channel.getTvgId());

        if(channelId == null)
            channelId = idx.findFuzzy(channel.getTvgName());

        if(channelId == null)
            channelId = idx.findFuzzy(channel.getName());

        return channelId;
    }

}

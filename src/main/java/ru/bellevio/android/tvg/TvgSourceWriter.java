/*
 * Base for schedule importers that write one source's channels and programs through the guide
 * content provider. The constructor loads the source's stored channel identifiers and names.
 * Subclasses create channel rows with getOrCreateChannel, record names with putChannel, stamp
 * channels with onChannel and queue programs with addProgram, which buffers rows and flushes them
 * in batches. updateDatabase first checks whether anything needs importing. It then opens one
 * database transaction, drops expired programs, runs doImport, flushes the remaining programs,
 * writes the stamp to changed channels and replaces the name table if it differs.
 */
package ru.bellevio.android.tvg;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;
import android.text.format.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.bellevio.android.tvg.cache.CachedSource;
import ru.bellevio.android.tvg.cache.SourceStamp;
import ru.bellevio.android.tvg.provider.ChannelIdentifiersUri;
import ru.bellevio.android.tvg.provider.ChannelNamesUri;
import ru.bellevio.android.tvg.provider.DatabaseTransaction;
import ru.bellevio.android.tvg.provider.ProgramsUri;
import ru.bellevio.android.tvg.provider.TvgProvider;
import ru.bellevio.android.tvg.selection.InClauses;
import ru.bellevio.epg.alias.AliasReader;
import ru.bellevio.util.StringUtils;

abstract class TvgSourceWriter {

    private final ContentResolver contentResolver;
    private final AliasReader aliasReader;
    private final Uri identifiersTableUri;
    private final SourceStamp sourceStamp;
    /**
     * Programs ending at or before this time are deleted at the start of each update.
     */
    private final long retentionBoundary;
    /**
     * This source's stored channel identifiers keyed by string id; getOrCreateChannel adds newly
     * inserted rows to it.
     */
    private final Map<String, CachedSource> cachedChannelIdentifiers;
    /**
     * Name-to-channel-row mapping as stored; compared with mappedChannelNamesMap to decide whether
     * names are rewritten.
     */
    private final Map<String, Long> cachedChannelNamesMap;
    /**
     * Names recorded during this import; the LinkedHashMap keeps their insertion order for the
     * bulk insert.
     */
    private final Map<String, Long> mappedChannelNamesMap;
    /**
     * Per channel row id, the earliest start time of the last batch flushed for it, which bounds
     * the delete done for its next batch.
     */
    private final LongSparseArray<Long> channelLastIngestedTime;
    /**
     * Fixed-size buffer of queued program rows; pendingContentValuesIndex counts the filled slots.
     */
    private final ContentValues[] pendingContentValues;
    private int pendingContentValuesIndex = 0;

    protected TvgSourceWriter(ContentResolver contentResolver,
                              AliasReader aliasReader,
                              SourceStamp sourceStamp,
                              int batchSize,
                              long currentTimestamp) {
        this.contentResolver = contentResolver;
        this.aliasReader = aliasReader;
        this.identifiersTableUri = ChannelIdentifiersUri.build();
        this.sourceStamp = sourceStamp;
        this.cachedChannelIdentifiers = loadCachedChannelIdentifiers(contentResolver, sourceStamp.getId());
        this.cachedChannelNamesMap = loadCachedChannelNames(contentResolver, sourceStamp.getId());
        this.mappedChannelNamesMap = new LinkedHashMap<>();
        this.pendingContentValues = new ContentValues[batchSize];
        this.channelLastIngestedTime = new LongSparseArray<>(batchSize);
        // Keeps three days before currentTimestamp.
        this.retentionBoundary = currentTimestamp - 3 * DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Returns an empty map when the query gives no cursor; a repeated string id keeps the last row
     * read. The cursor is closed in finally, even if reading throws.
     */
    private static Map<String, CachedSource> loadCachedChannelIdentifiers(ContentResolver contentResolver, long sourceId) {
        Cursor identifiersCursor = null;
        Map<String, CachedSource> identifierMap = new HashMap<>();
        try {
            identifiersCursor = contentResolver.query(ChannelIdentifiersUri.build(), new String[] {"_id", "string_id", "last_modified", "time_zone", "lang"}, "source_id=?", new String[] {String.valueOf(sourceId)}, null);
            if (identifiersCursor != null) {
                int idColumnIndex = identifiersCursor.getColumnIndex("_id");
                int stringIdColumnIndex = identifiersCursor.getColumnIndex("string_id");
                int lastModifiedColumnIndex = identifiersCursor.getColumnIndex("last_modified");
                int timeZoneColumnIndex = identifiersCursor.getColumnIndex("time_zone");
                int langColumnIndex = identifiersCursor.getColumnIndex("lang");
                while (identifiersCursor.moveToNext()) {
                    long id = identifiersCursor.getLong(idColumnIndex);
                    String stringId = identifiersCursor.getString(stringIdColumnIndex);
                    long lastModified = identifiersCursor.getLong(lastModifiedColumnIndex);
                    int timeZone = identifiersCursor.getInt(timeZoneColumnIndex);
                    String lang = identifiersCursor.getString(langColumnIndex);
                    identifierMap.put(stringId, new CachedSource(id, lastModified, timeZone, lang));
                }
            }
            return identifierMap;
        } finally {
            if (identifiersCursor != null) {
                identifiersCursor.close();
            }
        }
    }

    /**
     * Maps each name to its channel row, limited by the subquery to rows of this source; a name
     * listed for several channels keeps the last one read.
     */
    private static Map<String, Long> loadCachedChannelNames(ContentResolver contentResolver, long sourceId) {
        Map<String, Long> nameMap = new HashMap<>();
        Cursor namesCursor = null;
        try {
            namesCursor = contentResolver.query(ChannelNamesUri.build(), new String[] {"name", "channel_id"}, "channel_id IN (SELECT _id FROM channel_identifiers WHERE source_id=?)", new String[] {String.valueOf(sourceId)}, null);
            if (namesCursor != null) {
                int nameColumnIndex = namesCursor.getColumnIndex("name");
                int channelIdColumnIndex = namesCursor.getColumnIndex("channel_id");
                while (namesCursor.moveToNext()) {
                    nameMap.put(namesCursor.getString(nameColumnIndex), Long.valueOf(namesCursor.getLong(channelIdColumnIndex)));
                }
            }
            return nameMap;
        } finally {
            if (namesCursor != null) {
                namesCursor.close();
            }
        }
    }

    /**
     * Rewrites all names of this source only when names were recorded in this run and differ from
     * the stored ones. An empty recorded map leaves stored names untouched. Its only caller runs
     * it inside updateDatabase's transaction, so the delete and the insert commit together.
     */
    private void flushChannelNames() {
        Uri uri;
        if (!this.mappedChannelNamesMap.isEmpty() && !this.cachedChannelNamesMap.equals(this.mappedChannelNamesMap)) {
            uri = ChannelNamesUri.build();
            this.contentResolver.delete(uri, "channel_id IN (SELECT _id FROM channel_identifiers WHERE source_id=?)", new String[] {String.valueOf(this.sourceStamp.getId())});
            ContentValues[] insertableValues = new ContentValues[this.mappedChannelNamesMap.size()];
            int insertionIndex = 0;
            for (Map.Entry<String, Long> nameEntry : this.mappedChannelNamesMap.entrySet()) {
                ContentValues nameValues = new ContentValues();
                nameValues.put("name", nameEntry.getKey());
                nameValues.put("channel_id", nameEntry.getValue());
                insertableValues[insertionIndex] = nameValues;
                insertionIndex++;
            }
            this.contentResolver.bulkInsert(uri, insertableValues);
        }
    }

    /**
     * Writes the queued rows: the buffer itself when full, a trimmed copy when partly filled, and
     * nothing when empty.
     */
    private void flushPrograms() {
        ContentValues[] activeValues;
        if (this.pendingContentValuesIndex == this.pendingContentValues.length) {
            activeValues = this.pendingContentValues;
        } else if (this.pendingContentValuesIndex > 0) {
            activeValues = new ContentValues[this.pendingContentValuesIndex];
            System.arraycopy(this.pendingContentValues, 0, activeValues, 0, this.pendingContentValuesIndex);
        } else {
            return;
        }
        Uri programsUri = ProgramsUri.build();
        // Earliest start per channel in this batch, e.g. rows for channel 5 starting at 100 and at
        // 40 give 40.
        LongSparseArray<Long> earliestSeenTimes = new LongSparseArray<>(activeValues.length);
        for (ContentValues entryValues : activeValues) {
            long channelId = entryValues.getAsLong("channel_id");
            long startTime = entryValues.getAsLong("start_time");
            Long earliestForChannel = earliestSeenTimes.get(channelId);
            if (earliestForChannel == null || startTime < earliestForChannel.longValue()) {
                earliestSeenTimes.put(channelId, Long.valueOf(startTime));
            }
        }
        // Drop stored programs overlapping the new batch of each channel
        for (int i = 0; i < earliestSeenTimes.size(); i++) {
            long channelId = earliestSeenTimes.keyAt(i);
            long earliestSeenTime = earliestSeenTimes.valueAt(i).longValue();
            // A channel's first batch uses Long.MAX_VALUE, so every stored program ending after
            // the batch's earliest start is deleted. Later batches only delete programs starting
            // before the previous batch's earliest start, so rows written earlier in this run
            // survive. E.g. a first batch at 1000 deletes end > 1000; a next batch at 2000 deletes
            // start < 1000 and end > 2000.
            long lastUpdateTime = channelLastIngestedTime.get(channelId, Long.valueOf(Long.MAX_VALUE)).longValue();
            contentResolver.delete(programsUri, "channel_id=? and start_time<? and end_time>?",
                    new String[] {String.valueOf(channelId), String.valueOf(lastUpdateTime), String.valueOf(earliestSeenTime)});
            channelLastIngestedTime.put(channelId, earliestSeenTime);
        }
        this.contentResolver.bulkInsert(ProgramsUri.build(), activeValues);
        // Resets the index and nulls the slots so the buffer refills from position 0.
        this.pendingContentValuesIndex = 0;
        Arrays.fill(this.pendingContentValues, null);
    }

    /**
     * On first use of a string id, inserts an identifier row with last_modified 0 and caches it,
     * so later calls in the same run reuse that row; parseId takes the new row id from the
     * returned URI.
     */
    protected final CachedSource getOrCreateChannel(String stringId) {
        CachedSource channelSource = this.cachedChannelIdentifiers.get(stringId);
        if (channelSource == null) {
            ContentValues insertValues = new ContentValues();
            insertValues.put("string_id", stringId);
            insertValues.put("source_id", Long.valueOf(this.sourceStamp.getId()));
            insertValues.put("last_modified", Long.valueOf(0L));
            long newId = ContentUris.parseId(this.contentResolver.insert(this.identifiersTableUri, insertValues));
            channelSource = new CachedSource(newId, 0L, 0, null);
            this.cachedChannelIdentifiers.put(stringId, channelSource);
        }
        return channelSource;
    }

    protected abstract void doImport() throws IOException;

    /**
     * Programs without a title are dropped, and empty optional fields are left out of the row. The
     * row joins the buffer, and a full buffer is flushed at once, so at most batchSize rows are
     * held.
     */
    protected final void addProgram(long channelId, long startTime, long endTime, String title,
                                    String subtitle, String description, String icon,
                                    List<String> categories) {
        if (title == null) {
            return;
        }
        ContentValues entryValues = new ContentValues();
        entryValues.put("channel_id", Long.valueOf(channelId));
        entryValues.put("start_time", Long.valueOf(startTime));
        entryValues.put("end_time", Long.valueOf(endTime));
        entryValues.put("title", title);
        if (!StringUtils.isEmpty(subtitle)) {
            entryValues.put("subtitle", subtitle);
        }
        if (!StringUtils.isEmpty(description)) {
            entryValues.put("description", description);
        }
        if (!StringUtils.isEmpty(icon)) {
            entryValues.put("icon", icon);
        }
        if (categories != null && !categories.isEmpty()) {
            entryValues.put("categories", ProgramsUri.join(categories));
        }
        this.pendingContentValues[this.pendingContentValuesIndex++] = entryValues;
        if (this.pendingContentValuesIndex == this.pendingContentValues.length) {
            flushPrograms();
        }
    }

    /**
     * Names are only collected when the source changed; otherwise flushChannelNames finds an empty
     * map and keeps the stored names.
     */
    protected final void putChannel(String channelName, CachedSource channelSource) {
        if (this.sourceStamp.isChanged()) {
            this.mappedChannelNamesMap.put(channelName, Long.valueOf(channelSource.getId()));
        }
    }

    /**
     * Copies the source stamp into the channel; updateDatabase later writes the source's stamp to
     * every cached channel whose isChanged is true.
     */
    protected final void onChannel(CachedSource channelSource) {
        channelSource.copyFrom(this.sourceStamp);
    }

    public final void updateDatabase() throws IOException {
        boolean needsUpdate = true;
        // An unchanged source imports only if a wanted channel id or wanted name is stored with a
        // stamp that does not match the source; a changed source always imports.
        if (!this.sourceStamp.isChanged()) {
            needsUpdate = false;
            // Update if a requested channel id is stored with another source stamp
            for (Map.Entry<String, CachedSource> identifierEntry : this.cachedChannelIdentifiers.entrySet()) {
                String cachedName = identifierEntry.getKey();
                if (this.isChannelIdWanted(cachedName)) {
                    CachedSource cachedSource = identifierEntry.getValue();
                    if (!cachedSource.matches(this.sourceStamp)) {
                        needsUpdate = true;
                        break;
                    }
                }
            }
            if (!needsUpdate) {
                // Indexes cached channels by row id so that stored names can be resolved to their
                // channel entries.
                LongSparseArray<CachedSource> sourceById = new LongSparseArray<>();
                for (CachedSource source : this.cachedChannelIdentifiers.values()) {
                    sourceById.put(source.getId(), source);
                }
                // Update if a requested channel name points to a missing or outdated channel id
                for (Map.Entry<String, Long> cachedRecord : this.cachedChannelNamesMap.entrySet()) {
                    String cachedName = cachedRecord.getKey();
                    if (this.isChannelWanted(cachedName)) {
                        Long cachedId = cachedRecord.getValue();
                        CachedSource cachedSource = sourceById.get(cachedId.longValue());
                        if (cachedSource == null || !cachedSource.matches(this.sourceStamp)) {
                            needsUpdate = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!needsUpdate) {
            return;
        }
        // The local provider's database is used so that every delete and insert below shares one
        // transaction, which commits only if doImport and all flushes finish without throwing.
        ContentProviderClient storeClient = this.contentResolver.acquireContentProviderClient(TvgProvider.getAuthority());
        TvgProvider tvgProvider = (TvgProvider) storeClient.getLocalContentProvider();
        DatabaseTransaction transaction = tvgProvider.getDatabase();
        try {
            transaction.beginTransaction();
            // Expired programs are removed before any new ones are added.
            contentResolver.delete(ProgramsUri.build(), "end_time<=?", new String[] {String.valueOf(this.retentionBoundary)});
            doImport();
            // Writes the last, partly filled batch that addProgram did not flush.
            flushPrograms();
            List<CachedSource> cachedSourceList = new ArrayList<>();
            for (CachedSource cachedSource : this.cachedChannelIdentifiers.values()) {
                if (cachedSource.isChanged()) {
                    cachedSourceList.add(cachedSource);
                }
            }
            if (cachedSourceList.size() > 0) {
                ContentValues updateParams = new ContentValues();
                updateParams.put("last_modified", Long.valueOf(this.sourceStamp.getLastModified()));
                updateParams.put("time_zone", Integer.valueOf(this.sourceStamp.getTimeZone()));
                updateParams.put("lang", this.sourceStamp.getLang());
                long[] channelIds = new long[cachedSourceList.size()];
                for (int index = 0; index < channelIds.length; index++) {
                    channelIds[index] = cachedSourceList.get(index).getId();
                }
                // All changed channels get the same stamp values in one update through an IN
                // clause on their ids.
                InClauses.updateWithIds(this.contentResolver, this.identifiersTableUri, updateParams, "_id", channelIds);
            }
            flushChannelNames();
            transaction.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful rolls the transaction back; the provider
            // client is released in every case.
            transaction.endTransaction();
            storeClient.release();
        }
    }

    protected final boolean isChannelWanted(String channelName) {
        // Matches the alias reader's names; isChannelIdWanted below matches its ids.
        return this.aliasReader.hasAliasFuzzy(channelName);
    }

    protected final SourceStamp getSource() {
        return this.sourceStamp;
    }

    protected final boolean isChannelIdWanted(String channelId) {
        return this.aliasReader.hasAlias(channelId);
    }
}

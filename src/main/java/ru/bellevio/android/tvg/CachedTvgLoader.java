/*
 * Imports program schedules that arrive as per-channel index and pdt files. Each file is given to
 * handleStream, which takes a channel id from the file name and decides once per id whether that
 * channel is wanted and out of date. Files of wanted channels are saved into a ScheduleCache
 * directory. doImport, called by the base class's updateDatabase, then reads the cached index,
 * adds finished entries as programs and clears the directory. channelPresence carries the
 * per-channel decisions between the two phases, so every stream must be handled before
 * updateDatabase runs.
 */
package ru.bellevio.android.tvg;

import android.content.ContentResolver;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.bellevio.android.tvg.cache.CachedSource;
import ru.bellevio.android.tvg.cache.SourceStamp;
import ru.bellevio.epg.alias.AliasReader;
import ru.bellevio.schedule.index.IndexParser;
import ru.bellevio.schedule.index.PdtReader;
import ru.bellevio.schedule.index.ScheduleCache;
import ru.bellevio.schedule.index.ScheduleEntry;
import ru.bellevio.schedule.index.ScheduleIndex;
import ru.bellevio.playlist.m3u.Channel;

final class CachedTvgLoader extends TvgSourceWriter {

    /**
     * Per channel id: TRUE when its files are cached for import, FALSE when the channel is
     * skipped, and absent when no file of that id has been seen yet.
     */
    private final Map<String, Boolean> channelPresence = new HashMap<>();
    private final ScheduleCache cacheStore;

    public CachedTvgLoader(ContentResolver contentResolver, AliasReader aliasReader, SourceStamp source, File cacheDir, int batchSize, long currentTimestamp) {
        super(contentResolver, aliasReader, source, batchSize, currentTimestamp);
        this.cacheStore = new ScheduleCache(cacheDir);
    }

    @Override
    protected final void doImport() {
        ScheduleIndex index = this.cacheStore.createIndex();
        for (Map.Entry<String, Boolean> entry : this.channelPresence.entrySet()) {
            boolean isPresent = entry.getValue();
            if (isPresent) {
                String channelId = entry.getKey();
                // handleStream already created or looked up this id, so this returns the cached
                // entry and inserts no new row.
                CachedSource cachedSource = getOrCreateChannel(channelId);
                long dbId = cachedSource.getId();
                
                // A Channel carrying only channelId is built to query the index for that channel's
                // entries.
                List<ScheduleEntry> scheduleEntries = index.entriesFor(new Channel(0, null, null, null, null, channelId, 0, false));
                for (ScheduleEntry entryModel : scheduleEntries) {
                    // Entries whose end time is -1 are skipped and never stored as programs.
                    if (entryModel.getEndTime() != -1) {
                        addProgram(dbId, entryModel.getStartTime(), entryModel.getEndTime(), entryModel.getTitle(), null, null, null, null);
                    }
                }
            }
        }
        // The cache directory is emptied only after every wanted channel has been read.
        this.cacheStore.clearDirectory();
    }

    final void handleStream(String fileName, InputStream inputStream) {
        String channelId;
        // The channel id is the file name without its suffix
        if (!fileName.endsWith(IndexParser.ndxSuffix) && !fileName.endsWith(PdtReader.pdtSuffix)) {
            channelId = null;
        } else {
            channelId = fileName.substring(0, fileName.length() - IndexParser.ndxSuffix.length());
        }
        if (channelId != null) {
            // The decision is made on the first file of an id; the second file of the pair reuses
            // the stored answer.
            Boolean isPresent = this.channelPresence.get(channelId);
            if (isPresent == null) {
                CachedSource cachedSource = getOrCreateChannel(channelId);
                // putChannel records this name-to-row mapping only when the source stamp has
                // changed.
                putChannel(channelId, cachedSource);
                // A channel is imported when the alias reader knows its name or id and its stored
                // stamp differs from the current source. onChannel then copies the source stamp
                // into it, and updateDatabase writes that stamp for channels marked as changed.
                if ((isChannelWanted(channelId) || isChannelIdWanted(channelId)) && !cachedSource.matches(getSource())) {
                    isPresent = Boolean.TRUE;
                    onChannel(cachedSource);
                } else {
                    isPresent = Boolean.FALSE;
                }
                this.channelPresence.put(channelId, isPresent);
            }
            if (isPresent) {
                // Anything that does not end with the ndx suffix got here by ending with the pdt
                // suffix.
                if (fileName.endsWith(IndexParser.ndxSuffix)) {
                    this.cacheStore.saveIndex(inputStream, channelId);
                } else {
                    this.cacheStore.savePdt(inputStream, channelId);
                }
            }
        }
    }
}

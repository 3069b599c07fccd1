/*
 * Refreshes the program guide in the background. loadInBackground collects the distinct enabled
 * EPG source URLs for the playlist and registers them with EpgCache. It then builds an alias
 * reader from the playlist's channels and has ScheduleLoader load every source. deliverResult
 * passes the outcome to handleResult, which invalidates the EpgCache index before the base class
 * handles it. onResult calls onRefresh on each callback, and onError calls onReset.
 */
package ru.bellevio.android.iptv.common.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;

import ru.bellevio.android.iptv.common.provider.ChannelsContract;
import ru.bellevio.android.iptv.common.source.EpgSourceUrls;
import ru.bellevio.android.tvg.EpgCache;
import ru.bellevio.android.tvg.ScheduleLoader;
import ru.bellevio.android.tvg.TvgLoaderFactory;
import ru.bellevio.android.tvg.selection.SelectionBuilder;
import ru.bellevio.epg.alias.AliasEditor;
import ru.bellevio.epg.alias.AliasReader;
import ru.bellevio.util.StringUtils;

public class TvgUpdateLoader extends ResultLoader {
    /**
     * Stored by reference, so changes the caller makes to the list are seen when results arrive.
     */
    private final ArrayList<LoadListener> callbacks;
    private final long playlistId;

    public TvgUpdateLoader(@NonNull Context context,
             long playlistId,
             @NonNull ArrayList<LoadListener> callbacks) {
        super(context);
        this.playlistId = playlistId;
        this.callbacks = callbacks;
    }

    /**
     * Each channel row adds its tvg_id as a simple alias and its name and tvg_name as canonical
     * ones. A null cursor gives a reader with nothing added, and the cursor is closed in finally
     * even if reading throws.
     */
    private AliasReader queryTvgIds() {
        SelectionBuilder builder = ChannelsContract.applyPlaylistFilter(new SelectionBuilder(), playlistId);

        ContentResolver resolver = getContext().getContentResolver();
        Cursor cursor = resolver.query(ChannelsContract.getUri(),
                new String[]{"tvg_id", "name", "tvg_name"},
                builder.getSelection(), builder.getSelectionArgs(), null);

        AliasEditor editor = AliasReader.editor();
        if (cursor != null) {
            try {
                int tvgIdIndex = cursor.getColumnIndex("tvg_id");
                int nameIndex = cursor.getColumnIndex("name");
                int tvgNameIndex = cursor.getColumnIndex("tvg_name");

                // Rewinds before the loop so moveToNext starts at the first row.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    editor.addSimple(cursor.getString(tvgIdIndex));
                    editor.addCanonical(cursor.getString(nameIndex));
                    editor.addCanonical(cursor.getString(tvgNameIndex));
                }
            } finally {
                cursor.close();
            }
        }

        return editor.reader();
    }

    @Override
    public final void onResult(Object data) {
        for (LoadListener callback : callbacks) {
            callback.onRefresh();
        }
    }

    @Override
    public final void handleResult(@NonNull LoadResult loadResult) {
        // Runs on every delivery, success or error, before the base class handles the result.
        EpgCache.getInstance(getContext()).invalidateIndex();
        super.handleResult(loadResult);
    }

    @Override
    public final void onError(Object data) {
        for (LoadListener callback : callbacks) {
            callback.onReset();
        }
    }

    @Override
    public void deliverResult(Object loadResult) {
        handleResult((LoadResult) loadResult);
    }

    @Override
    public Object loadInBackground() {
        Context applicationContext = getContext();
        SelectionBuilder tvgSourcesSelectionBuilder = new SelectionBuilder();
        tvgSourcesSelectionBuilder.addClauseWithArgs("enabled=?", new String[]{"1"});

        // With a negative id no type or playlist clause is added, so every enabled source is used;
        // with id 7 the added arguments are "2" and "7".
        if (playlistId >= 0) {
            tvgSourcesSelectionBuilder.addClauseWithArgs(
                    "(type=? OR playlist_id=?)",
                    new String[]{
                            "2",
                            String.valueOf(playlistId)
                    });
        }

        // distinct drops repeated URLs, so each source is registered and loaded once.
        final String[] sourceIds = StringUtils.distinct(
                EpgSourceUrls.queryUrls(getContext(),
                tvgSourcesSelectionBuilder.getSelection(),
                tvgSourcesSelectionBuilder.getSelectionArgs()));

        EpgCache epgCache = EpgCache.getInstance(applicationContext);
        epgCache.setSourceIds(sourceIds);

        ScheduleLoader scheduleLoader = new ScheduleLoader(applicationContext,
                new TvgLoaderFactory(applicationContext, queryTvgIds()));

        scheduleLoader.loadAll(sourceIds);

        // The data is the EpgCache singleton itself, with no error.
        return new LoadResult<>(EpgCache.getInstance(applicationContext), null);
    }
}

/*
 * Base RecyclerView adapter for channel rows from the channels content provider. createLoader
 * builds a filtered, sorted CursorLoader. Each cursor passed to swapCursor has its column
 * positions cached, so the typed getters (name, url, number, logo, flags, track options) read rows
 * by index. Subclasses bind rows using the shared inflater, image loader and placeholder. The
 * toggle methods do not edit the cursor; they write the flipped favorite or parental flag through
 * PreferenceWriter, keyed by channel name. While attached to a RecyclerView, the adapter listens
 * to the default shared preferences and rebuilds its views when tv_mode changes.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;

import ru.bellevio.android.iptv.common.icons.ImageLoader;
import ru.bellevio.android.iptv.common.icons.ResourceIcon;
import ru.bellevio.android.iptv.common.parent.ParentalControlLock;
import ru.bellevio.android.iptv.common.provider.ChannelsContract;
import ru.bellevio.android.iptv.common.provider.PreferenceWriter;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.AspectRatio;
import ru.bellevio.android.iptv.common.util.CodecMode;
import ru.bellevio.android.iptv.common.util.CollationKeys;
import ru.bellevio.android.iptv.common.util.NumberedLabel;
import ru.bellevio.android.iptv.common.util.VideoOptions;
import ru.bellevio.android.tvg.selection.SelectionBuilder;

public abstract class ChannelCursorAdapter<VH extends RecyclerView.ViewHolder> extends CursorRecyclerAdapter<VH> implements SharedPreferences.OnSharedPreferenceChangeListener   {

    /**
     * Projection for the default loader. It must include every column that swapCursor looks up
     * with getColumnIndexOrThrow, or swapping in the loaded cursor throws.
     */
    private static String[] columns = {
            "_id",
            "playlist_id",
            "url",
            "number",
            "name",
            "http_user_agent",
            "logo",
            "favorite",
            "parental_control",
            "codec",
            "aspect_ratio",
            "audio_track",
            "subtitles_track"
    };


    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    private final ResourceIcon placeholder;
    /**
     * Cached TV-mode setting, read in the constructor and refreshed only when the tv_mode
     * preference changes while attached.
     */
    private boolean tvMode;

    /**
     * Column positions of the current cursor, set in swapCursor. The getters apply them to
     * whatever cursor they are given, so that cursor must have the same column layout.
     */
    private int urlIndex;
    private int numberIndex;
    private int nameIndex;
    private int logoIndex;
    private int favoriteIndex;
    private int parentalControlIndex;
    private int playlistIdIndex;
    private int userAgentIndex;
    private int codecIndex;
    private int aspectRatioIndex;
    private int audioTrackIndex;
    private int subtitlesTrackIndex;

    private LogoListener logoListener;
    private boolean showNumbers;
    private PositionListener positionListener;

    protected final Context context;
    protected RecyclerView recyclerView;

    /**
     * TV mode is read once here; showNumbers decides whether getDisplayName adds the channel
     * number.
     */
    public ChannelCursorAdapter(final Context context, final boolean showNumbers) {
        super();

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = ImageLoader.getInstance(context);
        this.placeholder = new ResourceIcon(context);

        this.showNumbers = showNumbers;
        this.tvMode = AppSettings.getInstance(context).isTvMode();
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Indices are refreshed only for a non-null cursor that differs from the current one.
        // favorite and parental_control use getColumnIndex, so a cursor without them yields -1
        // instead of an exception. A missing column among the others throws before the cursor is
        // swapped in.
        if (newCursor != null && newCursor != getCursor()) {
            playlistIdIndex = newCursor.getColumnIndexOrThrow("playlist_id");
            urlIndex = newCursor.getColumnIndexOrThrow("url");
            numberIndex = newCursor.getColumnIndexOrThrow("number");
            nameIndex = newCursor.getColumnIndexOrThrow("name");
            logoIndex = newCursor.getColumnIndexOrThrow("logo");
            favoriteIndex = newCursor.getColumnIndex("favorite");
            parentalControlIndex = newCursor.getColumnIndex("parental_control");
            userAgentIndex = newCursor.getColumnIndexOrThrow("http_user_agent");
            codecIndex = newCursor.getColumnIndexOrThrow("codec");
            aspectRatioIndex = newCursor.getColumnIndexOrThrow("aspect_ratio");
            audioTrackIndex = newCursor.getColumnIndexOrThrow("audio_track");
            subtitlesTrackIndex = newCursor.getColumnIndexOrThrow("subtitles_track");
        }
        return super.swapCursor(newCursor);
    }

    /**
     * Combines the playlist filter with at most one of favorite or category, plus an optional
     * parental filter and an optional name search. Favorite wins when both are given:
     * favorite=true with group "Sports" adds only the favorite=1 clause.
     */
    public final CursorLoader createLoader(long playlistId, boolean favorite, String group, String filterText) {
        final SelectionBuilder builder = ChannelsContract.applyPlaylistFilter(new SelectionBuilder(), playlistId);

        if (favorite) {
            builder.addClause("favorite=?", "1");
        } else if (group != null) {
            builder.addClause("category=?", group);
        }

        // Locked channels are hidden only when the setting asks for it and the view lock has
        // expired. IS NOT, unlike !=, also keeps rows whose parental_control is NULL.
        if (AppSettings.getInstance(context).isHideParentalLockChannels() && ParentalControlLock.getViewLock(context).isExpired()) {
            builder.addClause("parental_control is not ?", "1");
        }

        // The search text becomes a collation sort key, matched against normalized_name by a GLOB
        // wrapped in asterisks, so the key may occur anywhere in the name. Text whose key is empty
        // adds no clause.
        if (!TextUtils.isEmpty(filterText)) {
            final String sortKey = CollationKeys.getSortKey(filterText);
            if (!TextUtils.isEmpty(sortKey)) {
                builder.addClause("channels.normalized_name GLOB ?", '*' + sortKey + '*');
            }
        }
        return createCursorLoader(builder);
    }

    /**
     * Hook for subclasses. The default loader queries the fixed projection and sorts by the column
     * of the current sort-mode setting.
     */
    protected CursorLoader createCursorLoader(SelectionBuilder builder) {
        return new CursorLoader(context, ChannelsContract.getUri(), columns, builder.getSelection(),
                builder.getSelectionArgs(), AppSettings.getInstance(context).getChannelsSortMode().getColumn());
    }

    /**
     * Returns the raw name unless numbers are shown; then NumberedLabel combines the row's number
     * with it. The cursor must already be on that row.
     */
    final String getDisplayName(String name, Cursor cursor) {
        if (!showNumbers)
            return name;
        return NumberedLabel.formatNumbered(getNumber(cursor), name);
    }

    public final void setLogoListener(final LogoListener logoListener) {
        this.logoListener = logoListener;
    }

    public final String getUrl(final Cursor cursor) {
        return cursor.getString(urlIndex);
    }

    public final void setPositionListener(final PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * Rebinds all rows only on a real change, since every row's display name depends on this flag.
     */
    public final void setShowNumbers(boolean showNumbers) {
        if (showNumbers != this.showNumbers) {
            this.showNumbers = showNumbers;
            notifyDataSetChanged();
        }
    }

    public final boolean isTvMode() {
        return tvMode;
    }

    public final int getNumber(Cursor cursor) {
        return cursor.getInt(numberIndex);
    }

    protected final ImageLoader getImageLoader() {
        return imageLoader;
    }

    protected final Drawable getPlaceholder() {
        return placeholder;
    }

    public final String getName(Cursor cursor) {
        return cursor.getString(nameIndex);
    }

    protected final LayoutInflater getInflater() {
        return inflater;
    }

    public final String getUserAgent(Cursor cursor) {
        return cursor.getString(userAgentIndex);
    }

    /**
     * Moves the adapter's own cursor to position, changing its current row, then stores the
     * inverted favorite flag under the channel name. An out-of-range position does nothing, and a
     * cursor must already be set.
     */
    public final void toggleFavorite(int position) {
        Cursor cursor = getCursor();
        if (cursor.moveToPosition(position)) {
            String channelName = getName(cursor);
            boolean favorite = isFavorite(cursor);
            new PreferenceWriter(context).setFavorite(channelName, !favorite);
        }
    }

    /**
     * Each read reports the value to the logo listener, including null, before returning it.
     */
    public final String getLogo(Cursor cursor) {
        final String logo = cursor.getString(logoIndex);
        if (logoListener != null) {
            logoListener.onLogoChanged(logo);
        }
        return logo;
    }

    public final PositionListener getPositionListener() {
        return positionListener;
    }

    /**
     * Same steps as toggleFavorite, applied to the parental-control flag.
     */
    public final void toggleParentalControl(int position) {
        Cursor cursor = getCursor();
        if (cursor.moveToPosition(position)) {
            String channelName = getName(cursor);
            boolean parentalControlled = isParentalControlled(cursor);
            new PreferenceWriter(context).setParentalControl(channelName, !parentalControlled);
        }
    }

    /**
     * False for a null cursor or a NULL value; any non-zero integer counts as favorite.
     */
    public final boolean isFavorite(Cursor cursor) {
        return cursor != null && !cursor.isNull(favoriteIndex) && cursor.getInt(favoriteIndex) != 0;
    }

    public final boolean isParentalControlled(Cursor cursor) {
        return cursor != null && !cursor.isNull(parentalControlIndex) && cursor.getInt(parentalControlIndex) != 0;
    }

    /**
     * A parental-controlled row counts as locked only while the view lock is expired.
     */
    public final boolean isLocked(Cursor cursor) {
        return isParentalControlled(cursor) && ParentalControlLock.getViewLock(context).isExpired();
    }

    /**
     * Builds playback options from the row, with fallbacks for NULL columns: the default codec,
     * the current aspect ratio from settings, and -1 for the audio and subtitle tracks.
     */
    public final VideoOptions getTrackInfo(Cursor cursor) {
        return new VideoOptions(
                !cursor.isNull(codecIndex) ? CodecMode.fromValue(cursor.getInt(codecIndex)) : CodecMode.getDefault(),
                !cursor.isNull(aspectRatioIndex) ? AspectRatio.fromValue(cursor.getInt(aspectRatioIndex)) : AspectRatio.getCurrent(context),
                !cursor.isNull(audioTrackIndex) ? cursor.getInt(audioTrackIndex) : -1,
                !cursor.isNull(subtitlesTrackIndex) ? cursor.getInt(subtitlesTrackIndex) : -1);
    }

    /**
     * Keeps the view for onSharedPreferenceChanged and starts listening; this registration pairs
     * with the unregister in onDetachedFromRecyclerView.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Setting the same adapter again makes RecyclerView detach and reattach it and drop its
        // existing views, so rows are recreated under the new mode. recyclerView is non-null here
        // because the listener is registered only on attach.
        if ("tv_mode".equals(key)) {
            this.tvMode = AppSettings.getInstance(context).isTvMode();
            recyclerView.setAdapter(this);
        }
    }
}

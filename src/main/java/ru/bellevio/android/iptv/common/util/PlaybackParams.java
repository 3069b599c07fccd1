/*
 * Carries what a player needs to start a channel: the playlist, category, title, number, list
 * position, logo, user agent, parental flag and video options. toIntent writes these as intent
 * extras, with the video options in a nested bundle, and fromIntent reads the same keys back, so
 * the two must keep their key names matching. Nothing here changes after construction except the
 * shared, mutable VideoOptions object.
 */
package ru.bellevio.android.iptv.common.util;

import android.content.Intent;
import android.os.Bundle;

public final class PlaybackParams
{
    private final long playlistId;
    private final String title;
    private final String logo;
    private final String category;
    private final boolean favorites;
    private final int number;
    private final int position;
    private final String userAgent;
    private final boolean parentalControl;
    private final VideoOptions options;

    /**
     * The parameter order differs from the field order: category and favorites come before title.
     */
    public PlaybackParams(
            long playlistId,
            String category, boolean favorites,
            String title,
            int number,
            int position,
            String logo,
            String userAgent,
            boolean parentalControl,
            VideoOptions options)
    {
        this.playlistId = playlistId;
        this.category = category;
        this.favorites = favorites;
        this.title = title;
        this.logo = logo;
        this.userAgent = userAgent;
        this.number = number;
        this.position = position;
        this.parentalControl = parentalControl;
        this.options = options;
    }

    public static PlaybackParams fromIntent(Intent intent)
    {
        // Missing extras fall back to -1 for the playlist id, number and position, false for the
        // flags, and null for strings.
        long playlistId = intent.getLongExtra("playlistId", -1);
        String category = intent.getStringExtra("category");
        boolean favorites = intent.getBooleanExtra("favorites", false);
        String title = intent.getStringExtra("title");
        int number = intent.getIntExtra("number", -1);
        int position = intent.getIntExtra("position", -1);
        String logo = intent.getStringExtra("logo");
        String userAgent = intent.getStringExtra("userAgent");
        boolean parentalControl = intent.getBooleanExtra("parentalControl", false);

        // The nested bundle must be present; missing keys inside it fall back to the AUTO codec,
        // BEST_FIT and track -1.
        Bundle bundle = intent.getBundleExtra("videoOptions");

        VideoOptions options = new VideoOptions(
                CodecMode.fromValue(bundle.getInt("codec", CodecMode.getDefault().getValue())),
                AspectRatio.fromValue(bundle.getInt("aspect_ratio", AspectRatio.BEST_FIT.getValue())),
                bundle.getInt("audio_track", -1),
                bundle.getInt("subtitles_track", -1));

        return new PlaybackParams(
                playlistId,
                category,
                favorites,
                title,
                number,
                position,
                logo,
                userAgent,
                parentalControl,
                options);
    }

    public final long getPlaylistId()
    {
        return playlistId;
    }

    public final Intent toIntent(Intent intent)
    {
        intent.putExtra("playlistId", playlistId);
        intent.putExtra("category", category);
        intent.putExtra("favorites", favorites);
        intent.putExtra("title", title);
        intent.putExtra("number", number);
        intent.putExtra("position", position);
        intent.putExtra("logo", logo);
        intent.putExtra("userAgent", userAgent);
        intent.putExtra("parentalControl", parentalControl);

        Bundle bundle = new Bundle();
        // Stores the enums as their integer values, which fromIntent turns back with fromValue;
        // the options, codec and aspect ratio must be non-null here.
        bundle.putInt("codec", options.getCodec().getValue());
        bundle.putInt("aspect_ratio", options.getAspectRatio().getValue());
        bundle.putInt("audio_track", options.getAudioTrack());
        bundle.putInt("subtitles_track", options.getSubtitlesTrack());

        intent.putExtra("videoOptions", bundle);
        return intent;
    }

    /**
     * Two params are the same channel when the playlist id and channel number match; title,
     * position and options are not compared.
     */
    public final boolean isSameChannel(PlaybackParams other)
    {
        return playlistId == other.playlistId && number == other.number;
    }

    public final String getCategory()
    {
        return category;
    }

    public final boolean isFavorites()
    {
        return favorites;
    }

    public final String getLogo()
    {
        return logo;
    }

    public final String getTitle()
    {
        return title;
    }

    public final int getNumber()
    {
        return number;
    }

    public final int getPosition()
    {
        return position;
    }

    public final String getUserAgent()
    {
        return userAgent;
    }

    public final boolean isParentalControl()
    {
        return parentalControl;
    }

    /**
     * Returns the same mutable VideoOptions object, so changes made through its setters appear
     * here and are written by toIntent.
     */
    public final VideoOptions getOptions()
    {
        return options;
    }
}

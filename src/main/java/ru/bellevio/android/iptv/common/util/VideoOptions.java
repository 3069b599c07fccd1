/*
 * Holds the mutable playback choices for one video: codec mode, aspect ratio, and the chosen audio
 * and subtitle tracks. PlaybackParams stores them as integers in a bundle and rebuilds them, and
 * fromIntent uses -1 for a track that was not stored.
 */
package ru.bellevio.android.iptv.common.util;

public final class VideoOptions
{
    private CodecMode codec;
    private int audioTrack;
    private int subtitlesTrack;
    private AspectRatio aspectRatio;

    /**
     * Aspect ratio comes before the track numbers, unlike the field order; nothing is checked, so
     * null enums are kept.
     */
    public VideoOptions(CodecMode codec, AspectRatio aspectRatio, int audioTrack, int subtitlesTrack)
    {
        this.codec = codec;
        this.aspectRatio = aspectRatio;
        this.audioTrack = audioTrack;
        this.subtitlesTrack = subtitlesTrack;
    }

    public final CodecMode getCodec()
    {
        return codec;
    }

    public final void setAudioTrack(int audioTrack)
    {
        this.audioTrack = audioTrack;
    }

    public final void setAspectRatio(AspectRatio aspectRatio)
    {
        this.aspectRatio = aspectRatio;
    }

    public final void setCodec(CodecMode codec)
    {
        this.codec = codec;
    }

    public final AspectRatio getAspectRatio()
    {
        return aspectRatio;
    }

    public final void setSubtitlesTrack(int subtitlesTrack)
    {
        this.subtitlesTrack = subtitlesTrack;
    }

    public final int getAudioTrack()
    {
        return audioTrack;
    }

    public final int getSubtitlesTrack()
    {
        return subtitlesTrack;
    }
}

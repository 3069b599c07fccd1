/*
 * Tests the libVLC player activity as a user reaches it. setUp serves, from a local server, a
 * four-channel M3U playlist with logos and a programme guide. open() loads the playlist in the
 * launcher, taps a row of a tab and builds VlcVideoActivity from the intent that the tap starts.
 * Tests wait on the media player and views with await, advance the main looper with pass, and send
 * input through touch, press, clicks and toolbar menu actions. Tracks and lengths are set on the
 * player's Media, and calling nativeGetTracks reflectively shows whether a Media is still held.
 */
package ru.bellevio.android.player.libvlc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.bellevio.android.TestSupport.await;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ru.bellevio.android.R;
import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.IptvChannelsActivity;
import ru.bellevio.android.iptv.IptvPreferenceActivity;
import ru.bellevio.android.iptv.common.ChannelsRecyclerFragment;
import ru.bellevio.android.player.VideoPlayerPreferenceActivity;
import ru.bellevio.android.player.keypad.ChannelNumberDialog;

/**
 * The player, started as a user starts it: the launcher opens a playlist served on this machine
 * and a channel of its list is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private TestSupport.Server server;
    /** The last player that open started, to take it through its lifecycle. */
    private ActivityController<VlcVideoActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
        server = new TestSupport.Server();
        // Channels 1-3 are streams of the server, 3 in the group News; 4 is a file that is not
        // there. Each has a logo of its own, so no channel asks the icon map's host for one. The
        // guide has a programme on now for 1 and 3.
        String[] urls = {server.url("/one"), server.url("/two"), server.url("/three"),
                Uri.fromFile(new File("/nonexistent/four.ts")).toString()};
        String[] names = {"One", "Two", "Three", "Four"};
        // Guide times are written as yyyyMMddHHmmss followed by a zone offset.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        // now is the rest of a programme tag, starting inside its channel attribute: it closes
        // that attribute, adds a start one hour back and a stop one hour ahead, and opens the
        // title. The programme is therefore on for the whole test, as in programme channel="one"
        // start=… stop=…><title>One Show.
        String now = "\" start=\"" + format.format(System.currentTimeMillis() - 3600_000)
                + "\" stop=\"" + format.format(System.currentTimeMillis() + 3600_000) + "\"><title>";
        // Only channels one and three get programmes, so channel Two shows none.
        server.files.put("/epg.xml", ("<tv><channel id=\"one\"/><channel id=\"three\"/><programme channel=\"one" + now + "One Show</title></programme>"
                + "<programme channel=\"three" + now + "Three Show</title></programme></tv>").getBytes("UTF-8"));
        // url-tvg in the header tells the launcher where the guide is.
        StringBuilder m3u = new StringBuilder("#EXTM3U url-tvg=\"" + server.url("/epg.xml") + "\"\n");
        for (int i = 0; i < urls.length; i++) {
            // tvg-id is the lower-case name, which matches the guide ids one and three; only i ==
            // 2, channel Three, gets the News group.
            m3u.append("#EXTINF:-1 tvg-id=\"").append(names[i].toLowerCase()).append("\" tvg-logo=\"")
                    .append(server.url("/logo.png"))
                    .append(i == 2 ? "\" group-title=\"News\"," : "\",").append(names[i]).append('\n')
                    .append(urls[i]).append('\n');
        }
        server.files.put("/list.m3u", m3u.toString().getBytes("UTF-8"));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Opens the playlist in the launcher, taps the row of the tab (0 favourites, 1 all, 2 News)
     * and starts the player that it asks for.
     */
    private VlcVideoActivity open(int tab, int row) throws Exception {
        IptvChannelsActivity launcher = Robolectric.buildActivity(IptvChannelsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/list.m3u")))).setup().get();
        ViewPager tabs = launcher.findViewById(R.id.pager);
        // The playlist loads asynchronously, so the test waits for the pager's three tabs before
        // it picks one.
        await(() -> tabs.getAdapter().getCount() == 3);
        tabs.setCurrentItem(tab);
        // A one-element array lets the lambda pass the found view out.
        View[] item = new View[1];
        await(() -> {
            for (Fragment fragment : launcher.getSupportFragmentManager().getFragments()) {
                // Only the fragment of the visible tab counts. findViewHolderForAdapterPosition
                // stays null until the row is bound and laid out, so await keeps retrying.
                if (fragment instanceof ChannelsRecyclerFragment && fragment.getUserVisibleHint()) {
                    RecyclerView.ViewHolder holder = ((ChannelsRecyclerFragment) fragment)
                            .getRecyclerView().findViewHolderForAdapterPosition(row);
                    if (holder != null) item[0] = holder.itemView;
                }
            }
            return item[0] != null;
        });
        item[0].performClick();
        // The tap starts the player through the launcher, and that intent carries the channel the
        // player receives.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        controller = Robolectric.buildActivity(VlcVideoActivity.class, intent).setup();
        return controller.get();
    }

    /** The player once it plays on a screen that has its size. */
    private static MediaPlayer playing(VlcVideoActivity player) throws InterruptedException {
        // A width above 0 means the window has been laid out, so code that sizes the picture has
        // real dimensions to read.
        await(() -> player.mediaPlayerRef.get() != null && player.mediaPlayerRef.get().isPlaying()
                && player.getWindow().getDecorView().getWidth() > 0);
        return player.mediaPlayerRef.get();
    }

    /** Lets the clock run on, as time passes for a user. */
    private static void pass(long millis) throws InterruptedException {
        // Advances the looper in 100 ms steps with 5 ms of real sleep, so background threads keep
        // up. millis is rounded up to whole steps: 250 gives three steps.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant at (1, 1) reach touch listeners, which performClick
        // would skip.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void press(VlcVideoActivity player, int keyCode) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static String message(VlcVideoActivity player) {
        TextView text = player.findViewById(R.id.message_text);
        // Returns null unless the error overlay is visible, so text left in a hidden overlay
        // counts as no message.
        return text != null && player.errorOverlay.getVisibility() == View.VISIBLE
                ? text.getText().toString() : null;
    }

    private static String title(VlcVideoActivity player) {
        return ((TextView) player.findViewById(R.id.title)).getText().toString();
    }

    /** The guide's programme on now, as the controls show it. */
    private static String programme(VlcVideoActivity player) {
        return ((TextView) player.findViewById(R.id.subtitle)).getText().toString();
    }

    /** A 4:3 picture, two audio and two subtitle tracks, as the media's demuxer would report them. */
    private static void giveTracks(MediaPlayer mediaPlayer) {
        Media media = mediaPlayer.getMedia();
        // Track ids 0 to 4. The tests check audio ids 1 and 2 and subtitle ids 3 and 4 against
        // these.
        media.addTracks(new Media.VideoTrack(0, "video", 640, 480, 1, 1, 0),
                new Media.Track(Media.Track.Type.Audio, 1, "English"),
                new Media.Track(Media.Track.Type.Audio, 2, "Russian"),
                new Media.Track(Media.Track.Type.Text, 3, "Subs EN"),
                new Media.Track(Media.Track.Type.Text, 4, "Subs RU"));
        // Each getMedia here is followed by release, keeping the Media's holders balanced; held()
        // depends on that balance to see a Media go.
        media.release();
    }

    /** Whether the media is still held: one released by all its holders gives no tracks. */
    private static boolean held(Media media) throws Exception {
        Method tracks = Media.class.getDeclaredMethod("nativeGetTracks");
        tracks.setAccessible(true);
        return tracks.invoke(media) != null;
    }

    @Test
    public void playsTheChannelWithItsControls() throws Exception {
        // Tab 1 lists every channel, and row 1 is channel Two.
        VlcVideoActivity player = open(1, 1);
        MediaPlayer mediaPlayer = playing(player);
        assertEquals(Uri.parse(server.url("/two")), player.mediaUri);
        assertEquals("2. Two", title(player));
        await(() -> player.loadingView.getVisibility() == View.GONE);

        ImageButton playPause = player.findViewById(R.id.play_pause);
        // Each click toggles playback; the icon's resource id shows which state the button is in.
        playPause.performClick();
        await(() -> !mediaPlayer.isPlaying() && shadowOf(playPause.getDrawable())
                .getCreatedFromResId() == android.R.drawable.ic_media_play);
        playPause.performClick();
        await(() -> mediaPlayer.isPlaying() && shadowOf(playPause.getDrawable())
                .getCreatedFromResId() == android.R.drawable.ic_media_pause);

        // A stream with a length (ten minutes) gets the seek bar, one step a second.
        Media media = mediaPlayer.getMedia();
        // A length of 600000 ms gives a seek bar with max 600, one step per second.
        media.setLength(600_000);
        media.release();
        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        pass(1000); // the next progress update
        await(() -> seekBar.getVisibility() == View.VISIBLE && seekBar.getMax() == 600);
        // Fast forward must move the time at least 15 s, and rewind must bring it back below that.
        long start = mediaPlayer.getTime();
        touch(player.findViewById(R.id.fast_forward));
        await(() -> mediaPlayer.getTime() >= start + 15_000);
        touch(player.findViewById(R.id.rewind));
        await(() -> mediaPlayer.getTime() < start + 15_000);
        int progress = seekBar.getProgress();
        // A DPAD right on the seek bar must seek to at least 15 steps past the current progress,
        // in milliseconds (progress + 15) × 1000.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        await(() -> mediaPlayer.getTime() >= (progress + 15) * 1000L);

        // Untouched, the controls go after 5 s; a tap on the picture brings them back.
        View controls = player.findViewById(R.id.controls);
        assertTrue(controls.isShown());
        // 6000 ms is past the 5 s hide delay with some margin.
        pass(6000);
        assertFalse(controls.isShown());
        player.findViewById(R.id.video_container).performClick();
        // 600 ms gives the controls time to show again.
        pass(600);
        assertTrue(controls.isShown());
    }

    @Test
    public void switchesChannelsFromTheListButtonsAndKeypad() throws Exception {
        // Started from the News tab, where channel 3 is the first row; the player lists them all.
        VlcVideoActivity player = open(2, 0);
        playing(player);
        assertEquals("3. Three", title(player));
        await(() -> "Three Show".equals(programme(player)));
        // A click on focus_target opens the player's channel list.
        player.findViewById(R.id.focus_target).performClick();
        pass(600);
        assertFalse(player.mediaController.isChannelListHidden());
        RecyclerView list = player.mediaController.getChannelsFragment().getRecyclerView();
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Row 0 of the player's list is One, because the player lists every channel, not only
        // News.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> Uri.parse(server.url("/one")).equals(player.mediaUri));
        playing(player);
        assertEquals("1. One", title(player));
        await(() -> "One Show".equals(programme(player)));
        // The assertion message explains the null.
        assertNull(message(player)); // a channel's logo is no news to show on the picture

        // Next from One gives Two, and previous goes back to One.
        player.findViewById(R.id.next).performClick();
        await(() -> Uri.parse(server.url("/two")).equals(player.mediaUri));
        player.findViewById(R.id.previous).performClick();
        await(() -> Uri.parse(server.url("/one")).equals(player.mediaUri));

        // Pressing the single digit of an existing channel switches to it.
        press(player, KeyEvent.KEYCODE_3);
        await(() -> Uri.parse(server.url("/three")).equals(player.mediaUri));
        assertEquals("3. Three", title(player));
        // No channel 7: the number stays on screen a while, then goes, and channel 3 plays on.
        press(player, KeyEvent.KEYCODE_7);
        // 100 ms lets the number dialog fragment be added.
        pass(100);
        ChannelNumberDialog number = (ChannelNumberDialog) player.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ChannelNumberDialog).findFirst().get();
        // The window is as wide as the digits, which show in it.
        WindowManager.LayoutParams window = number.getDialog().getWindow().getAttributes();
        // Measures the dialog's decor at exactly the window's width and height, so the digits get
        // their measured width.
        number.getDialog().getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(window.width,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(window.height, View.MeasureSpec.EXACTLY));
        TextView digits = number.getDialog().findViewById(R.id.number);
        assertEquals("7", digits.getText().toString());
        assertEquals(window.width, digits.getMeasuredWidth());
        // After 2500 ms the dialog is gone and channel 3 is still the current one.
        pass(2500);
        assertFalse(player.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof ChannelNumberDialog));
        assertEquals(Uri.parse(server.url("/three")), player.mediaUri);
        assertTrue(playing(player).isPlaying());
    }

    @Test
    public void aspectTracksAndDecoderAreRememberedForTheChannel() throws Exception {
        VlcVideoActivity player = open(1, 1);
        MediaPlayer mediaPlayer = playing(player);
        // Once the tracks are in, the info and extra menu items appear.
        giveTracks(mediaPlayer);
        Menu menu = ((Toolbar) player.findViewById(R.id.toolbar)).getMenu();
        await(() -> menu.findItem(R.id.info).isVisible() && menu.findItem(R.id.extra).isVisible());
        assertEquals(640, player.playerControl.getVideoTrack().width); // as the crop layout reads it
        // Kept only for held(); this release is the test's own balance for getMedia.
        Media hardware = mediaPlayer.getMedia();
        hardware.release();

        // The first click on touch_area steps the aspect ratio to 16:9.
        player.findViewById(R.id.touch_area).performClick();
        await(() -> "16:9".equals(message(player)));
        // info steps the audio from track 1 to 2; extra below steps the subtitles to 3 and then to
        // 4.
        menu.performIdentifierAction(R.id.info, 0);
        await(() -> mediaPlayer.getAudioTrack() == 2 && "Russian".equals(message(player)));
        menu.performIdentifierAction(R.id.extra, 0);
        await(() -> mediaPlayer.getSpuTrack() == 3 && "Subs EN".equals(message(player)));
        menu.performIdentifierAction(R.id.extra, 0);
        await(() -> mediaPlayer.getSpuTrack() == 4 && "Subs RU".equals(message(player)));

        // Hardware decoding (the default) goes to software: a new player goes on where the old one
        // was, once its picture shows, with the tracks chosen.
        assertEquals(player.getString(R.string.favorite_on), menu.findItem(R.id.favorite).getTitle());
        // The favorite item toggles decoding. Its title reads favorite_on before the switch and
        // favorite_off after it.
        menu.performIdentifierAction(R.id.favorite, 0);
        await(() -> player.mediaPlayerRef.get() != mediaPlayer);
        MediaPlayer software = playing(player);
        assertFalse(((VlcMedia) software.getMedia()).hardwareDecoding);
        assertFalse(held(hardware)); // the old player's media went with it
        await(() -> player.getString(R.string.favorite_off).equals(menu.findItem(R.id.favorite).getTitle()));
        giveTracks(software);
        // savedState cleared with audio on track 2 shows that the choices were applied to the new
        // player once its tracks appeared.
        await(() -> player.savedState == null && software.getAudioTrack() == 2);
        pass(100);
        assertTrue(software.isPlaying());
        player.finish();

        // Next time the channel starts with its choices.
        VlcVideoActivity again = open(1, 1);
        // The second open reads the choices stored for channel Two: software decoding, audio 2,
        // subtitles 4 and 16:9.
        MediaPlayer next = playing(again);
        assertFalse(((VlcMedia) next.getMedia()).hardwareDecoding);
        giveTracks(next);
        await(() -> next.getAudioTrack() == 2 && next.getSpuTrack() == 4);
        ViewGroup.LayoutParams picture = again.videoSurface.getLayoutParams();
        // A 16:9 picture satisfies width × 9 = height × 16, for example 1600 × 900.
        await(() -> picture.width * 9 == picture.height * 16);
    }

    @Test
    public void volumeKeysGoBeyondTheStreamMaximum() throws Exception {
        VlcVideoActivity player = open(1, 1);
        MediaPlayer mediaPlayer = playing(player);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starts one step below the stream maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);

        press(player, KeyEvent.KEYCODE_VOLUME_UP);
        // The first up raises the stream to its maximum while the player stays at 100.
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(100, mediaPlayer.getVolume());
        press(player, KeyEvent.KEYCODE_VOLUME_UP);
        // The second up goes past the maximum into the player's volume: round((max + 1) × 100 /
        // max), for example 107 when max is 15.
        int boosted = Math.round((max + 1) * 100f / max);
        assertEquals(boosted, mediaPlayer.getVolume());
        pass(100);
        assertEquals(player.getString(R.string.volume) + "\n" + boosted + "%", message(player));
        press(player, KeyEvent.KEYCODE_VOLUME_DOWN);
        press(player, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Two downs undo the boost first, then the stream step.
        assertEquals(100, mediaPlayer.getVolume());
        assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Closed, the player gives the audio focus back.
        controller.pause().stop().destroy();
        // On destroy, the activity itself is the audio focus listener that is abandoned.
        assertSame(player, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void aStreamThatCannotBeOpenedShowsThePlaybackError() throws Exception {
        // Row 3 of the all tab is Four, a file that does not exist.
        VlcVideoActivity player = open(1, 3);
        String error = player.getString(R.string.error_playback);
        await(() -> error.equals(message(player)));
        // The loading view is hidden once the error shows.
        assertEquals(View.GONE, player.loadingView.getVisibility());
        pass(3000);
        // The error is still shown 3 s later.
        assertEquals(error, message(player));
    }

    @Test
    public void settingsScreenHoldsTheLibVlcOptions() throws Exception {
        IptvPreferenceActivity settings =
                Robolectric.buildActivity(IptvPreferenceActivity.class).setup().get();
        ListView items = settings.getListView();
        // Clicks the row whose preference key is screen_video_player, which starts the player
        // settings screen.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Object item = items.getAdapter().getItem(i);
            if (item instanceof Preference && "screen_video_player".equals(((Preference) item).getKey())) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }
        Intent intent = shadowOf(settings).getNextStartedActivity();
        VideoPlayerPreferenceActivity screen =
                Robolectric.buildActivity(VideoPlayerPreferenceActivity.class, intent).setup().get();

        // VlcOptions reads these with getBoolean, the rest with getString.
        for (String key : new String[]{"enable_time_stretching_audio", "enable_frame_skip",
                "enable_verbose_mode", "casting_passthrough"}) {
            assertTrue(key, screen.findPreference(key) instanceof CheckBoxPreference);
        }
        for (String key : new String[]{"deblocking", "subtitle_text_encoding", "network_caching",
                "casting_quality"}) {
            assertTrue(key, screen.findPreference(key) instanceof EditTextPreference);
        }
        // The output and chroma are choices among those that it knows.
        ListPreference openGl = (ListPreference) screen.findPreference("opengl");
        // The default is -1; index 2 selects "1", which maps to the gles2 output with none after
        // it.
        assertArrayEquals(new CharSequence[]{"-1", "0", "1"}, openGl.getEntryValues());
        assertEquals("-1", openGl.getValue());
        openGl.setValueIndex(2);
        assertTrue(VlcOptions.buildOptions(screen).contains("--vout=gles2,none"));
        ListPreference chroma = (ListPreference) screen.findPreference("chroma_format");
        // The chroma choices and their default, RV16.
        assertArrayEquals(new CharSequence[]{"RV16", "RV32", "YV12"}, chroma.getEntryValues());
        assertEquals("RV16", chroma.getValue());

        // A new network caching rebuilds libVLC with it.
        LibVLC libVlc = LibVlcHolder.getLibVlc(screen);
        ((EditTextPreference) screen.findPreference("network_caching")).setText("1500");
        assertNotSame(libVlc, LibVlcHolder.getLibVlc(screen));
        assertTrue(VlcOptions.buildOptions(screen).contains("--network-caching=1500"));
    }
}

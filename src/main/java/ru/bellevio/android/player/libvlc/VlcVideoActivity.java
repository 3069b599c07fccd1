/*
 * Plays one channel's stream full-screen through LibVLC and lets the user switch channels, tracks,
 * decoder and aspect ratio while it plays. The single MediaPlayer sits in an AtomicReference that
 * the activity shares with a PlaybackController; player actions are posted to a handler on a
 * static background thread, while UI changes go back to the main thread through runOnUiThread or
 * the UI handler. onCreate wires the handlers, surfaces, event listeners, audio focus, orientation
 * and gestures, and onResume then creates the player. onPause saves the position, or releases the
 * player when the activity is finishing. A channel change releases the current player and builds a
 * new one for the new URI. Stream URIs instead go through a local proxy, whose start event comes
 * back through onServerStarted.
 */
package ru.bellevio.android.player.libvlc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ViewStubCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.lib.function.Callback;
import ru.bellevio.android.R;
import ru.bellevio.android.iptv.common.ChannelHost;
import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.iptv.common.dialog.DialogQueue;
import ru.bellevio.android.iptv.common.dialog.StreamUrlDialog;
import ru.bellevio.android.iptv.common.player.ExternalPlayerLauncher;
import ru.bellevio.android.iptv.common.player.StreamUriHelper;
import ru.bellevio.android.iptv.common.service.http.ServerEvents;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.CodecMode;
import ru.bellevio.android.iptv.common.util.LocaleHelper;
import ru.bellevio.android.iptv.common.util.PlaybackParams;
import ru.bellevio.android.iptv.common.util.VideoOrientation;
import ru.bellevio.android.iptv.common.widget.recycler.TrackSelectionAdapter;
import ru.bellevio.android.player.DeviceFeatures;
import ru.bellevio.android.player.MediaControllerFragment;
import ru.bellevio.android.player.MediaControllerView;
import ru.bellevio.android.player.PlaybackController;
import ru.bellevio.android.player.PlayerGestureHandler;
import ru.bellevio.android.player.PlayerHost;
import ru.bellevio.android.player.GestureSettings;
import ru.bellevio.android.player.keypad.ChannelSelector;

public class VlcVideoActivity extends AppCompatActivity implements
        AudioManager.OnAudioFocusChangeListener, ChannelHost, ChannelSelector, PlayerHost,
        ServerEvents.Listener {

    static final String TAG = "VlcVideoActivity";

    /**
     * Created and started once when the class loads and shared by every instance of the activity;
     * playerHandler processes its messages on this thread's looper.
     */
    private static final HandlerThread playerThread;
    /**
     * Set by releasePlayer to the thread that finishes releasing a player, and cleared by
     * clearReleaseThread; volatile because it is written and read on different threads.
     */
    static volatile Thread releaseThread;

    static {
        playerThread = new HandlerThread("MediaPlayerThread");
        playerThread.start();
    }

    /**
     * Holds null whenever no player exists. createPlayer and releasePlayer test and swap it, and
     * PlaybackController reads the same reference to reach the current player from the player
     * thread.
     */
    final AtomicReference<MediaPlayer> mediaPlayerRef = new AtomicReference<>();
    // Fragments /////////////////////
    MediaControllerFragment mediaController;
    // UI ///////////////////////////
    private final DialogQueue dialogManager = new DialogQueue(getSupportFragmentManager());
    /**
     * Fans each player event out to PlayerEventListener first, then to voutHelper and the media
     * controller, in the order they are added in onCreate.
     */
    private MultiEventListener playerEventListener;

    private PlayerGestureHandler gestureController;
    AudioManager audioManager;
    VideoLayout voutHelper;
    public int pendingSkip = 0;
    // State /////////////////////////
    PlaybackParams playbackOptions;
    /**
     * Set from the intent on a fresh start, from the saved bundle on restore, and by play on a
     * channel change; restoreConnection rebuilds media from it.
     */
    Uri mediaUri;
    /**
     * True only when onCreate got no saved state, so onStart shows the controls just for a new
     * session and not after a recreation.
     */
    private boolean isNewSession;
    /**
     * Filled by onRestoreInstanceState when a position was saved, written back by
     * onSaveInstanceState while non-null, and cleared once restorePlaybackState has posted it.
     */
    PlaybackState savedState;
    /* package */ boolean reconnecting;

    // UI ///////////////////////////
    SurfaceView videoSurface;
    SurfaceView overlaySurface;
    FrameLayout videoContainer;
    View loadingView;
    ProgressBar progressBar;
    /**
     * Stays null until showMessage first inflates the message stub, which is why hideMessage
     * checks it for null.
     */
    View errorOverlay;
    private TextView errorText;

    // Handlers /////////////////////
    final Handler uiHandler = new Handler(Looper
            .getMainLooper(), new MessageHandler(this));
    /**
     * Built in onCreate on playerThread's looper; sendPlayerMessage and onStop send their numbered
     * messages here.
     */
    Handler playerHandler;
    PlaybackController playbackController;
    final VlcPlayerControl playerControl = new VlcPlayerControl(this);

    /**
     * Wraps the URI in a VlcMedia on the shared LibVLC instance and lets VlcOptions pick hardware
     * decoding from the codec stored in playbackOptions, so playbackOptions must be set before
     * this is called. The chosen flag is then pushed to the UI thread.
     */
    private Media createMedia(Uri path) {

        VlcMedia media = new VlcMedia(this, LibVlcHolder.getLibVlc(this), path);

        media.hardwareDecoding = VlcOptions.configureHardwareDecoding(
                this,
                media,
                playbackOptions.getOptions().getCodec());

        updateUiState(media.hardwareDecoding);

        return media;
    }

    /**
     * The first call inflates the message stub, and a null errorText marks it as not yet inflated;
     * the three views are looked up once and kept. Any queued message 5 is removed first, so an
     * earlier timer can't act on the new text. A positive delay queues a fresh one, e.g. 2000 ms
     * from showStatusMessage, while 0 queues nothing and leaves the text up until hideMessage
     * runs.
     */
    void showMessage(String message, int delay) {
        if (errorText == null) {
            ((ViewStubCompat)findViewById(R.id.message_stub)).inflate();
            errorText = (TextView) findViewById(R.id.message_text);
            errorOverlay = findViewById(R.id.message_overlay);
            progressBar = (ProgressBar) findViewById(R.id.message_progress);
        }

        errorOverlay.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorText.setText(message);

        uiHandler.removeMessages(5);
        if (delay > 0)
            uiHandler.sendEmptyMessageDelayed(5, delay);
    }

    /**
     * Hard messages get a 1000 ms timer; soft ones pass 0, so showDefaultError's text stays until
     * hidden.
     */
    private void showMessageTimed(String message, boolean hard) {
        showMessage(message, hard ? 1000 : 0);
    }

    /**
     * The listener is cleared before the media is unlinked and released, so the released media has
     * no listener left to call. A player without media is left as it is.
     */
    static void releaseMedia(MediaPlayer player) {
        Media media = player.getMedia();
        if (media != null) {
            media.setEventListener(null);
            player.setMedia(null);
            media.release();
        }
    }

    /**
     * Callbacks may be built on the player thread, so they always run through a runnable on the UI
     * thread.
     */
    void postResult(Callback<TrackSelectionAdapter> callback) {
        runOnUiThread(new ChannelAdapterCallbackRunnable(this, callback));
    }

    /**
     * Sends message 8 with arg1 0, the same message sendPlayerMessage(false) produces.
     */
    static void onHardwareAccelerationError(VlcVideoActivity activity) {
        activity.sendPlayerMessage(false);
        Log.e(TAG, "MediaPlayerHardwareAccelerationError");
    }

    /**
     * Builds the media on the caller's thread and drops any queued UI message 10. It clears the
     * reconnecting flag that restoreConnection sets and posts a replace to the player thread. The
     * sample-aspect-ratio flag is reset so VideoLayout applies the ratio again for the new media.
     */
    static void startPlayback(VlcVideoActivity activity, Uri uri) {
        Media media = activity.createMedia(uri);
        activity.uiHandler.removeMessages(10);
        activity.reconnecting = false;
        activity.playbackController.post(new ReplaceMediaAction(activity, media));
        activity.voutHelper.resetSarApplied();
    }

    static void showShortMessage(VlcVideoActivity activity, String message) {
        activity.showMessageTimed(message, true);
    }

    static void postMessage(VlcVideoActivity activity, String message, int delay) {
        activity.runOnUiThread(new ShowMessageRunnable(activity, message, delay));
    }

    static void dispatchResult(VlcVideoActivity activity, Callback callback) {
        activity.postResult(callback);
    }

    /**
     * The codec is stored in the options first, so media built later by createMedia uses it.
     * HARDWARE and AUTO mark the UI as hardware decoding, and any other mode marks it false. The
     * layout is refreshed, and then the player is released and created again.
     */
    static void changeDecoder(VlcVideoActivity activity, CodecMode decoder) {
        activity.playbackOptions.getOptions().setCodec(decoder);
        activity.postResult(new DecoderTypeCallback(activity, decoder));
        // Runs on the player thread, so the state is saved here rather than posted behind it.
        activity.playbackController.withMediaPlayer(new SavePlaybackStateAction(activity));
        activity.updateUiState(decoder == CodecMode.HARDWARE
                || decoder == CodecMode.AUTO);
        activity.voutHelper.requestUpdate();
        // Recreate the player with the new decoder
        activity.releasePlayer();
        activity.createPlayer();
    }

    /**
     * Passing false sets all five extra listeners to null, so controller buttons do nothing while
     * playback is paused by pausePlayback; onCreate and an audio focus gain attach them again.
     */
    private void attachControllerListeners(boolean attach) {
        MediaControllerView controller = this.mediaController.getMediaControllerView();
        controller.setExtraListeners(
                attach ? new AspectRatioClickListener(this) : null,
                attach ? new AudioTrackMenuListener(this) : null,
                attach ? new CodecMenuListener(this) : null,
                attach ? new SubtitleMenuListener(this) : null,
                attach ? new ChannelsClickListener(this) : null

        );
    }

    /**
     * Unlike showError, this shows the error even while the activity is finishing.
     */
    static void onPlaybackError(VlcVideoActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
        activity.showDefaultError();
    }

    static void showStatusMessage(VlcVideoActivity activity, String message) {
        activity.showMessage(message, 2000);
    }

    /**
     * Posted to the UI thread so createMedia and changeDecoder can call it from any thread.
     */
    private void updateUiState(boolean hardwareDecoding) {
        runOnUiThread(new SetPlayerFlagRunnable(this, hardwareDecoding));
    }

    /**
     * Drops entries named "disable" in any letter case and keeps entries with a null name. A null
     * array from the player yields an empty array. Example: "Disable", "Track 1", "Track 2"
     * becomes "Track 1", "Track 2".
     */
    static MediaPlayer.TrackDescription[] getAudioTracks(MediaPlayer player) {
        MediaPlayer.TrackDescription[] audioTracks = player.getAudioTracks();
        List<MediaPlayer.TrackDescription> tracks = new ArrayList<>();
        if (audioTracks != null) {
            for (MediaPlayer.TrackDescription track : audioTracks) {
                // skip the track that turns audio off
                if (track.name == null || !track.name.equalsIgnoreCase("disable"))
                    tracks.add(track);
            }
        }
        return tracks.toArray(new MediaPlayer.TrackDescription[tracks.size()]);
    }

    /**
     * Does nothing when the overlay was never inflated or is already hidden; otherwise it starts
     * the fade-out and sets the overlay to GONE right away.
     */
    static void hideMessage(VlcVideoActivity activity) {
        if (activity.errorOverlay != null && activity.errorOverlay.getVisibility() == View.VISIBLE) {
            activity.errorOverlay.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
            activity.errorOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped once the activity is finishing. Any queued message 8 is removed so only the latest
     * flag is sent, with arg1 1 for hardware and 0 otherwise.
     */
    final void sendPlayerMessage(boolean hardwareDecoding) {
        if (!isFinishing()) {
            playerHandler.removeMessages(8);
            playerHandler.sendMessage(playerHandler.obtainMessage(8, hardwareDecoding ? 1 : 0, 0));
        }
    }

    /**
     * The player is released when asked, or when playerControl reports a duration of 0 or less. So
     * only media with a positive duration keep their player through a pause.
     */
    private void pausePlayback(boolean dispose) {
        playerControl.pause();
        attachControllerListeners(false);

        if (dispose || playerControl.getDuration() <= 0) {
            releasePlayer();
        }
    }

    /**
     * Always returns null, which lets a caller clear the field and assign the result in one
     * expression.
     */
    static Thread clearReleaseThread() {
        releaseThread = null;
        return null;
    }

    /**
     * Posted behind actions already queued for the player thread, unlike changeDecoder, which
     * saves through withMediaPlayer.
     */
    private void savePlaybackState() {
        playbackController.post(new SavePlaybackStateAction(this));
    }

    /**
     * Returns early while a player exists, so onResume and an audio focus gain can call it freely.
     * The user agent from the channel's options wins, and the app setting is used only when it is
     * null. It is set on the shared LibVLC before the player is built. Surfaces are attached on
     * the UI thread. Any exception is logged and shown as the playback error instead of escaping.
     */
    private void createPlayer() {
        try {
            if (mediaPlayerRef.get() != null)
                return;

            Context context = this.getApplicationContext();
            LibVLC libVlc = LibVlcHolder.getLibVlc(this);

            String userAgent = playbackOptions.getUserAgent();
            if (userAgent == null) {
                userAgent = AppSettings.getInstance(this).getUserAgent();
            }

            libVlc.setUserAgent(userAgent, userAgent);

            MediaPlayer mediaPlayer = new MediaPlayer(libVlc);
            mediaPlayerRef.set(mediaPlayer);
            mediaPlayer.setEventListener(playerEventListener);

            runOnUiThread(new SurfaceAttachRunnable(this, mediaPlayer));

        } catch (Exception e) {
            Log.e(TAG, "Error creating player", e);
            showError();
        }
    }

    /**
     * The reference is cleared before anything else, so other paths already see no player while
     * this one is torn down. Views and the VideoLayout callback are detached before the release. A
     * player that still has media hands its final release to a separate thread, while the media
     * itself is released here.
     */
    final void releasePlayer() {
        if (mediaPlayerRef.get() == null)
            return;

        MediaPlayer mediaPlayer = mediaPlayerRef.get();
        mediaPlayerRef.set(null);

        mediaPlayer.pause();
        mediaPlayer.setEventListener(null);

        IVLCVout vlcVout = mediaPlayer.getVLCVout();
        vlcVout.detachViews();
        vlcVout.removeCallback(voutHelper);
        Media media = mediaPlayer.getMedia();
        // A player with no media is released here, and no release thread is started for it.
        if (media == null) {
            mediaPlayer.release();
            return;
        }
        media.release();

        releaseThread = new Thread(new PlayerReleaseRunnable(
                this, mediaPlayer), "ReleasePlayer-" + System.currentTimeMillis());
        releaseThread.start();

        // The wait is capped at 5000 ms, so a stuck release blocks the caller for at most five
        // seconds. The field is copied to a local first because clearReleaseThread may set it to
        // null meanwhile. An interruption just ends the wait.
        try {
            Thread t = releaseThread;
            if (t != null)
                t.join(5000);

        } catch (InterruptedException ignored) {}
    }

    /**
     * The loading indicator is always hidden, but the message is skipped while finishing.
     */
    final void showError() {
        loadingView.setVisibility(View.GONE);
        if (!isFinishing()) {
            showDefaultError();
        }
    }

    final void showDefaultError() {
        showMessageTimed(getString(R.string.error_playback), false);
    }

    /**
     * Builds fresh media for the current URI and marks the attempt as a reconnect. It posts a
     * SetMediaAction, where startPlayback posts a replace.
     */
    static void restoreConnection(VlcVideoActivity activity) {
        AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Restore connection");
        Media media = activity.createMedia(activity.mediaUri);
        activity.reconnecting = true;
        activity.playbackController.post(new SetMediaAction(activity, media));
    }

    /**
     * The state is cleared right after posting, so one saved state is restored at most once.
     */
    static void restorePlaybackState(VlcVideoActivity activity) {
        if (activity.savedState != null) {
            activity.playbackController.post(new RestorePlaybackStateAction(activity));
            activity.savedState = null;
        }
    }

    /**
     * Marks playback stopped and puts the seek bar back at 0.
     */
    protected void resetPlayer() {
        playerControl.setPlaybackState(PlaybackStatus.STOPPED);
        MediaControllerView.updateSeekBar(mediaController.getMediaControllerView(), 0, false);
    }

    /**
     * The player has no schedule, icon picker or context menu, so these ChannelHost hooks do
     * nothing or return false.
     */
    @Override
    public final void showSchedule(long id, String name) {}

    @Override
    public final void toggleParentalControl(int position) {
        // The player's list has no lock to toggle: it only selects the row.
        postResult(new RecyclerItemSelector(this, position));
    }

    @Override
    public final void chooseIcon(String channelName) {}

    @Override
    public final boolean canChooseIcon() {
        return false;
    }

    @Override
    public final boolean hasContextMenu() {
        return false;
    }

    @Override
    public final void onLogoChanged(String logo) {}

    /**
     * An unresolved URL returns before any setting is touched. The new channel is always stored as
     * the last one. The old channel becomes the previous one only when a different channel was
     * playing. Stream URIs go to the local proxy and come back through onServerStarted; other URIs
     * play directly. The controller hears of the change in both cases.
     */
    @Override
    public final void playChannel(
            String url,
            PlaybackParams playbackParams,
            int position) {

        Uri uri = StreamUrlDialog.resolveUri(this, getSupportFragmentManager(), url);
        if (uri == null) {
            return;
        }

        AppSettings settings = AppSettings.getInstance(this);
        settings.setLastChannel(playbackParams.getNumber(), playbackParams.getPlaylistId());
        if (playbackOptions != null && !playbackOptions.isSameChannel(playbackParams)) {
            settings.setPreviousChannel(playbackOptions.getNumber(), playbackOptions.getPlaylistId());
        }

        if (StreamUriHelper.isStreamUri(uri)) {
            StreamUriHelper.openStream(this, uri, playbackParams);
        } else {
            play(uri, playbackParams);
        }
        mediaController.onChannelChanged(playbackParams);

        AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Channel play");
    }

    /**
     * An external player gets the first chance. Only when it declines is the current player
     * released, the URI and options swapped, and a new player built. The release happens before
     * the swap.
     */
    private void play(Uri uri, PlaybackParams params) {
        if (!ExternalPlayerLauncher.launch(this, uri, params)) {
            // Release the current player and play the new channel
            releasePlayer();
            mediaUri = uri;
            playbackOptions = params;
            createPlayer();
        }
    }

    /**
     * The local proxy relays the stream given to openStream: its URI plays as any other.
     */
    @Override
    public final void onServerStarted(Intent intent) {
        play(intent.getData(), PlaybackParams.fromIntent(intent));
    }

    @Override
    public final void onServerStopped() {
    }

    /**
     * Applies the saved locale before any resource is loaded from this context.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.applySavedLocale(context));
    }

    protected void onPlayerPaused() {
        playerControl.setPlaybackState(PlaybackStatus.PAUSED);
    }

    /**
     * The controller counts the key as user interaction whether or not the number matched a
     * channel.
     */
    @Override
    public final boolean selectChannel(int channel) {
        boolean result = mediaController.getChannelsFragment().selectChannelNumber(channel);
        mediaController.onUserInteraction();
        return result;
    }

    @Override
    public final PlaybackController getPlaybackController() {
        return playbackController;
    }

    protected final void onPlayerStarted() {
        playerControl.setPlaybackState(PlaybackStatus.PLAYING);
    }

    /**
     * Only key-down events are handled here. The volume keys always go to playerControl. Other
     * keys go to the controller first and then to onKeyDown. Key-ups and keys nobody handled fall
     * through to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    playerControl.volumeUp();
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    playerControl.volumeDown();
                    return true;
                default:
                    if (!mediaController.handleKey(keyCode, event)) {
                        if (super.onKeyDown(keyCode, event))
                            return true;
                    } else
                        return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Gestures get the touch only when loading is finished and the channel list is hidden;
     * otherwise views get it as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!loadingView.isShown()
                && mediaController.isChannelListHidden()
                && gestureController != null
                && gestureController.onTouchEvent(event))
            return true;

        return super.dispatchTouchEvent(event);
    }

    /**
     * Reports the playlist of the current channel, so playbackOptions must already be set.
     */
    @Override
    public final long getId() {
        return playbackOptions.getPlaylistId();
    }

    @Override
    public final void refresh() {
        mediaController.getChannelsFragment().refreshAfterUpdate();
    }

    @Override
    public final DialogQueue getDialogQueue() {
        return dialogManager;
    }

    /**
     * Ignored while finishing. On a gain, focus is requested again, and only if it is granted is a
     * missing player created or a stopped one resumed. Controller listeners are reattached and the
     * controls shown even when the request fails. A ducking or transient loss pauses and keeps the
     * player where pausePlayback allows, while a full loss releases it.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (isFinishing())
            return;

        AnalyticsTracker tracker;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                tracker = AnalyticsTracker.getInstance();
                tracker.trackEvent("Video player", "Button", "Audio focus gain");

                AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (am != null){
                    if (am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        if (mediaPlayerRef.get() == null)
                            createPlayer();
                        else if (!mediaPlayerRef.get().isPlaying())
                            playerControl.play();
                    }
                }

                attachControllerListeners(true);
                this.mediaController.showControlsQuietly();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // don't kill playback
                pausePlayback(false);

                tracker = AnalyticsTracker.getInstance();
                tracker.trackEvent("Video player", "Button", "Audio focus loss transient");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pausePlayback(true);

                tracker = AnalyticsTracker.getInstance();
                tracker.trackEvent("Video player", "Button", "Audio focus loss");
                break;
        }
    }

    /**
     * Gesture settings take the long and short screen sides rather than width and height, so they
     * don't swap with rotation: a 1080x1920 display gives 1920 and 1080 in either orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        voutHelper.requestUpdate();

        if (gestureController != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            GestureSettings screenDimension = new GestureSettings(
                    displayMetrics,
                    Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels),
                    Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels),
                    newConfig.orientation);

            gestureController.setSettings(screenDimension);
        }

        mediaController.updateChannelListWidth();
    }

    /**
     * playerHandler and playbackController are built first because VideoLayout and later calls
     * post to them. Only a fresh start takes the URI and channel from the intent; a recreated
     * activity gets them in onRestoreInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        playerHandler = new Handler(playerThread.getLooper(),
                new PlayerMessageHandler(this));
        playbackController = new PlaybackController(playerControl, playerHandler, mediaPlayerRef);

        playbackOptions = PlaybackParams.fromIntent(getIntent());
        videoContainer = (FrameLayout) findViewById(R.id.video_container);

        videoContainer.setOnClickListener(new ControlsClickListener(this));

        mediaController = (MediaControllerFragment)
                getSupportFragmentManager().findFragmentById(R.id.media_controller);

        if (savedInstanceState == null) {
            mediaUri = getIntent().getData();
            mediaController.setChannel(playbackOptions);
        }

		// The overlay surface is stacked as a media overlay with a translucent format, so it draws
		// over the video surface.
		overlaySurface = (SurfaceView) findViewById(R.id.overlay_surface);
		overlaySurface.setZOrderMediaOverlay(true);
        overlaySurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        voutHelper = new VideoLayout(this, videoSurface, overlaySurface, playbackController);

        // The listener chain is built after voutHelper exists, because voutHelper is one of its
        // listeners.
        playerEventListener = new MultiEventListener(new PlayerEventListener(this))
                .addListener(voutHelper)
                .addListener(mediaController);

        loadingView = findViewById(R.id.loading);

        isNewSession = (savedInstanceState == null);
        attachControllerListeners(true);

        // The focus request result isn't checked here; onResume creates the player either way.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null)
            audioManager.requestAudioFocus(
                    this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        VideoOrientation screenOrientation = AppSettings.getInstance(this)
                .getVideoScreenOrientation();

        // Landscape locks to landscape and Auto follows the sensor; any other value keeps the
        // manifest orientation.
        switch (screenOrientation) {
            case Landscape:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Auto:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                break;
        }

        // Right-to-left handling is on only when the device flag for API 17 is set and the default
        // locale is laid out right to left.
        boolean isRtlLayout = (DeviceFeatures.isApi17
                && TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        GestureSettings screenDimension = new GestureSettings(
                displayMetrics,
                Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels),
                Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels),
                getResources().getConfiguration().orientation);

        gestureController = new PlayerGestureHandler(playerControl, screenDimension, isRtlLayout);

        // A stored value of exactly -1 leaves the window's default brightness; any other value is
        // written to the window attributes.
        float brightness = AppSettings.getInstance(this).getVideoPlayerBrightness();
        if (Float.compare(brightness, -1) != 0) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.screenBrightness = brightness;
            getWindow().setAttributes(attr);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mediaController.getMediaControllerView().inflateMenu(getMenuInflater(), menu);
    }

    @Override
    protected void onDestroy() {
        // From API 27 on, the requested orientation is cleared before the activity goes away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The focus listener is turned off before the controls are hidden, so hiding them triggers
        // no focus handling.
        mediaController.getMediaControllerView().setFocusListenerEnabled(false);
        mediaController.hideControls(true, true);

        if (audioManager != null)
            audioManager.abandonAudioFocus(this);
        audioManager = null;

        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return (gestureController != null && gestureController.onGenericMotionEvent(event))
                || super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mediaController.getMediaControllerView().onMenuItemSelected(item);
    }

    /**
     * A finishing activity releases its player here. Otherwise only the position is saved and the
     * player is kept, and createPlayer in onResume then returns early. The dialog queue pauses
     * after the superclass call.
     */
    @Override
    protected void onPause() {
        if (isFinishing()) {
            releasePlayer();
        } else {
            savePlaybackState();
        }

        super.onPause();
        this.dialogManager.pause();
    }

    /**
     * The options travel as Intent extras and are rebuilt the same way they were saved. A missing
     * position reads as -1, and only then is no savedState built.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mediaUri = savedInstanceState.getParcelable("uri");
        playbackOptions = PlaybackParams.fromIntent(
                new Intent().putExtras(savedInstanceState.getBundle("options")));

        mediaController.setChannel(playbackOptions);

        float position = savedInstanceState.getFloat("position", -1);
        if (Float.compare(position, -1) != 0) {
            boolean playing = savedInstanceState.getBoolean("playing");
            savedState = new PlaybackState();
            savedState.playing = playing;
            savedState.position = position;
        }
    }

    /**
     * The player is created before the dialog queue resumes.
     */
    @Override
    protected void onResume() {
        createPlayer();
        this.dialogManager.resume();
        super.onResume();
    }

    /**
     * The position and playing flag are written only while savedState holds a state that hasn't
     * been restored yet.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", mediaUri);
        outState.putBundle("options", playbackOptions.toIntent(new Intent()).getExtras());

        PlaybackState state = this.savedState;
        if (state != null) {
            outState.putBoolean("playing", state.playing);
            outState.putFloat("position", state.position);
        }
    }

    /**
     * Registered here and removed in onStop, so proxy events arrive only while the activity is
     * started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ServerEvents.addListener(this);

        if (isNewSession)
            mediaController.showControlsQuietly();
    }

    /**
     * Stores the current channel as the previous one and sends message 3 to the player thread
     * before the server listener is removed.
     */
    @Override
    protected void onStop() {
        AppSettings.getInstance(this).setPreviousChannel(
                playbackOptions.getNumber(),
                playbackOptions.getPlaylistId());
        this.playerHandler.sendEmptyMessage(3);
        ServerEvents.removeListener(this);
        super.onStop();
    }
}

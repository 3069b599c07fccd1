/*
 * Builds the panel from an inflated layout and sends button, key, seek bar and menu input to the
 * player as small action objects through perform and query. The progress refresh is a
 * self-rescheduling loop: scheduleProgressUpdate posts progressUpdater, and its action calls
 * updateProgress and posts it again while the panel is visible. Hiding the controls cancels the
 * pending ticks, and showing them restarts the loop. attachPlayer must run before any call that
 * uses player. inflateMenu must run before menu items are updated, except the decoding state,
 * which is held as pending until then.
 */
package ru.bellevio.android.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Formatter;
import java.util.Locale;

import ru.bellevio.android.R;
import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.iptv.common.epg.ChannelEntry;
import ru.bellevio.android.iptv.common.icons.ImageLoader;
import ru.bellevio.android.iptv.common.util.ColorTinter;
import ru.bellevio.android.iptv.common.util.NumberedLabel;
import ru.bellevio.android.iptv.common.util.PlaybackParams;
import ru.bellevio.android.player.visibility.VisibilityToggle;
import ru.bellevio.schedule.ProgramSlot;

/**
 * Floating playback panel with toolbar, play/pause, rewind/forward, previous/next and two progress
 * bars; player calls go through PlaybackController, view updates through runOnUiThread.
 */
public class MediaControllerView extends FrameLayout {
    /**
     * Clickable area whose listener comes from setExtraListeners; setEnabled enables and disables
     * it along with the buttons.
     */
    private View touchArea;
    /**
     * Target of FocusAnchorRunnable; its click listener comes from setExtraListeners.
     */
    View focusTarget;
    private ImageView channelLogo;
    /**
     * Found by R.id.info in inflateMenu; its visibility follows whether the player reports
     * multiple audio tracks.
     */
    MenuItem audioTrackMenuItem;
    /**
     * Found by R.id.favorite; its title shows the hardware decoding state, and its clicks go to
     * codecMenuListener.
     */
    private MenuItem codecMenuItem;
    /**
     * Found by R.id.extra in inflateMenu and stays null before that, while updateSubtitlesMenu
     * dereferences it.
     */
    private MenuItem subtitlesMenuItem;
    private TextView titleText;
    TextView subtitleText;

    /**
     * Stored by setExtraListeners and picked by item id in onMenuItemSelected; when one is null,
     * selecting its item does nothing but still returns true.
     */
    private MenuItem.OnMenuItemClickListener audioTrackMenuListener;
    private MenuItem.OnMenuItemClickListener codecMenuListener;
    private MenuItem.OnMenuItemClickListener subtitlesMenuListener;

    /**
     * A null listener leaves the matching side button disabled; see updateSideButtons.
     */
    private OnClickListener previousListener;
    private OnClickListener nextListener;


    /**
     * Runs through runHideCallback on trackball, key and seek input, which skips it when null, and
     * directly from GlobalFocusListener.
     */
    Runnable hideCallback;

    /**
     * bindChannel stores a channel here only when getEpg() returned non-null, and stores null
     * otherwise.
     */
    ChannelEntry streamInfo;

    /**
     * formatTime reuses one builder: the formatter appends to formatBuilder, which is cleared
     * before each format.
     */
    Formatter formatter;
    StringBuilder formatBuilder;

    /**
     * Inflated media_controller layout, added to this view filling it; all subviews are looked up
     * in it.
     */
    View rootView;

    ImageButton playPauseButton;
    ImageButton rewindButton;
    ImageButton fastForwardButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    /**
     * progressBar shows EPG progress, and seekBar is either the draggable SeekBar or the plain
     * position bar, depending on the smooth seek mode; both use a max of 1000.
     */
    ProgressBar progressBar;
    ProgressBar seekBar;
    /**
     * Set by attachPlayer; every method that calls perform or query uses it without a null check.
     */
    PlaybackController player;

    TextView durationText;
    TextView currentTimeText;
    TextView bufferText;
    /**
     * True while the user drags the seek bar; updateProgress returns early and the tick loop stops
     * rescheduling while it is set.
     */
    boolean seeking;
    private View anchorView;
    /**
     * Set to true by setNavigationListeners; initViews hides the previous and next buttons while
     * it is false.
     */
    private boolean hasCustomButtons;

    private Toolbar toolbar;
    /**
     * Support action bar wrapping toolbar, taken after setSupportActionBar; setPlaybackParams
     * writes the title to it only in FULL mode.
     */
    ActionBar actionBar;

    private Context context;
    DateFormat timeFormat;

    /**
     * Each listener keeps a reference to this view and is created during field initialisation,
     * before the constructor runs initViews.
     */
    private final TouchHandler forwardTouchListener = new ForwardTouchListener(this);
    private final TouchHandler rewindTouchListener = new RewindTouchListener(this);
    private final View.OnClickListener playPauseListener = new PlayPauseClickListener(this);

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBarListener(this);
    /**
     * A single shared instance, so removeCallbacks in RemoveProgressRunnable and SeekBarListener
     * cancels every pending tick at once.
     */
    final Runnable progressUpdater = new ProgressUpdater(this);

    /**
     * Visibility of the whole panel, the toolbar and the controls block; setInteractionEnabled
     * sets all three together.
     */
    private VisibilityToggle panelHelper;
    private VisibilityToggle toolbarHelper;
    private VisibilityToggle controlsHelper;

    /**
     * Wall-clock milliseconds from markInteractionTime; setPlaybackParams resets it to 0.
     */
    long lastInteractionTime;
    /**
     * Decoding state set before the menu exists; inflateMenu applies it and clears it.
     */
    private Boolean pendingHardwareDecoding;
    /**
     * Created by setHideCallback; until then setFocusListenerEnabled does nothing.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener;

    /**
     * Updates the progress views from the player state and returns the current position in ms.
     */
    static int updateProgress(MediaControllerView view, PlaybackControls playbackControls) {
        // With no player, nothing is updated and 0 is returned; while seeking, 0 is returned so
        // the thumb is not moved under the user's finger.
        if (view.player != null) {
            if (view.seeking) {
                return 0;
            }
            boolean noEpg = true;
            if (view.streamInfo != null) {
                ProgramSlot epg = view.streamInfo.getEpg();
                // The EPG position is scaled to seekBar's max of 1000, which progressBar shares,
                // and posted to the UI thread.
                int epgProgress = epg.scaledPosition(System.currentTimeMillis(), view.seekBar.getMax());
                view.runOnUiThread(new UpdateProgressRunnable(view, epg, epgProgress));
                noEpg = false;
            }
            int duration = playbackControls.getDuration();
            int position = playbackControls.getPosition();
            Runnable runnable;
            // A positive duration sets the position bar from position over duration; otherwise the
            // seek buttons are disabled, and when EPG progress was already posted only the
            // position is returned.
            if (duration > 0) {
                runnable = new SeekToRunnable(view, position, duration);
            } else {
                view.runOnUiThread(new DisableSeekButtonsRunnable(view));
                if (!noEpg) {
                    return position;
                }
                // Reached only when there is neither a duration nor EPG data.
                runnable = new ShowPlaybackRunnable(view);
            }
            view.runOnUiThread(runnable);
            // The caller uses the position to align the next tick to the next whole second.
            return position;
        }
        return 0;
    }

    static String formatTime(MediaControllerView view, int millis) {
        // Integer division drops the milliseconds: 3725000 ms gives 1:02:05, and 65000 ms gives
        // 01:05 because hours is 0.
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        // Clearing is needed because the formatter appends; without it each result would include
        // all earlier output.
        view.formatBuilder.setLength(0);
        return (hours > 0 ? view.formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                : view.formatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    /**
     * Called from both constructors; the context is cast to AppCompatActivity, so this view must
     * be created inside one.
     */
    private void initViews(Context ctx) {
        context = ctx;
        timeFormat = android.text.format.DateFormat.getTimeFormat(ctx);

        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then added below with MATCH_PARENT layout params.
        rootView = inflate.inflate(R.layout.media_controller, null);

        anchorView = rootView.findViewById(R.id.controls);

        playPauseButton = (ImageButton) rootView.findViewById(R.id.play_pause);
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(playPauseListener);
        }

        rewindButton = (ImageButton) rootView.findViewById(R.id.rewind);
        if (rewindButton != null) {
            rewindButton.setOnClickListener(rewindTouchListener);
            rewindButton.setOnKeyListener(rewindTouchListener);
            rewindButton.setOnTouchListener(rewindTouchListener);
        }

        fastForwardButton = (ImageButton) rootView.findViewById(R.id.fast_forward);
        if (fastForwardButton != null) {
            fastForwardButton.setOnClickListener(forwardTouchListener);
            fastForwardButton.setOnKeyListener(forwardTouchListener);
            fastForwardButton.setOnTouchListener(forwardTouchListener);
        }

        previousButton = (ImageButton) rootView.findViewById(R.id.previous);
        // Side buttons stay hidden unless setNavigationListeners has already marked custom
        // buttons.
        if (previousButton != null && !hasCustomButtons) {
            previousButton.setVisibility(View.GONE);
        }

        nextButton = (ImageButton) rootView.findViewById(R.id.next);
        if (nextButton != null && !hasCustomButtons) {
            nextButton.setVisibility(View.GONE);
        }

        // Starts with the plain position bar; updateSeekBar swaps in the SeekBar when smooth seek
        // is requested.
        setupProgressBar(false);

        durationText = rootView.findViewById(R.id.duration);
        currentTimeText = rootView.findViewById(R.id.current_time);
        bufferText = rootView.findViewById(R.id.buffer);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        touchArea = rootView.findViewById(R.id.touch_area);
        focusTarget = rootView.findViewById(R.id.focus_target);

        AppCompatActivity activity = (AppCompatActivity) getContext();

        final int screenMode = getScreenMode();

        // Appcompat Toolbar
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setEnabled(false);

        // Installing the toolbar makes getSupportActionBar below return a bar that wraps it.
        activity.setSupportActionBar(toolbar);

        actionBar = activity.getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // getScreenMode returns MINI only for a smallest width over 500dp, so the meta layout is
        // shown only on such screens.
        final boolean showMetaLayout = screenMode != ScreenMode.FULL;

        if (showMetaLayout) {
            rootView.findViewById(R.id.meta_layout).setVisibility(VISIBLE);
        }

        // Applies any side-button listeners stored before inflation.
        updateSideButtons();

        titleText = rootView.findViewById(R.id.title);
        subtitleText = rootView.findViewById(R.id.subtitle);
        channelLogo = rootView.findViewById(R.id.channel_logo);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, lp);


        // Hiding the controls runs RemoveProgressRunnable to cancel ticks; showing them runs
        // ShowControlsRunnable, which takes focus if needed and restarts ticks.
        panelHelper = VisibilityToggle.of(this);
        toolbarHelper = VisibilityToggle.of(toolbar);
        controlsHelper = VisibilityToggle.of(anchorView)
                .setShowAction(new ShowControlsRunnable(this))
                .setHideAction(new RemoveProgressRunnable(this));
    }

    public static void updateSeekBar(MediaControllerView view, int progress, boolean smoothSeek) {
        // Swap between the seekable and the plain progress bar when the mode changes
        if (view.seekBar instanceof SeekBar != smoothSeek) {
            // The outgoing bar is hidden before setupProgressBar points seekBar at the other view.
            view.seekBar.setVisibility(GONE);
            view.setupProgressBar(smoothSeek);
        }

        if (view.seekBar != null) {
            view.seekBar.setProgress(progress);
            view.seekBar.setVisibility(VISIBLE);
        }
        if (view.progressBar != null) {
            view.progressBar.setProgress(progress);

            // The EPG bar is made visible only while a channel with EPG data is bound.
            if (view.streamInfo != null) {
                view.progressBar.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Requires the context to be an Activity; the runnable runs at once if already on the UI
     * thread, otherwise it is posted there.
     */
    void runOnUiThread(Runnable runnable) {
        ((Activity) getContext()).runOnUiThread(runnable);
    }

    final void setupProgressBar(boolean smoothSeek) {
        // The EPG bar is looked up and set up only once; later calls only rebind seekBar.
        if (progressBar == null) {
            progressBar = rootView.findViewById(R.id.epg_progress);
            ColorTinter.tintProgressBar(progressBar);
            progressBar.setMax(1000);
            progressBar.setVisibility(streamInfo != null ? VISIBLE : GONE);
        }

        seekBar = rootView.findViewById(smoothSeek ? R.id.seek_bar : R.id.position_progress);
        if (seekBar != null) {
            ColorTinter.tintProgressBar(seekBar);
            // With a max of 1000, progress is per-mille: SeekAction turns progress 250 into a
            // quarter of the duration.
            seekBar.setMax(1000);

            if (seekBar instanceof SeekBar) {
                SeekBar s = ((SeekBar) seekBar);
                s.setOnSeekBarChangeListener(seekBarChangeListener);
                // Each D-pad press moves the thumb 15 of 1000, which is 1.5% of the duration.
                s.setKeyProgressIncrement(15);
            }
        }
    }

    final int getScreenMode() {
        int smallestScreenWidthDp = getContext().getResources().getConfiguration().smallestScreenWidthDp;
        // A smallest width of 600dp gives MINI, 360dp gives FULL, and exactly 500dp gives FULL.
        return smallestScreenWidthDp > 500 ? ScreenMode.MINI : ScreenMode.FULL;
    }

    /**
     * Takes anchor focus only when neither this view nor any descendant has focus, then restarts
     * progress ticks.
     */
    final void showIfFocused() {
        if (!hasFocus()) {
            requestAnchorFocus();
        }

        scheduleProgressUpdate();
    }

    public MediaControllerView(Context context) {
        super(context);
        initViews(context);
    }

    public MediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    final void togglePlayback() {
        player.perform(new TogglePlaybackAction(this));
    }

    /**
     * Returning false leaves touches on the panel's background unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Trackball input counts as interaction but is never consumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        runHideCallback();
        return false;
    }

    /**
     * A null listener clears the click handler and also disables the button.
     */
    private void updateSideButtons() {
        if (previousButton != null) {
            previousButton.setOnClickListener(previousListener);
            previousButton.setEnabled(previousListener != null);
        }

        if (nextButton != null) {
            nextButton.setOnClickListener(nextListener);
            nextButton.setEnabled(nextListener != null);
        }
    }

    @Override
    @Deprecated
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (rewindButton != null) {
            rewindButton.setEnabled(enabled);
            rewindButton.setFocusable(enabled);
        }
        if (fastForwardButton != null) {
            fastForwardButton.setEnabled(enabled);
            fastForwardButton.setFocusable(enabled);
        }
        if (previousButton != null) {
            // Side buttons without a listener stay disabled even when enabled is true.
            previousButton.setEnabled(enabled && previousListener != null);
        }
        if (nextButton != null) {
            nextButton.setEnabled(enabled && nextListener != null);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }

        touchArea.setEnabled(enabled);
        focusTarget.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    final void runHideCallback() {
        if (hideCallback != null) {
            hideCallback.run();
        }
    }

    /**
     * Asks the player about audio tracks and updates audioTrackMenuItem on the UI thread, so it
     * needs inflateMenu to have run first.
     */
    public final void refreshMenuItems() {
        player.perform(new VisibilityAction(this));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (toolbar == null) {
            return;
        }
        Context context = toolbar.getContext();

        // Reads toolbar_height from the toolbar's themed context; 0 means the attribute is missing
        // and leaves the current minimum height.
        TypedArray a = context.obtainStyledAttributes(
                new int[]{R.attr.toolbar_height});
        int newHeight = a.getDimensionPixelSize(0, 0);
        // Each TypedArray is recycled before the variable is reused for the next lookup.
        a.recycle();

        if (newHeight != 0) {
            toolbar.setMinimumHeight(newHeight);
        }

        // Title and subtitle appearances come from the player_toolbar style; a resource id of 0
        // means unset and is skipped.
        a = context.obtainStyledAttributes(R.style.player_toolbar, new int[]{R.attr.toolbar_title_text_appearance});
        final int ownDefaultTitleTextAppearance = a.getResourceId(0, 0);
        a.recycle();

        if (ownDefaultTitleTextAppearance != 0) {
            toolbar.setTitleTextAppearance(context, ownDefaultTitleTextAppearance);
        }

        a = context.obtainStyledAttributes(R.style.player_toolbar, new int[]{R.attr.toolbar_subtitle_text_appearance});
        final int ownDefaultSubtitleTextAppearance = a.getResourceId(0, 0);
        a.recycle();

        if (ownDefaultSubtitleTextAppearance != 0) {
            toolbar.setSubtitleTextAppearance(context, ownDefaultSubtitleTextAppearance);
        }
    }

    /**
     * Menu listeners take effect only through onMenuItemSelected; view listeners are applied at
     * once where the views exist.
     */
    public final void setExtraListeners(View.OnClickListener touchAreaListener,
                                        MenuItem.OnMenuItemClickListener audioTrackListener,
                                        MenuItem.OnMenuItemClickListener codecListener,
                                        MenuItem.OnMenuItemClickListener subtitlesListener,
                                        View.OnClickListener focusTargetListener) {
        if (touchArea != null) {
            touchArea.setOnClickListener(touchAreaListener);
        }

        this.audioTrackMenuListener = audioTrackListener;
        this.codecMenuListener = codecListener;
        this.subtitlesMenuListener = subtitlesListener;

        if (focusTarget != null) {
            focusTarget.setOnClickListener(focusTargetListener);
        }
    }

    /**
     * The listeners and the flag are stored first, and the buttons are rewired and shown only if
     * rootView already exists.
     */
    public final void setNavigationListeners(View.OnClickListener previous, OnClickListener next) {
        previousListener = previous;
        nextListener = next;
        hasCustomButtons = true;
        if (rootView != null) {
            updateSideButtons();
            if (previousButton != null) {
                previousButton.setVisibility(VISIBLE);
            }
            if (nextButton != null) {
                nextButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Creates the focus listener but does not register it; setFocusListenerEnabled(true) does
     * that.
     */
    public final void setHideCallback(Runnable hideCallback) {
        this.hideCallback = hideCallback;
        this.focusListener = new GlobalFocusListener(this);
    }


    public final void bindChannel(ChannelEntry streamInfo) {
        boolean fullUpdate = true;
        // A channel without EPG is treated as no channel, and the player is told unless both the
        // old and new values are empty: null after null skips it, while null after a channel
        // clears streamInfo and notifies.
        if (streamInfo == null || streamInfo.getEpg() == null) {
            if (this.streamInfo == null) {
                fullUpdate = false;
            }
            streamInfo = null;
        }
        this.streamInfo = streamInfo;
        if (fullUpdate) {
            player.perform(new StreamInfoAction(this));
        }
    }

    public final void setPlaybackParams(PlaybackParams p) {
        titleText.setText(NumberedLabel.formatNumbered(p.getNumber(), p.getTitle()));

        ImageLoader.getInstance(getContext()).display(
                p.getTitle(), p.getLogo(), channelLogo
        );

        // Only FULL mode writes the title into the action bar.
        if (actionBar != null && getScreenMode() == ScreenMode.FULL) {
            actionBar.setTitle(p.getTitle());
        }

        // Clears the last interaction time to 0.
        lastInteractionTime = 0;
    }

    /**
     * Stores the player and starts the progress loop at once, taking anchor focus if needed.
     */
    public final void attachPlayer(PlaybackController player) {
        this.player = player;
        showIfFocused();
    }

    public final void setInteractionEnabled(boolean enabled) {
        toolbarHelper.setVisible(enabled);
        controlsHelper.setVisible(enabled);
        panelHelper.setVisible(enabled);
    }

    public final boolean inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.media_controller, menu);
        codecMenuItem = menu.findItem(R.id.favorite);

        // Applies a decoding state that arrived before the menu existed; setHardwareDecodingState
        // clears it once the item is found.
        if (pendingHardwareDecoding != null) {
            setHardwareDecodingState(pendingHardwareDecoding);
        }

        audioTrackMenuItem = menu.findItem(R.id.info);
        subtitlesMenuItem = menu.findItem(R.id.extra);
        return true;
    }

    public final boolean onMenuItemSelected(MenuItem item) {
        MenuItem.OnMenuItemClickListener listener;

        int id = item.getItemId();
        // An item goes to its listener only when one is set; otherwise it falls through to the
        // home check.
        if (id == R.id.favorite && codecMenuListener != null) {
            listener = codecMenuListener;
        } else if (id == R.id.extra && subtitlesMenuListener != null) {
            listener = subtitlesMenuListener;
        } else if (id == R.id.info && audioTrackMenuListener != null) {
            listener = audioTrackMenuListener;
        } else {
            // Home records an analytics event and finishes the activity; every unmatched item
            // still returns true, as handled.
            if (id == android.R.id.home) {
                AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Home");
                ((Activity) getContext()).finish();
            }
            return true;
        }

        listener.onMenuItemClick(item);
        return true;
    }

    /**
     * Needs attachPlayer and inflateMenu first, since it queries player and sets
     * subtitlesMenuItem.
     */
    public final void updateSubtitlesMenu() {
        // The extra (subtitles) item is shown only while the stream has subtitle tracks.
        subtitlesMenuItem.setVisible(player.query(new HasSubtitlesGetter(this)));
    }


    public final boolean setPanelVisible(boolean shown) {
        return panelHelper.setVisible(shown);
    }

    /**
     * Переместить фокус в специальный неизменяющий view.
     */
    public final void requestAnchorFocus() {
        ((Activity) getContext()).runOnUiThread(new FocusAnchorRunnable(this));
    }


    /**
     * Callable from any thread, because the icon update goes through runOnUiThread.
     */
    public final void postStateChange(boolean playing) {
        runOnUiThread(new PlayPauseIconRunnable(this, playing));
    }


    /**
     * Posts one tick; later ticks are scheduled by ProgressUpdateAction itself.
     */
    public final void scheduleProgressUpdate() {
        post(progressUpdater);
    }

    public final void setHardwareDecodingState(boolean hardwareDecoding) {
        // Stored first so the state survives when the menu item does not exist yet; it is cleared
        // below once the title is applied.
        pendingHardwareDecoding = hardwareDecoding;

        if (codecMenuItem != null) {
            if (hardwareDecoding) {
                codecMenuItem.setTitle(R.string.favorite_on);
            } else {
                codecMenuItem.setTitle(R.string.favorite_off);
            }

            pendingHardwareDecoding = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first ACTION_DOWN acts; repeats and ACTION_UP are still consumed for media
        // keys.
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_SPACE:
                if (uniqueDown) {
                    AnalyticsTracker.getInstance().trackEvent("Video player", "Key", "PlayPause");
                    togglePlayback();
                    runHideCallback();
                    if (playPauseButton != null) {
                        playPauseButton.requestFocus();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (uniqueDown) {
                    player.perform(new PlayKeyAction(this));
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (uniqueDown) {
                    player.perform(new PauseKeyAction(this));
                }
                return true;
            // Volume and camera keys go to normal dispatch without running hideCallback.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_CAMERA:
                return super.dispatchKeyEvent(event);
            default:
                // Any other key counts as interaction on its first press, then is dispatched
                // normally.
                if (uniqueDown) {
                    runHideCallback();
                }
                return super.dispatchKeyEvent(event);
        }
    }

    public final void setFocusListenerEnabled(boolean b) {
        if (focusListener == null) {
            return;
        }
        ViewTreeObserver observer = getViewTreeObserver();
        // Removing first means enabling twice never registers the listener twice.
        observer.removeOnGlobalFocusChangeListener(focusListener);
        if (b) {
            observer.addOnGlobalFocusChangeListener(focusListener);
        }
    }

    public final boolean isPanelVisible() {
        return panelHelper.isVisible();
    }

    public final boolean isControlsVisible() {
        return controlsHelper.isVisible();
    }

    /**
     * Runs SyncPlayStateAction against the player; SeekBarListener calls this after a drag ends.
     */
    public final void syncPlayState() {
        player.perform(new SyncPlayStateAction(this));
    }

    /**
     * Reports this class's own name to accessibility services instead of FrameLayout's.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return MediaControllerView.class.getName();
    }

    /**
     * Records wall-clock milliseconds; setPlaybackParams resets this to 0.
     */
    public final void markInteractionTime() {
        lastInteractionTime = System.currentTimeMillis();
    }

}

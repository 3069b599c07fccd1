/*
 * Controls the player's on-screen overlay: a media controller view and a child channel-list
 * fragment, shown and hidden in response to keys, scrolling, channel changes and VLC player
 * events. A main-looper Handler carries the delayed hides, and scheduleAutoHide clears and re-arms
 * them, so using the overlay restarts a 5000 ms countdown. onCreateView must run before
 * onActivityCreated. That method wires the host's PlaybackController into the view and registers
 * the adapter listener. The host activity is cast to PlayerHost and ChannelHost. playbackParams
 * holds the playing channel and is set only through setChannel.
 */
package ru.bellevio.android.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer.Event;
import org.videolan.libvlc.MediaPlayer.EventListener;
import org.videolan.libvlc.VLCEvent;

import ru.bellevio.android.iptv.common.ChannelsListRecyclerFragment;
import ru.bellevio.android.iptv.common.ChannelHost;
import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.KeyMode;
import ru.bellevio.android.iptv.common.util.PlaybackParams;
import ru.bellevio.android.iptv.common.widget.recycler.ImprovedRecyclerView;
import ru.bellevio.android.iptv.common.widget.recycler.TrackSelectionAdapter;
import ru.bellevio.android.player.keypad.ChannelNumberDialog;
import ru.bellevio.android.iptv.common.AnimIds;
import ru.bellevio.android.iptv.common.ColorIds;
import ru.bellevio.android.iptv.common.DimenIds;
import ru.bellevio.android.iptv.common.LayoutIds;
import ru.bellevio.android.resources.WidgetIds;

public class MediaControllerFragment extends Fragment implements EventListener {

	private final static String TAG = MediaControllerFragment.class.getSimpleName();

	/**
	 * Runs when the controller view is used (keys, focus, play/pause). It restarts the hide timer,
	 * so the controls stay up while they are used.
	 */
	private final Runnable hideCallback = () -> scheduleAutoHide(true);

	/**
	 * Runs after the channel list's hide transaction commits. It cancels both pending control
	 * hides and arms none, so closing the list leaves the controls as they are.
	 */
	private final Runnable hideCommitAction = () -> scheduleAutoHide(false);

    /**
     * Runs on the main looper, so hides touch views on the UI thread. Message 2 hides the controls
     * and enters fullscreen, and message 3 hides the channel list. Returning false for other codes
     * leaves them to the Handler's own handleMessage.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), (msg) -> {
        switch (msg.what) {
            case 1 -> hideControls(true, false);
            case 2 -> hideControls(false, true);
            case 3 -> hideChannelList();
            default -> {
                return false;
            }
        }
        return true;
    });

    /**
     * Serves both as the set of keys that may switch channels or show the controls in handleKey,
     * and as the label in analytics events. For example, KEYCODE_DPAD_UP is logged as "Next
     * channel (key up)" when the key mode maps it to next.
     */
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();

    static {
        KEY_NAMES.put(KeyEvent.KEYCODE_DPAD_DOWN, "down");
        KEY_NAMES.put(KeyEvent.KEYCODE_DPAD_UP, "up");
        KEY_NAMES.put(KeyEvent.KEYCODE_DPAD_LEFT, "left");
        KEY_NAMES.put(KeyEvent.KEYCODE_DPAD_RIGHT, "right");
        KEY_NAMES.put(KeyEvent.KEYCODE_CHANNEL_DOWN, "channel_down");
        KEY_NAMES.put(KeyEvent.KEYCODE_CHANNEL_UP, "channel_up");
    }

	private final OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // With auto-hide on, each scroll step re-arms the 5000 ms hide. With it off, the 0
            // delay cancels any pending hide, so the controls stay up.
            showControlsFor(AppSettings.getInstance(getContext()).isAutohideChannelsList() ? 5000 : 0);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Any drag or fling counts as use, so the controller accepts input and records when it
            // was last touched.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                controllerView.setInteractionEnabled(true);
                controllerView.markInteractionTime();
            }
        }

    };

	/**
	 * True only when the device reports no phone type and DeviceFeatures.isApi17 is false;
	 * fullscreen then keeps the navigation bar. A null TelephonyManager leaves it false.
	 */
	boolean isNotPhone;
	MediaControllerView controllerView;
	/**
	 * Set on the first video output and cleared on the next time change, so the controller's
	 * interaction time is marked once per start of playback.
	 */
	private boolean showAfterPlay;
	private PlaybackParams playbackParams;

	PlaybackController playbackController;

    /**
     * Only whether delay is zero matters. A nonzero value arms the fixed 5000 ms hide, and zero
     * cancels pending hides, so the controls stay until hidden explicitly. Leaving fullscreen is
     * posted to the UI thread because callers include scroll and key paths.
     */
    private void showControlsFor(int delay) {
        controllerView.setFocusListenerEnabled(true);
        requireActivity().runOnUiThread(() -> setFullscreen(false));
        scheduleAutoHide(delay != 0);
    }

    // Hides the status bar and, unless the device has no telephony, the navigation bar
    private void setFullscreen(boolean fullscreen) {
        // On API 16 and up, the layout flags keep the content laid out as if the bars were hidden,
        // so showing or hiding the bars does not resize the video.
        boolean layoutFlags = DeviceFeatures.isApi16;
        int visibility = 0;
        int hideFlags;
        if (layoutFlags) {
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            hideFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        } else {
            hideFlags = 0;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                hideFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                // Devices with telephony, or those where DeviceFeatures.isApi17 is set,
                // also hide the navigation bar.
                if (!isNotPhone) {
                    hideFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    if (DeviceFeatures.isApi19) {
                        visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                    }
                    if (DeviceFeatures.isApi16) {
                        visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    }
                }
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // When isNotHtcOneSeries is false, only the layout, immersive and fullscreen flags are
            // applied, never the hide or low-profile ones. Example: a phone on API 19 going
            // fullscreen on other devices gets LAYOUT_STABLE, LAYOUT_FULLSCREEN, IMMERSIVE and
            // FULLSCREEN, plus LAYOUT_HIDE_NAVIGATION, LOW_PROFILE and HIDE_NAVIGATION.
            int flags = DeviceFeatures.isNotHtcOneSeries ? visibility | hideFlags : visibility;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Both hide messages are cleared first, so at most one delayed hide is pending. With repeat,
     * the countdown restarts at 5000 ms; without it, nothing hides the controls until a later
     * call.
     */
    private void scheduleAutoHide(boolean repeat) {
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (repeat) {
            handler.sendEmptyMessageDelayed(2, 5000);
        }
    }

    /**
     * Rebinds the guide entry for the playing channel and restarts the progress refresh, so
     * playbackParams must already be set.
     */
    private void updateUi() {
        bindCurrentChannel();
        controllerView.scheduleProgressUpdate();
    }

    /**
     * Needs playbackParams to be set. The guide entry is that of the playing channel's row in this
     * list, found by its number: the launcher's tab may hold other rows. None until the list has it.
     */
    final void bindCurrentChannel() {
        TrackSelectionAdapter adapter = channelsFragment.getAdapter();
        int position = adapter.getPositionForNumber(playbackParams.getNumber());
        controllerView.bindChannel(position < 0 ? null : adapter.getProgram(position));
    }

    public final ChannelsListRecyclerFragment getChannelsFragment() {
        return channelsFragment;
    }

    ChannelsListRecyclerFragment channelsFragment;

	/**
	 * Registered as a pending adapter action in onActivityCreated. It does nothing while the
	 * activity is detached or finishing. Otherwise it rebinds the guide entry once the adapter can
	 * supply it, and restarts the auto-hide if the list is on screen and the setting asks for it.
	 */
	private Runnable adapterListener = () -> {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity.isFinishing())
                return;

            bindCurrentChannel();

            if (!channelsFragment.isHidden()) {
                AppSettings appSettings = AppSettings.getInstance(getContext());
                if (appSettings.isAutohideChannelsList()) {
                    scheduleAutoHide(true);
                }
            }
        }
    };

    /**
     * Does nothing while the activity is detached or finishing.
     */
    public final void setChannel(PlaybackParams pp) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity.isFinishing())
                return;

            // A null pp, or the current channel again, is ignored, so repeated calls for the same
            // channel do nothing. Positions are no identity: the launcher's tab and this list may
            // hold different rows.
            if (pp != null && (playbackParams == null || !pp.isSameChannel(playbackParams))) {

                // Selects the channel by its number, which the adapter maps to its row, and scrolls to
                // it; track choices are saved for the selected row.
                channelsFragment.getAdapter().selectPosition(pp.getNumber());

                // Must be assigned before updateUi, because bindCurrentChannel reads the number
                // from this field.
                playbackParams = pp;

                // When the list does not show all content, it is narrowed to the new channel's
                // playlist, category and favourites, so it matches the source of the channel.
                if (!AppSettings.getInstance(getContext()).isChannelListContentAll()) {
                    channelsFragment.setArgs(
                            playbackParams.getPlaylistId(),
                            playbackParams.getCategory(),
                            playbackParams.isFavorites());
                }

                controllerView.setPlaybackParams(pp);

                updateUi();
            }
        }
    }
	
	/**
	 * Does nothing when minimalFooter is true. Otherwise, focus handling and input are turned off
	 * only if the controls were visible, and the panel is closed. Fullscreen is entered only when
	 * animate is set; showChannelList passes false, so the system bars stay while the list is
	 * open.
	 */
	public final void hideControls(boolean minimalFooter, boolean animate) {
		if (!minimalFooter) {
			if (controllerView.isControlsVisible()) {
				controllerView.setFocusListenerEnabled(false);
				controllerView.setInteractionEnabled(false);
			}

			if (controllerView.isPanelVisible())
				controllerView.setPanelVisible(minimalFooter);

            FragmentActivity activity = getActivity();
            if (animate && activity != null) {
                activity.runOnUiThread(() -> setFullscreen(true));
            }
        }
    }

    /**
     * Returns true when the key was consumed. The stages run in order: digits, then the named
     * direction and channel keys, then media and back keys, and last the last-channel key. Each
     * stage runs only if the previous ones left result false.
     */
    public final boolean handleKey(final int keyCode, final KeyEvent event) {
        final FragmentActivity activity = getActivity();
        if (activity == null)
            return false;

        // Digit keys open the channel-number dialog, seeded with the key and the highest number.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            ((ChannelHost) activity)
                    .getDialogQueue()
                    .show(ChannelNumberDialog.newInstance(keyCode, getMaxChannelNumber()));

            return true;
        }

        boolean result;
        String name = KEY_NAMES.get(keyCode);
        if (name != null) {
            // While the list or the controls are up, these keys drive the overlay. showControls
            // then returns false because the controls are already visible, so the key falls
            // through and stays unconsumed for focus navigation.
            if (!channelsFragment.isHidden() || controllerView.isControlsVisible()) {
                result = showControls(true);
            } else {
                // With the overlay hidden, the key mode from the settings decides. DISABLED, or a
                // key the mode does not map, just shows the controls; true selects the next
                // channel and false the previous one.
                KeyMode mode = AppSettings.getInstance(getContext()).getDpadSwitchChannels();
                if (mode == KeyMode.DISABLED) {
                    result = showControls(true);
                } else {
                    Boolean next = mode.mapKey(keyCode);
                    if (next != null) {
                        result = true;
                        onUserInteraction();
                        AnalyticsTracker tracker;
                        String format;
                        if (next) {
                            channelsFragment.selectNext();
                            tracker = AnalyticsTracker.getInstance();
                            format = "Next channel (key %s)";
                        } else {
                            channelsFragment.selectPrevious();
                            tracker = AnalyticsTracker.getInstance();
                            format = "Prev channel (key %s)";
                        }
                        tracker.trackEvent("Video player", "Key", String.format(format, name));
                    } else {
                        result = showControls(true);
                    }
                }
            }
        } else {
            result = false;
        }

        // Keys not consumed above reach these cases, including direction keys that only refreshed
        // the controls; direction keys then end in default.
        if (!result) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_NEXT -> {
                    onUserInteraction();
                    channelsFragment.selectNext();
                    AnalyticsTracker.getInstance().trackEvent("Video player", "Key", "Next channel (media key)");
                    result = true;
                }
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                    onUserInteraction();
                    channelsFragment.selectPrevious();
                    AnalyticsTracker.getInstance().trackEvent("Video player", "Key", "Prev channel (media key)");
                    result = true;
                }
                case KeyEvent.KEYCODE_MEDIA_REWIND -> {
                    playbackController.perform(new SeekBackwardKeyAction(this));
                    AnalyticsTracker.getInstance().trackEvent("Video player", "Key", "Seek backward");
                }
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                    playbackController.perform(new SeekForwardKeyAction(this));
                    AnalyticsTracker.getInstance().trackEvent("Video player", "Key", "Seek forward");
                }
                // Back closes the innermost overlay first: the channel list, then the controls
                // when the view is enabled and not in touch mode. With nothing to close, it
                // finishes the activity and returns at once.
                case KeyEvent.KEYCODE_BACK -> {
                    final boolean closedOverlay;

                    if (!channelsFragment.isHidden()) {
                        hideChannelList();
                        closedOverlay = true;
                    } else if (controllerView.isEnabled()) {
                        View view = getView();
                        if (view == null || !view.isInTouchMode()) {
                            hideControls(false, true);
                            closedOverlay = true;
                        } else {
                            closedOverlay = false;
                        }
                    } else {
                        closedOverlay = false;
                    }

                    if (closedOverlay) {
                        result = true;
                    } else {
                        activity.finish();
                        return true;
                    }
                }
                case KeyEvent.KEYCODE_DPAD_CENTER,
                        KeyEvent.KEYCODE_ENTER -> result = showControls(true);
                default -> result = false;
            }
        }

        // Works only when the host's id equals the saved previous playlist id. The jump runs once,
        // on the first ACTION_DOWN; repeats and the key-up are still consumed, so they do not
        // reach the system.
        if (!result && keyCode == KeyEvent.KEYCODE_LAST_CHANNEL) {
            boolean startedAction = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
            AppSettings appSettings = AppSettings.getInstance(getContext());

            ChannelHost videoActivity = (ChannelHost) getActivity();

            if (videoActivity.getId() == appSettings.getPreviousPlaylistId()) {
                if (startedAction) {
                    int previous = appSettings.getPreviousChannelNumber();
                    channelsFragment.selectChannelNumber(previous);
                    showControls(false);

                    AnalyticsTracker.getInstance().trackEvent("Video player", "Key", "Jump previous channel");
                }
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns false, and changes nothing, while the channel list is shown. Returns true only when
     * the controls were hidden and the controller disabled; then anchor focus is requested and,
     * for manual calls, "Show media UI" is tracked. In every case past the first check, the hide
     * timer is reset.
     */
    public final boolean showControls(int timeout, boolean manual) {
        if (!channelsFragment.isHidden())
            return false;
        
        boolean focus = false;
        boolean controlsVisible = controllerView.isControlsVisible();
        if (!controlsVisible) {
            focus = !controllerView.isEnabled();
            controllerView.setInteractionEnabled(true);
            if (focus) {
                controllerView.requestAnchorFocus();
                if (manual)
                    AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Show media UI");
            }
        }

        showControlsFor(timeout);

        return focus;
    }

    public final boolean showControls(boolean manual) {
        return showControls(5000, manual);
    }

    /**
     * Closes the controls without fullscreen, scrolls the list to its selected row and fades the
     * list in. The commit throws IllegalStateException once the activity's state is saved, so the
     * error is only logged.
     */
    public final void showChannelList() {
        if (channelsFragment.isHidden()) {
            hideControls(false, false);

            try {
                channelsFragment
                        .getAdapter().scrollToSelected(true, true);
                getChildFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(AnimIds.fade_in, AnimIds.fade_out)
                        .show(channelsFragment)
                        .commit();
            } catch (IllegalStateException e) {
                Log.e(TAG, "When show: " + e);
            }

            ImprovedRecyclerView recyclerView = channelsFragment.getRecyclerView();
            // Removing first keeps the listener registered once, even when the list is shown
            // repeatedly.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * After a channel switch, the list closes 500 ms later if auto-hide is on. A new switch within
     * that time drops the pending hide and starts the 500 ms again.
     */
    public final void onChannelChanged(PlaybackParams pp) {
        setChannel(pp);

        if (!channelsFragment.isHidden()) {
            AppSettings appSettings = AppSettings.getInstance(getContext());
            if (appSettings.isAutohideChannelsList()) {
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 500);
            }
        }
	}

	public final void hideChannelList() {
		if (!channelsFragment.isHidden()) {
		    // Detached before hiding, so scrolls during the fade-out do not re-arm the controls.
		    channelsFragment.getRecyclerView().removeOnScrollListener(scrollListener);
			try {
				getChildFragmentManager()
					.beginTransaction()
					.setCustomAnimations(AnimIds.fade_in, AnimIds.fade_out)
					.hide(channelsFragment)
					.runOnCommit(hideCommitAction)
					.commit();
			} catch (IllegalStateException e) {
				Log.e(TAG, "When hide: " + e);
			}
		}
	}

    /**
     * getDimension returns pixels as a float, truncated here. The list's view must already exist.
     */
    public final void updateChannelListWidth() {
        ViewGroup.LayoutParams params = channelsFragment.getView().getLayoutParams();
        params.width = (int) getResources().getDimension(DimenIds.dimenPadding);
        channelsFragment.getView().setLayoutParams(params);
    }

    /**
     * Opens the panel and restarts the 5000 ms hide. Key-driven channel switches call it first, so
     * the switch is visible on screen.
     */
    public final void onUserInteraction() {
        controllerView.setPanelVisible(true);
        scheduleAutoHide(true);
    }

    /**
     * Same as showControls(false), so no analytics event is tracked.
     */
    public final boolean showControlsQuietly() {
        return showControls(false);
    }

    public final void hideControls() {
        hideControls(false, true);
    }

    /**
     * An open list is closed first; otherwise visible controls are hidden with fullscreen;
     * otherwise the controls are shown as a manual action.
     */
    public final void toggleControls() {
        if (!channelsFragment.isHidden()) {
            hideChannelList();
        } else if (controllerView.isControlsVisible()) {
            hideControls(false, true);
        } else {
            showControls(true);
        }
    }

    /**
     * Scans every row, since rows need not be sorted by number. Example: numbers 3, 17 and 9 give
     * 17, and an empty list gives 0.
     */
    private int getMaxChannelNumber() {
        TrackSelectionAdapter adapter = channelsFragment.getAdapter();
        int max = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            max = Math.max(max, adapter.getNumber(adapter.getCursorAt(i)));
        }
        return max;
    }

    public final boolean isChannelListHidden() {
        return channelsFragment.isHidden();
    }

    @Deprecated
    public final MediaControllerView getMediaControllerView() {
        return controllerView;
    }

    /**
     * Runs after onCreateView, so controllerView and channelsFragment are set. The activity must
     * implement PlayerHost. Ends with the controls up for 5000 ms and the list hidden.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = requireActivity();

        playbackController = ((PlayerHost) activity).getPlaybackController();
        controllerView.attachPlayer(playbackController);

        channelsFragment.getAdapter().addPendingAction(adapterListener);

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as having telephony.
        boolean noTelephony = tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
        isNotPhone = noTelephony && !DeviceFeatures.isApi17;

        showControlsFor(5000);
        hideChannelList();
    }

    @Override
    public void onDestroy() {
        // Hides still queued would run on a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The channelsList child fragment comes from the inflated layout, so it can be found right
        // after inflation. The navigation arrows step through the list, and the hide callback
        // restarts the timer on use.
        View view = inflater.inflate(LayoutIds.idList, container, false);
        controllerView = view.findViewById(WidgetIds.mediaController);
        channelsFragment =
                (ChannelsListRecyclerFragment) getChildFragmentManager().findFragmentById(WidgetIds.channelsList);

        controllerView.setNavigationListeners(v -> channelsFragment.selectPrevious(),
                v -> channelsFragment.selectNext());
        controllerView.setHideCallback(hideCallback);

        return view;
    }

    @Override
    public void onEvent(VLCEvent event) {
        // The cast to the MediaPlayer event lets track-change details be read.
        Event ev = (Event) event;
        switch (event.type) {
            // On the first video output, the channel and progress are refreshed and the next time
            // change is flagged.
            case org.videolan.libvlc.MediaPlayer.Event.Vout -> {
                showAfterPlay = true;
                updateUi();
            }
            case org.videolan.libvlc.MediaPlayer.Event.TimeChanged -> {
                if (showAfterPlay) {
                    showAfterPlay = false;
                    controllerView.markInteractionTime();
                }
            }
            // A new audio track refreshes the menu items, and a new subtitle track refreshes the
            // subtitles menu; other track types are ignored.
            case org.videolan.libvlc.MediaPlayer.Event.ESAdded -> {
                if (ev.getEsChangedType() == Media.Track.Type.Audio) {
                    controllerView.refreshMenuItems();
                } else if (ev.getEsChangedType() == Media.Track.Type.Text) {
                    controllerView.updateSubtitlesMenu();
                }
            }
            case org.videolan.libvlc.MediaPlayer.Event.Playing -> {
                controllerView.scheduleProgressUpdate();
                controllerView.postStateChange(true);
            }
            // Paused and stopped both report the not-playing state through postStateChange(false).
            case org.videolan.libvlc.MediaPlayer.Event.Paused,
                    org.videolan.libvlc.MediaPlayer.Event.Stopped -> controllerView.postStateChange(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        channelsFragment.getView().setBackgroundResource(ColorIds.colorAccent);
    }
}

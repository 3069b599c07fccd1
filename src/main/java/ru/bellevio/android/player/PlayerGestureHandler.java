package ru.bellevio.android.player;

import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Maps vertical swipes to volume or brightness by screen side; the middle band does nothing.
 */
public final class PlayerGestureHandler {

	private int state = GestureState.IDLE;
	private float downY = 0f;
	private float lastY = -1f;
	private float lastX = -1f;
	private final PlaybackControls playbackControls;
	private GestureSettings settings;
	private final boolean inverted;

	public PlayerGestureHandler(PlaybackControls playbackControls, GestureSettings gestureSettings, boolean inverted) {
		this.playbackControls = playbackControls;
		this.settings = gestureSettings;
		this.inverted = inverted;
	}

	public void setSettings(GestureSettings settings) {
		this.settings = settings;
	}

	public boolean onTouchEvent(MotionEvent event) {
		final float dx;

		// -1 marks no touch in progress, so the first event after ACTION_UP yields zero deltas.
		if (lastX != -1 && lastY != -1) {
			dx = event.getRawX() - lastX;
		} else {
			dx = 0F;
		}

		final float dy;
		// Like dx, dy is 0 while no touch is in progress; a purely vertical move gives an infinite
		// ratio and counts as vertical below.
		if (lastX != -1 && lastY != -1) {
			dy = event.getRawY() - lastY;
		} else {
			dy = 0F;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = event.getRawY();
			state = GestureState.IDLE;
			lastX = event.getRawX();
			break;

		case MotionEvent.ACTION_MOVE:
			if (state == GestureState.LOCKED) {
				return false;
			}

			// also skips the move when the ratio is not a number
			if (!(Math.abs(dy / dx) > 2)) {
				break;
			}

			// Tiny moves return unconsumed without updating lastX and lastY, so they add up until
			// large enough.
			if (Math.abs(dy / settings.scale) < 0.05) {
				return false;
			}

			lastY = event.getRawY();
			lastX = event.getRawX();

			// Right of 4/7 of the width is the volume band, left of 3/7 the other; width 700 gives
			// above 400 or below 300.
			final boolean volumeNeeded = lastX * 7 > settings.metrics.widthPixels * 4;
			final boolean screenLightnessNeeded = volumeNeeded ? false :
				lastX * 7 < settings.metrics.widthPixels * 3;
			if (!screenLightnessNeeded && !volumeNeeded) {
				break;
			}

			// inverted swaps the bands. A failed changeVolume locks the swipe, and one gesture
			// never switches between volume and brightness.
			if (volumeNeeded ^ inverted) {
				if (state == GestureState.IDLE || state == GestureState.VOLUME) {
					final float newVolume = -dy / settings.metrics.heightPixels;
					state = playbackControls.changeVolume(newVolume) ? GestureState.VOLUME :
						GestureState.LOCKED;
				}
			} else if (state == GestureState.IDLE || state == GestureState.BRIGHTNESS) {
				playbackControls.changeBrightness(-dy / settings.scale);
				state = GestureState.BRIGHTNESS;
			}
			break;

		case MotionEvent.ACTION_UP:
			// Only LOCKED is reset here; VOLUME or BRIGHTNESS stays until the next ACTION_DOWN, so
			// the up event reports as handled.
			if (state == GestureState.LOCKED) {
				state = GestureState.IDLE;
			}
			lastX = -1f;
			lastY = -1f;
			break;

		default:
			break;
		}

		return state != GestureState.IDLE;
	}

	/**
	 * Mouse wheel: source bit 0x2 is SOURCE_CLASS_POINTER, action 8 ACTION_SCROLL, axis 9
	 * AXIS_VSCROLL; negative lowers volume.
	 */
	public boolean onGenericMotionEvent(MotionEvent motionevent) {
		if ((motionevent.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0
				&& motionevent.getAction() == MotionEvent.ACTION_SCROLL) {
			if (motionevent.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0F) {
				playbackControls.volumeDown();
			} else {
				playbackControls.volumeUp();
			}
			return true;
		} else {
			return false;
		}
	}
}

/*
 * Runnable that shows a known position on the controller view: it clears the buffering text,
 * clamps the position to the range 0 to duration, sizes both bars to duration / 1000, moves the
 * seek bar proportionally, re-enables the seek buttons and fills both time labels.
 */
package ru.bellevio.android.player;

import android.view.View;
import android.widget.SeekBar;

final class SeekToRunnable implements Runnable {
	final MediaControllerView view;
	final int position;
	final int duration;

	SeekToRunnable(final MediaControllerView view, final int position, final int duration) {
		this.view = view;
		this.position = position;
		this.duration = duration;
	}

	@Override
	public void run() {
		view.bufferText.setText(null);
		view.bufferText.setVisibility(View.INVISIBLE);
		view.actionBar.setSubtitle(null);

		// For example, position 5000 with duration 3000 clamps to 3000, and -200 clamps to 0; the
		// zero check runs last, so it wins.
		int clamped = position;
		if (position > duration) {
			clamped = duration;
		}
		if (position < 0) {
			clamped = 0;
		}
		// The maxima are reset only when duration / 1000 has changed, so repeated calls with the
		// same duration leave the bars as they are.
		if (view.seekBar.getMax() != duration / 1000) {
			view.seekBar.setMax(duration / 1000);
			view.progressBar.setMax(duration / 1000);
			// use a fixed step for key seeking
			if (view.seekBar instanceof SeekBar) {
				((SeekBar) view.seekBar).setKeyProgressIncrement(15);
			}
		}
		// Long math: max 3600, clamped 1,800,000, duration 3,600,000 gives 6.48e9 before dividing
		// to 1800. Duration 0 throws ArithmeticException.
		long pos = ((long) view.seekBar.getMax() * clamped / duration);
		MediaControllerView.updateSeekBar(view, (int) pos, true);

		if (view.rewindButton != null) {
			view.rewindButton.setEnabled(true);
			view.rewindButton.setFocusable(true);
		}
		if (view.fastForwardButton != null) {
			view.fastForwardButton.setEnabled(true);
			view.fastForwardButton.setFocusable(true);
		}
		view.durationText.setText(MediaControllerView.formatTime(view, duration));
		view.currentTimeText.setText(MediaControllerView.formatTime(view, clamped));
	}
}

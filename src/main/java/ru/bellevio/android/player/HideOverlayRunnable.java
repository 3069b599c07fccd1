/*
 * Runnable that hides the fragment's controls when run, so that hiding can be posted for later.
 */
package ru.bellevio.android.player;

final class HideOverlayRunnable implements Runnable {
	final MediaControllerFragment fragment;

	HideOverlayRunnable(MediaControllerFragment mediaControllerfragment) {
		fragment = mediaControllerfragment;
	}

	@Override
	public void run() {
		fragment.hideControls();
	}
}

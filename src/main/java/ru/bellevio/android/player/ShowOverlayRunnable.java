/*
 * Runnable that calls showControls(false) on the fragment, so showing the controls can be posted
 * for later.
 */
package ru.bellevio.android.player;

final class ShowOverlayRunnable implements Runnable {
	final MediaControllerFragment fragment;

	ShowOverlayRunnable(MediaControllerFragment mediaControllerfragment) {
		fragment = mediaControllerfragment;
	}

	@Override
	public void run() {
		fragment.showControls(false);
	}
}

package ru.bellevio.android.player;

/**
 * Runnable wrapper so a controls refresh can be scheduled for later.
 */
final class ControlsRefreshRunnable implements Runnable {
	final MediaControllerFragment fragment;

	ControlsRefreshRunnable(MediaControllerFragment mediaControllerFragment) {
		fragment = mediaControllerFragment;
	}

	@Override
	public void run() {
		fragment.controllerView.scheduleProgressUpdate();
	}
}

package ru.bellevio.android.player;

/**
 * Runnable wrapper so a controls refresh can be scheduled for later.
 */
final class RefreshTask implements Runnable {
    final MediaControllerFragment fragment;

    RefreshTask(MediaControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.controllerView.scheduleProgressUpdate();
    }
}

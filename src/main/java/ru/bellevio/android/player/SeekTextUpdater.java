package ru.bellevio.android.player;

/**
 * Shows the seek target time on the UI thread before the next progress update.
 */
final class SeekTextUpdater implements Runnable {

    final SeekAction owner;
    final long time;

    SeekTextUpdater(SeekAction seekAction, long time) {
        owner = seekAction;
        this.time = time;
    }

    @Override
    public final void run() {
        // Runs through runOnUiThread, so views are touched on the UI thread.
        owner.owner.controller.currentTimeText.setText(
                MediaControllerView.formatTime(owner.owner.controller, (int) time));
    }
}

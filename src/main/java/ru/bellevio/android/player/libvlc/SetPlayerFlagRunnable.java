package ru.bellevio.android.player.libvlc;

/**
 * Writes the captured flag into the media controller's options when run.
 */
final class SetPlayerFlagRunnable implements Runnable {

    final VlcVideoActivity activity;
    final boolean flag;

    SetPlayerFlagRunnable(VlcVideoActivity vlcVideoActivity, boolean z) {
        this.activity = vlcVideoActivity;
        this.flag = z;
    }

    @Override
    public final void run() {
        this.activity.mediaController.getOptions().setFlag(this.flag);
    }
}

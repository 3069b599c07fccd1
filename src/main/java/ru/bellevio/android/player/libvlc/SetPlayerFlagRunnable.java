package ru.bellevio.android.player.libvlc;

/**
 * Shows the captured hardware-decoding flag on the controller's codec menu item when run.
 */
final class SetPlayerFlagRunnable implements Runnable {

    final VlcVideoActivity activity;
    final boolean flag;

    SetPlayerFlagRunnable(VlcVideoActivity vlcVideoActivity, boolean hardwareDecoding) {
        this.activity = vlcVideoActivity;
        this.flag = hardwareDecoding;
    }

    @Override
    public final void run() {
        this.activity.mediaController.getMediaControllerView().setHardwareDecodingState(this.flag);
    }
}

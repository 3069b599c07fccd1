/*
 * Wraps a ChannelHost and forwards every call unchanged except playChannel. For a channel flagged
 * for parental control, playChannel queues a PIN dialog that carries the play request instead of
 * playing.
 */
package ru.bellevio.android.iptv.common.parent;

import ru.bellevio.android.iptv.common.ChannelHost;
import ru.bellevio.android.iptv.common.dialog.DialogQueue;
import ru.bellevio.android.iptv.common.util.PlaybackParams;

/**
 * Passes everything on to the host, but asks for the PIN before a locked channel plays.
 */
public final class ParentalControlChannelPlayDecorator implements ChannelHost {
    private final ChannelHost host;

    public ParentalControlChannelPlayDecorator(ChannelHost host) {
        this.host = host;
    }

    @Override
    public final long getId() {
        return host.getId();
    }

    @Override
    public final void chooseIcon(String channelName) {
        host.chooseIcon(channelName);
    }

    @Override
    public final void showSchedule(long id, String name) {
        host.showSchedule(id, name);
    }

    @Override
    public final void refresh() {
        host.refresh();
    }

    @Override
    public final void toggleParentalControl(int position) {
        host.toggleParentalControl(position);
    }

    @Override
    public final boolean canChooseIcon() {
        return host.canChooseIcon();
    }

    @Override
    public final boolean hasContextMenu() {
        return host.hasContextMenu();
    }

    @Override
    public final DialogQueue getDialogQueue() {
        return host.getDialogQueue();
    }

    @Override
    public final void playChannel(String url, PlaybackParams playbackParams, int position) {
        // The flag on the params alone decides; the view lock's state is not consulted here, so a
        // flagged channel asks for the PIN on every play.
        if (playbackParams.isParentalControl()) {
            // The dialog goes through the wrapped host's queue; once the PIN is accepted,
            // ChannelPlayListener plays the channel.
            host.getDialogQueue().show(PinCodeDialog.newInstance(
                    new ChannelPlayListener(url, playbackParams, position), false));
        } else {
            host.playChannel(url, playbackParams, position);
        }
    }

    @Override
    public final void onLogoChanged(String logo) {
        host.onLogoChanged(logo);
    }
}

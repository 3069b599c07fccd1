/*
 * Shows a subtitle track name as a short message in the activity, reached through the
 * SubtitleCycleAction that posted it.
 */
package ru.bellevio.android.player.libvlc;

final class SubtitleNameToast
implements Runnable
{
    final SubtitleCycleAction owner;
    final String name;

    SubtitleNameToast(SubtitleCycleAction subtitleCycleAction, String name)
    {
        this.owner = subtitleCycleAction;
        this.name = name;
    }

    @Override
    public final void run()
    {
        VlcVideoActivity.showShortMessage(this.owner.owner.activity, this.name);
    }
}

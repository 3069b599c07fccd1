/*
 * Runnable that sets one LayoutParams on the video surface, and on the overlay surface when there
 * is one, then invalidates each so it redraws.
 */
package ru.bellevio.android.player.libvlc;

import android.view.ViewGroup;

final class LayoutUpdater
implements Runnable
{
    final VideoLayout layout;
    final int width;
    final int height;
    final ViewGroup.LayoutParams params;

    LayoutUpdater(VideoLayout videoLayout, ViewGroup.LayoutParams params, int width, int height)
    {
        this.layout = videoLayout;
        this.params = params;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run()
    {
        // When the params already hold the recorded width and height, nothing is set or redrawn.
        if ((this.params.width == this.width) && (this.params.height == this.height))
        {
            return;
        }
        this.layout.surfaceView.setLayoutParams(this.params);
        this.layout.surfaceView.invalidate();
        if (this.layout.overlaySurface != null) {
            this.layout.overlaySurface.setLayoutParams(this.params);
            this.layout.overlaySurface.invalidate();
        }
    }
}

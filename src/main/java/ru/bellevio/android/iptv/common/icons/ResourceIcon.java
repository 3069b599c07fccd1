/*
 * Placeholder icon that draws a grey rounded square and centres a placeholder drawable on it at
 * its intrinsic size, both at alpha 210.
 */
package ru.bellevio.android.iptv.common.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import ru.bellevio.android.iptv.common.DrawableIds;

public final class ResourceIcon extends IconBase {

    private final Drawable drawable;

    public ResourceIcon(Context context) {
        this.drawable = ContextCompat.getDrawable(context, DrawableIds.channelPlaceholder);
        // Sets the same 210 alpha for this icon's background paint and for the inner drawable.
        setAlpha(210);
        this.drawable.setAlpha(210);
    }

    @Override
    protected final void drawIcon(Canvas canvas, Rect bounds, Paint paint) {
        paint.setColor(Color.GRAY);
        paint.setAlpha(getAlpha());
        drawRoundBackground(canvas, bounds, paint);
        // Draws at the bounds computed in setBounds.
        drawable.draw(canvas);
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // Offsets come from width and height alone: width 100 and a 48-pixel drawable give
        // iconLeft 26 and a span of 26..74.
        int iconLeft = (width - drawable.getIntrinsicWidth()) / 2;
        int iconTop = (height - drawable.getIntrinsicHeight()) / 2;
        drawable.setBounds(iconLeft, iconTop, iconLeft + drawable.getIntrinsicWidth(), iconTop + drawable.getIntrinsicHeight());
    }
}

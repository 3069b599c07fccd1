/*
 * Picasso transformation that places a bitmap on a white rounded square. The source is centred in
 * a square bitmap sized to its larger side and drawn with SRC_ATOP, so it shows only over the
 * rounded shape; the source is then recycled. One shared instance is used, and key() names the
 * transformation for Picasso's cache.
 */
package ru.bellevio.android.iptv.common.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.squareup.picasso.Transformation;

public final class RoundRectTransform implements Transformation {

    public static RoundRectTransform INSTANCE = new RoundRectTransform();
    private static final Paint paint = new Paint();

    private RoundRectTransform() {
    }

    @Override
    public final Bitmap transform(Bitmap source) {
        // The side is the larger dimension: a 200x100 source gives a 200x200 bitmap, with the
        // source at left 0 and top 50.
        final int iconSize = Math.max(source.getWidth(), source.getHeight());
        final Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        Rect bounds = new Rect(0, 0, iconSize, iconSize);
        final int left = (iconSize - source.getWidth()) / 2;
        final int top = (iconSize - source.getHeight()) / 2;
        Rect destRect = new Rect(left ,top, left + source.getWidth(), top + source.getHeight());

        // Draws the shape with the static white anti-aliased paint; the corners outside it stay
        // transparent in the ARGB_8888 bitmap.
        IconBase.drawRoundBackground(canvas, bounds, RoundRectTransform.paint);

        // SRC_ATOP keeps the destination's alpha, so source pixels outside the rounded shape are
        // dropped.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, null, destRect, paint);
        // Picasso requires the source to be recycled when a transformation returns a new bitmap.
        source.recycle();

        return bitmap;
    }

    @Override
    public final String key() {
        return "roundrect";
    }

    static {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }
}

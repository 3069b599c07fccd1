/*
 * Abstract base for the app's icon drawables. draw() skips empty bounds and hands the bounds, plus
 * one anti-aliased, centre-aligned Paint, to the subclass's drawIcon. The alpha is stored here and
 * read through getAlpha. The Paint and the RectF used by drawRoundBackground are static, so every
 * instance shares them, and each drawIcon must set colour and alpha before drawing.
 */
package ru.bellevio.android.iptv.common.icons;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class IconBase extends Drawable  {

    private static final RectF bounds = new RectF();

    private static final Paint paint = new Paint();

    private int alpha = 255;

    protected static void drawRoundBackground(Canvas canvas, Rect bounds, Paint paint) {
        IconBase.bounds.set(bounds);
        // Corner radius scales with width: bounds 160 pixels wide give 160 / 16 = 10-pixel
        // corners.
        float xy = IconBase.bounds.width() / 16f;
        canvas.drawRoundRect(IconBase.bounds, xy, xy, paint);
    }

    protected abstract void drawIcon(Canvas canvas, Rect bounds, Paint paint);

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }

        drawIcon(canvas, bounds, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    static {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }
}

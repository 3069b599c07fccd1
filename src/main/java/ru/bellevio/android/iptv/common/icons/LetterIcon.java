/*
 * Draws a placeholder channel icon in three layers: a white rounded square, a circle whose colour
 * ChannelColors.DEFAULT derives from the text, and the text's first letter or digit in white,
 * uppercased and centred. setText changes the text used by later draws.
 */
package ru.bellevio.android.iptv.common.icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import ru.bellevio.util.StringUtils;

public final class LetterIcon extends IconBase {

    /**
     * One-char buffer reused on each draw; being static, all instances share it.
     */
    private static final char[] textChars = new char[1];
    private static float textScale = 0.67f;
    private static final Rect textBounds = new Rect();
    private String text;

    public LetterIcon(String name) {
        this.text = name;
    }

    @Override
    protected final void drawIcon(Canvas canvas, Rect bounds, Paint paint) {
        paint.setColor(Color.WHITE);
        paint.setAlpha(getAlpha());
        drawRoundBackground(canvas, bounds, paint);

        paint.setColor(ChannelColors.DEFAULT.getColor(text));
        paint.setAlpha(getAlpha());

        // Radius is 40% of the shorter side: 100x80 bounds give a radius of 32.
        float radius = Math.min(bounds.width(), bounds.height()) * 0.4f;
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);

        if (!StringUtils.isEmpty(text)) {
            char ch = 0;
            boolean found = false;
            // Picks the first letter or digit, falling back to the first char: "#1 TV" gives '1'
            // and "---" gives '-'.
            for (int i = 0; i < text.length(); i++) {
                ch = text.charAt(i);
                if (Character.isLetterOrDigit(ch)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                ch = text.charAt(0);
            }

            textChars[0] = Character.toUpperCase(ch);

            // Text size is 0.67 of the circle's diameter: radius 32 gives 0.67 * 64 = 42.88.
            paint.setTextSize(textScale * radius * 2f);
            paint.getTextBounds(textChars, 0, 1, textBounds);
            paint.setColor(Color.WHITE);
            paint.setAlpha(getAlpha());

            // The baseline moves down by half the glyph's measured height (integer division), so
            // the glyph sits roughly at the vertical centre.
            canvas.drawText(textChars, 0, 1, bounds.centerX(), bounds.centerY() + textBounds.height() / 2,
                    paint);
        }
    }

    public final void setText(String text) {
        this.text = text;
    }
}

/*
 * Recolors menu icons, button compound drawables, images and progress bars with colors taken from
 * the current theme. Each public method resolves a color attribute through getThemeColor, then
 * passes the color to a private overload that wraps, mutates and tints each drawable. Progress
 * bars are handled differently: each layer of a LayerDrawable gets a color filter, and the
 * background and secondary layers are faded by the theme's disabled alpha.
 */
package ru.bellevio.android.iptv.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ru.bellevio.android.iptv.common.ColorIds;

/**
 * Tints menu, button, image and progress bar drawables with theme colors.
 */
public final class ColorTinter
{
    // Temporary objects to use for theme resolution
    private static final TypedValue typedValue = new TypedValue();
    /**
     * One-element attribute array that is refilled on every lookup instead of allocating a new
     * one.
     */
    private static final int[] colorAttrHolder = new int[1];

    private static int withAlpha(int color, float alphaFactor)
    {
        // Scales the existing alpha and leaves the RGB channels as they are, for example alpha 255
        // with factor 0.3 gives round(76.5) = 77.
        return ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * alphaFactor));
    }

    private static int getThemeColor(Context context, int colorAttr)
    {
        colorAttrHolder[0] = colorAttr;
        // Resolves the attribute against the context's theme with no attribute set; getColor
        // returns 0, fully transparent, if the attribute has no color.
        TypedArray a = context.obtainStyledAttributes(null, colorAttrHolder);
        try
        {
            return a.getColor(0, 0);
        }
        finally
        {
            // The TypedArray must be recycled after use, and the finally block does this even when
            // getColor throws.
            a.recycle();
        }
    }

    private static Drawable tintDrawable(Drawable drawable, int color)
    {
        // The wrapped drawable is the one tinted and returned, and mutate() gives the drawable its
        // own state so the tint does not spread to other drawables loaded from the same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        drawable.mutate();
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    public static Drawable tintDrawable(Drawable drawable, Context context)
    {
        return tintDrawable(drawable, getThemeColor(context, ColorIds.colorControlNormalAttr));
    }

    private static void tintMenu(Menu menu, int color)
    {
        for (int i = 0; i < menu.size(); i++)
            tintMenuItem(menu.getItem(i), color);
    }

    public static void tintMenu(Menu menu, Context context)
    {
        tintMenu(menu, getThemeColor(context, ColorIds.colorControlNormalAttr));
    }

    private static void tintMenuItem(MenuItem item, int color)
    {
        Drawable drawable = item.getIcon();
        if (drawable != null)
        {
            drawable = tintDrawable(drawable, color);
            item.setIcon(drawable);
        }
    }

    /**
     * The item's icon and its submenu's icons take their colors from two separate contexts, so the
     * submenu can use a different theme from the item.
     */
    public static void tintMenuItem(MenuItem item, Context itemContext, Context subMenuContext)
    {
        tintMenuItem(item, getThemeColor(itemContext, ColorIds.colorControlNormalAttr));

        SubMenu subMenu = item.getSubMenu();
        if (subMenu != null)
            tintMenu(subMenu, getThemeColor(subMenuContext, ColorIds.colorControlNormalAttr));
    }

    public static void tintButton(Button button)
    {
        final Drawable[] drawables = button.getCompoundDrawables();
        final int length = drawables.length;

        final int color = getThemeColor(button.getContext(), ColorIds.colorControlNormalAttr);

        // Compound drawables come in left, top, right, bottom order, and null slots stay null.
        if (length > 0)
        {
            button.setCompoundDrawables(
                    drawables[0] != null ? tintDrawable(drawables[0], color) : null,
                    drawables[1] != null ? tintDrawable(drawables[1], color) : null,
                    drawables[2] != null ? tintDrawable(drawables[2], color) : null,
                    drawables[3] != null ? tintDrawable(drawables[3], color) : null);
        }
    }

    public static void tintImageView(ImageView imageView)
    {
        // Replaces the view's drawable with the tinted wrapper that tintDrawable returns.
        imageView.setImageDrawable(tintDrawable(imageView.getDrawable(), imageView.getContext()));
    }

    public static void tintProgressBar(ProgressBar progressBar)
    {
        final Drawable drawable = progressBar.getProgressDrawable();
        final Context context = progressBar.getContext();
        // Only layered progress drawables are recolored; any other kind is left unchanged.
        if (drawable instanceof LayerDrawable)
        {
            final LayerDrawable layerDrawable = (LayerDrawable) drawable;

            final int backgroundColor = getThemeColor(context, ColorIds.colorControlNormalAttr);
            final int progressColor = getThemeColor(context, ColorIds.colorAccentAttr);
            Resources.Theme theme = context.getTheme();
            // disabledAlpha is a float theme attribute, used here to fade the background and
            // secondary-progress layers.
            theme.resolveAttribute(android.R.attr.disabledAlpha, typedValue, true);
            final float alpha = typedValue.getFloat();

            setFilterColor(layerDrawable.findDrawableByLayerId(android.R.id.background),
                    withAlpha(backgroundColor, alpha));
            setFilterColor(layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress),
                    withAlpha(progressColor, alpha));
            setFilterColor(layerDrawable.findDrawableByLayerId(android.R.id.progress),
                    progressColor);
        }
    }

    private static void setFilterColor(Drawable drawable, int color)
    {
        // Skips missing layers; SRC_IN keeps each layer's shape and replaces its color.
        if (drawable != null)
            drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }
}

/*
 * Shows icons in ImageViews through one shared Picasso instance whose downloader is a
 * CachingImageFetcher over StorageUtils.getCacheDir. display measures the view from its layout
 * params and asks the UrlBuilder from IconProvider for an icon URL at a scaled size. A LetterIcon
 * made from the name is kept in the view's tag and reused: it is the placeholder while a URL
 * loads, or the final image when no URL results.
 */
package ru.bellevio.android.iptv.common.icons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import ru.bellevio.lib.channel.UrlBuilder;
import ru.bellevio.android.iptv.common.util.StorageUtils;

/**
 * Загрузка изображений
 */
public class ImageLoader {

    private static final String TAG = "e";
    private static ImageLoader instance;

    private final Picasso loader;
    private final UrlBuilder urlBuilder;

    private ImageLoader(Context context) {
        urlBuilder = IconProvider.getInstance(context);
        loader = createPicasso(context);
    }

    /**
     * Reads layout params, not the measured size, so it works before layout. For example, height
     * 60 with padding 4+4 gives 52, and MATCH_PARENT recurses to the parent and subtracts this
     * view's padding from the parent's result. WRAP_CONTENT, or MATCH_PARENT without a View
     * parent, stays a negative constant and yields a negative size.
     */
    private int measureHeight(View view) {
        int pad = view.getPaddingTop() + view.getPaddingBottom();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int size = params.height;

        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                size = measureHeight((View) parent);
            }
        }

        return size - pad;
    }

    /**
     * Scales the pixel size by 160/48 before building the URL, so 48 becomes 160 and 72 becomes
     * 240, with integer truncation. A null result or any exception from buildUrl gives null, which
     * display treats as having no icon.
     */
    private String resolveImageUrl(String url, int size) {
        // Пересчитываем размер для запроса иконки
        size = size * 160 / 48;

        try {
            String iconUrl = urlBuilder.buildUrl(url, size);
            if (iconUrl != null) {
                return iconUrl;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Stores the application context, so the singleton holds no Activity.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    private int measureWidth(View view) {
        int pad = view.getPaddingLeft() + view.getPaddingRight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int size = params.width;

        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                size = measureWidth((View) parent);
            }
        }

        return size - pad;
    }

    /**
     * Builds Picasso once, with the context of the first call, and returns the same instance on
     * every later call.
     */
    public static Picasso createPicasso(Context context) {
        if (picasso == null) {
            Picasso.Builder builder = new Picasso.Builder(context);
            File cacheDir = StorageUtils.getCacheDir(context);
            builder.downloader(new CachingImageFetcher(cacheDir));
            picasso = builder.build();
        }
        return picasso;
    }

    public void display(String name, String icon, ImageView view) {
        // Both dimensions at or below zero, for example when both are WRAP_CONTENT, make the icon
        // size impossible to compute, so display throws.
        int size = Math.max(measureHeight(view), measureWidth(view));
        if (size <= 0)
            throw new IllegalArgumentException("Can't calculate required icon size");

        String url = resolveImageUrl(icon, size);
        // The tag must be empty or a LetterIcon; any other tag object makes this cast throw.
        LetterIcon letters = (LetterIcon) view.getTag();
        if (letters == null) {
            letters = new LetterIcon(name);
            view.setTag(letters);
        } else {
            letters.setText(name);
        }

        if (url != null) {
            loader.load(url)
                    .placeholder(letters)
                    .fit()
                    .centerInside()
                    .transform(RoundRectTransform.INSTANCE)
                    .into(view);
        } else {
            // Cancelling first stops an earlier pending load for this recycled view from later
            // replacing the letter icon.
            loader.cancelRequest(view);
            view.setImageDrawable(letters);
        }
    }
    private static Picasso picasso;
}

/*
 * Queues preference writes onto one background thread so callers never wait for the provider. The
 * handler and its thread are static, created once when the class loads and shared by every
 * instance. Each setter wraps its arguments in a task and posts it, and the single looper runs
 * tasks one at a time in post order, so two writes for the same channel land in the order they
 * were made.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

public class PreferenceWriter {

    private static Handler handler;

    final ContentResolver contentResolver;

    static {
        HandlerThread thread = new HandlerThread("DbHelperThread");                
        thread.start();
        
        handler = new Handler(thread.getLooper());
    }
    
    public PreferenceWriter(Context context) {
        contentResolver = context.getContentResolver();
    }

    public final void clearLogos() {
        handler.post(new ClearLogosTask(this));
    }

    public final void setLogo(String channelName, Uri logoUri) {
        handler.post(new LogoUpdateTask(this, logoUri, channelName));
    }

    public final void setIntColumn(String url, String column, int value) {
        handler.post(new ColumnUpdateTask(this, column, value, url));
    }

    public final void setFavorite(String channelName, boolean favorite) {
        handler.post(new FavoriteUpdateTask(this, favorite, channelName));
    }

    public final void setParentalControl(String channelName, boolean parentalControl) {
        handler.post(new ParentalControlUpdateTask(this, parentalControl, channelName));
    }
}

/*
 * Process-wide holder for the playlist load, kept as one instance per LoadKey. It wraps a
 * PlaylistLoader whose events go through a ListenerDispatcher to the registered LoaderListeners. A
 * new key replaces the instance but carries both listener lists over. After the first successful
 * load, the dispatcher creates a TvgUpdateLoader, which reload() restarts; until then, reload()
 * only sends onRefresh to the load listeners.
 */
package ru.bellevio.android.iptv.common.loader;

import android.content.Context;

import java.util.ArrayList;

import ru.bellevio.android.iptv.common.util.AndroidLogger;
import ru.bellevio.util.ObjectUtils;

public final class DataLoader {

    private static DataLoader instance;
    private final LoadKey key;
    private final PlaylistLoader loader;
    /**
     * Field initializers run before the constructor body, so PlaylistLoader.create receives a
     * dispatcher already bound to this instance.
     */
    private final LoaderListener listener = new ListenerDispatcher(this);
    final ArrayList<LoaderListener> listeners;
    final ArrayList<LoadListener> loadListeners;
    /**
     * Set by ListenerDispatcher on the first load and cleared by releaseLoader.
     */
    TvgUpdateLoader activeLoader;

    final Context context;

    private DataLoader(Context context, LoadKey key) {
        this(context, key,
                new ArrayList<LoaderListener>(),
                new ArrayList<LoadListener>());
    }

    private DataLoader(Context context, LoadKey key, ArrayList<LoaderListener> listeners, ArrayList<LoadListener> loadListeners) {
        AndroidLogger.install();

        // Keeps the application context, while PlaylistLoader.create below gets the context as
        // passed.
        this.context = context.getApplicationContext();
        this.key = key;
        this.loader = PlaylistLoader.create(context, listener, key);
        this.listeners = listeners;
        this.loadListeners = loadListeners;
    }

    /**
     * Rebuilds with the same context, key and listener lists, giving a fresh PlaylistLoader and no
     * TVG loader. Throws if no instance exists yet.
     */
    public static DataLoader reset() {
        if (instance == null) {
            throw new IllegalStateException("Attempt to reset not initialized DataLoader");
        }

        return instance = new DataLoader(instance.context, instance.key, instance.listeners, instance.loadListeners);
    }

    /**
     * Creates the instance on the first call. An equal key (null-safe) returns the existing one
     * and ignores the context; a different key builds a new instance that shares the lists.
     */
    public static DataLoader getInstance(Context context, LoadKey key) {
        DataLoader loader = instance;
        if (loader == null) {
            loader = new DataLoader(context, key);
            instance = loader;
        } else if (!ObjectUtils.equal(key, loader.key)) {
            loader = new DataLoader(context, key, loader.listeners, loader.loadListeners);
            instance = loader;
        }
        return loader;
    }

    public static DataLoader peekInstance() {
        return instance;
    }

    public final void addLoadListener(LoadListener loadListener) {
        // Adding the same listener twice has no effect.
        if (!loadListeners.contains(loadListener)) {
            loadListeners.add(loadListener);
        }
    }

    public final void addListener(LoaderListener loaderListener) {
        if (!listeners.contains(loaderListener)) {
            listeners.add(loaderListener);
        }
    }

    public final void load(boolean forceUpdate) {
        // Set before starting, so the flag applies to this start.
        loader.setForceUpdate(forceUpdate);
        loader.startLoading();
    }

    public final void removeLoadListener(LoadListener loadListener) {
        loadListeners.remove(loadListener);
    }

    public final void removeListener(LoaderListener loaderListener) {
        listeners.remove(loaderListener);
    }

    public final void reload() {
        if (activeLoader != null) {
            activeLoader.startLoading();
        } else {
            // EPG loader doesn't exist yet, notify the load listeners.
            for (LoadListener listener : loadListeners) {
                listener.onRefresh();
            }
        }
    }

    public final void releaseLoader() {
        this.activeLoader = null;
    }
}

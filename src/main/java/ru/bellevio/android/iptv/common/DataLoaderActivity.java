/*
 * Tracks the loading state of a DataLoader and redraws the screen through refreshView after every
 * change. A subclass sets the loader with setDataLoader and then passes listeners to
 * registerListeners; both steps are skipped while no loader is set. reload and resetDataLoader
 * start a load, and the callbacks onLoaded, onFailed, onRefresh and onReset clear the flags and
 * redraw. onDestroy detaches this activity from the loader.
 */
package ru.bellevio.android.iptv.common;

import ru.bellevio.android.iptv.common.loader.ChannelLoadResult;
import ru.bellevio.android.iptv.common.loader.CompositeListener;
import ru.bellevio.android.iptv.common.loader.DataLoader;
import ru.bellevio.android.iptv.common.loader.LoadException;

public abstract class DataLoaderActivity extends IptvBaseActivity implements CompositeListener {

    private boolean reloadPending;
    private boolean loading;
    private DataLoader dataLoader;

    protected final void setDataLoader(DataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }

    protected final void registerListeners(CompositeListener listener) {
        // Without a loader nothing is registered, so setDataLoader must come first.
        if (dataLoader != null) {
            dataLoader.addListener(listener);
            dataLoader.addLoadListener(listener);
        }
    }

    @Override
    public void onFailed(LoadException e) {
        loading = false;
        reloadPending = false;

        refreshView();
    }

    @Override
    public void onLoaded(ChannelLoadResult result) {
        loading = false;
        if (dataLoader != null) {
            // After a successful load the loader is told to reload before the view is redrawn;
            // with no loader the result is handled as a plain refresh.
            dataLoader.reload();

            refreshView();
        } else {
            onRefresh();
        }
    }

    protected abstract void refreshView();

    @Override
    protected void onDestroy() {
        if (dataLoader != null) {
            dataLoader.removeListener(this);
            dataLoader.removeLoadListener(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onRefresh() {
        reloadPending = false;
        refreshView();
    }

    @Override
    public final void onReset() {
        reloadPending = false;
        refreshView();
    }

    protected final boolean isLoading() {
        return loading;
    }

    protected void resetDataLoader() {
        if (this.dataLoader != null) {
            // The loader is replaced by the instance DataLoader.reset() returns, then loaded with
            // clear set to true.
            this.dataLoader = DataLoader.reset();
            startLoading(true);
        }
    }

    protected void reload() {
        startLoading(false);
    }

    private void startLoading(boolean clear) {
        if (dataLoader != null) {
            // Flags are set before load so that refreshView, and any callback during load, sees
            // the loading state.
            loading = true;
            reloadPending = true;
            dataLoader.load(clear);
        }
        // The view is redrawn even when no loader is set.
        refreshView();
    }
}

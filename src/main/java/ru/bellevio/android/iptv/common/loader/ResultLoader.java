/*
 * AsyncTaskLoader base that unpacks a delivered LoadResult. It calls onResult with the data when
 * the error is null, and onError otherwise. Successful data is kept, so a later start replays it
 * instead of loading again. The loading flag stops repeated starts from forcing a second load
 * while one is running.
 */
package ru.bellevio.android.iptv.common.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class ResultLoader<D, E> extends AsyncTaskLoader {

    private D result = null;
    private boolean loading = false;

    public ResultLoader(Context context) {
        super(context);
    }

    public abstract void onResult(D data);

    public void handleResult(LoadResult<D, E> result) {
        loading = false;
        if (result.getError() == null) {
            this.result = result.getData();
            onResult(this.result);
        } else {
            onError(result.getError());
        }
    }

    public abstract void onError(E error);

    @Override
    public void deliverResult(Object data) {
        // Unchecked cast: loadInBackground must return a LoadResult<D, E>.
        handleResult((LoadResult<D, E>) data);
    }

    @Override
    protected void onStartLoading() {
        // Only non-null data counts as cached, so a success carrying null data loads again on the
        // next start.
        if (this.result != null) {
            onResult(result);
        } else if (!loading) {
            loading = true;
            forceLoad();
        }
    }
}

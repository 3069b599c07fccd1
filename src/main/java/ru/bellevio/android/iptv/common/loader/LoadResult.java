/*
 * Immutable pair of data and error; ResultLoader treats a null error as success and passes on the
 * data.
 */
package ru.bellevio.android.iptv.common.loader;

public final class LoadResult<D, E> {

    private final D data;

    private final E error;

    public LoadResult(D data, E error) {
        this.data = data;
        this.error = error;
    }

    public final D getData() {
        return data;
    }

    public final E getError() {
        return error;
    }
}

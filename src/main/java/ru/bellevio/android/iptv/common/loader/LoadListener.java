/*
 * Refresh and reset callbacks; DataLoader.reload calls onRefresh when no TVG loader exists.
 */
package ru.bellevio.android.iptv.common.loader;

public interface LoadListener {

    void onRefresh();

    void onReset();

}

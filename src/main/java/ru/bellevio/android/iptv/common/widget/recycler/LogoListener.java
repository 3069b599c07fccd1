package ru.bellevio.android.iptv.common.widget.recycler;

/**
 * Callback for logo.
 */
public interface LogoListener {

    /**
     * Called on every getLogo call while binding; logo may be null.
     */
    void onLogoChanged(String logo);
}

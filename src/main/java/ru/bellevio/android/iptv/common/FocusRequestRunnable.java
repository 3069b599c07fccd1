/*
 * Posted task that moves focus to the header view of the activity held by the given navigation
 * toggle listener.
 */
package ru.bellevio.android.iptv.common;

final class FocusRequestRunnable implements Runnable {
    final NavigationToggleListener listener ;

    FocusRequestRunnable(NavigationToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.headerView.requestFocus();
    }
}

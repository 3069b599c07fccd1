/*
 * Posted by the list fragment to report its ListView as a focusable view once the list has been
 * bound.
 */
package ru.bellevio.android.iptv.common;

final class ListFocusRunnable implements Runnable {

    final ListFragmentBase fragment;

    ListFocusRunnable(ListFragmentBase owner) {
        fragment = owner;
    }

    @Override
    public final void run() {
        fragment.listView.focusableViewAvailable(fragment.listView);
    }
}

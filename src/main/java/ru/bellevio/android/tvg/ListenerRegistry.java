/*
 * Process-wide list of ChangeListeners guarded by the class lock. Notifications run synchronously
 * on the caller's thread, and adding a listener that is already present does nothing.
 */
package ru.bellevio.android.tvg;

import java.util.ArrayList;

/** Static observer registry for EPG data change notifications. */
public final class ListenerRegistry {
    private static final ArrayList<ChangeListener> listeners = new ArrayList<>();

    static synchronized void notifyListeners() {
        for (ChangeListener listener : listeners) {
            listener.onChanged();
        }
    }

    public static synchronized void addListener(ChangeListener l) {
        if(!listeners.contains(l))
            listeners.add(l);
    }

    public static synchronized void removeListener(ChangeListener l) {
        listeners.remove(l);
    }
}

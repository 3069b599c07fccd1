/*
 * Callback that ListenerRegistry runs synchronously when EPG data or the time shift changes.
 */
package ru.bellevio.android.tvg;

public interface ChangeListener {
    void onChanged();
}

/*
 * Drives a UI switch for the view lock through three subclass hooks: getState reads the switch,
 * setState moves it, and setSwitching turns its change handling off and on. User requests go
 * through doToggleOrSet with a GlobalToggleListener. The switch is put back to the lock's state at
 * once and again on every preference change, so it moves for good only once the lock really
 * changes. The preference listener is registered in the constructor and stays until unregister is
 * called.
 */
package ru.bellevio.android.iptv.common.parent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.bellevio.android.iptv.common.ChannelHost;

/**
 * Keeps a switch in line with the view lock: on while it holds. Turning it off asks for the PIN.
 * The switch follows every change of the preferences until unregister.
 */
public abstract class ParentalControlGlobalToggleManager extends ParentalControlBase
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final SharedPreferences preferences;

    protected ParentalControlGlobalToggleManager(ChannelHost host, Context context) {
        super(host, context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Registered here, so each instance must be unregistered or it keeps receiving preference
        // changes.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    protected abstract Boolean getState();

    protected abstract void setState(boolean state);

    protected abstract void setSwitching(boolean enabled);

    /**
     * Shows the lock's state without taking it as a request.
     */
    public final void syncState() {
        // Change handling is off while the switch moves, so a subclass that forwards switch
        // changes to requestState does not take this move as a request.
        setSwitching(false);
        setState(ParentalControlLock.getViewLock(context).isExpired());
        setSwitching(true);
    }

    /**
     * The switch goes back to the lock's state until the PIN, if asked, is accepted.
     */
    public final void requestState(boolean state) {
        doToggleOrSet(ParentalControlLock.getViewLock(context), state, new GlobalToggleListener(state));
        syncState();
    }

    public final void toggle() {
        // getState must not return null, because the value is unboxed here.
        requestState(!getState());
    }

    public final void unregister() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key resyncs the switch, not only the lock keys.
        syncState();
    }
}

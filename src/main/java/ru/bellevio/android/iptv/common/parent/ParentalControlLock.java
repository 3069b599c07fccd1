/*
 * Reads and writes one lock flag and the shared PIN in the default preferences. Instances hold no
 * state of their own, so any number created for the same lock agree, and each call reads the
 * current stored value.
 */
package ru.bellevio.android.iptv.common.parent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A parental-control lock kept in the default preferences. The view lock guards watching and
 * listing locked channels, the edit lock guards changing which channels are locked. Both check the
 * one PIN, which is stored through the view lock. A lock starts locked, and an unlock lasts until
 * the lock is set again (a new PIN, lock on exit, the global switch; the last two lock both).
 */
public final class ParentalControlLock {
    private static final String PREF_PIN_CODE = "parental_control_pin";
    private static final String PREF_VIEW_LOCKED = "parental_control_view_locked";
    private static final String PREF_EDIT_LOCKED = "parental_control_edit_locked";

    private final SharedPreferences preferences;
    private final String lockedKey;

    private ParentalControlLock(Context context, String lockedKey) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.lockedKey = lockedKey;
    }

    public static ParentalControlLock getViewLock(Context context) {
        return new ParentalControlLock(context, PREF_VIEW_LOCKED);
    }

    public static ParentalControlLock getEditLock(Context context) {
        return new ParentalControlLock(context, PREF_EDIT_LOCKED);
    }

    public final boolean hasPinCode() {
        // Only presence counts: any stored value, whatever it is, means a PIN is set.
        return preferences.getString(PREF_PIN_CODE, null) != null;
    }

    public final void setPinCode(String pinCode) {
        // apply writes to disk in the background, but later reads through the same preferences
        // already see the new value.
        preferences.edit().putString(PREF_PIN_CODE, pinCode).apply();
    }

    public final boolean checkPin(String pinCode) {
        // pinCode must not be null; with no PIN stored, the result is always false.
        return pinCode.equals(preferences.getString(PREF_PIN_CODE, null));
    }

    public final void lockNow() {
        setLocked(true);
    }

    public final boolean isLocked() {
        // A flag that was never written reads as locked, so a fresh install starts locked.
        return preferences.getBoolean(lockedKey, true);
    }

    /**
     * Locking the view lock (lock on exit, the global switch) ends an unlock of the edit lock too,
     * so that locked channels cannot be unlocked without the PIN while viewing them needs it.
     */
    public final void setLocked(boolean locked) {
        SharedPreferences.Editor editor = preferences.edit().putBoolean(lockedKey, locked);
        if (locked && PREF_VIEW_LOCKED.equals(lockedKey)) {
            // Example: setting the view lock to true writes view=true and edit=true in one apply;
            // setting it to false writes only view=false and leaves the edit lock as it was.
            editor.putBoolean(PREF_EDIT_LOCKED, true);
        }
        editor.apply();
    }

    /**
     * True while the lock holds: an unlock runs out only when the lock is set again.
     */
    public final boolean isExpired() {
        // Kept as a separate name from isLocked; doToggleOrSet and LockingItemClickListener ask
        // isExpired to decide whether the PIN is needed.
        return isLocked();
    }
}

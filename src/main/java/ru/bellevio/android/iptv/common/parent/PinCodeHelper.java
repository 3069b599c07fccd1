/*
 * Puts PIN checks into preference screens. setupPreference gives the change-PIN preference a click
 * listener, and protect attaches a focus listener to the preference list. LockingItemClickListener
 * stands between a list and its original click listener, and replays a blocked click on that
 * listener once a PinCodeDialog confirms the PIN. The listeners given to PinCodeDialog are
 * Parcelable so the dialog can keep them.
 */
package ru.bellevio.android.iptv.common.parent;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Puts the PIN in front of preferences: a preference that changes the PIN, and a preference row
 * that opens only after the PIN while the view lock holds.
 */
public final class PinCodeHelper {
    /**
     * The only mode setupPreference acts on; any other mode leaves the preference unchanged.
     */
    public static final int CHANGE_PIN = 0;

    /**
     * Shared do-nothing listener for dialogs whose outcome needs no follow-up, such as changing
     * the PIN.
     */
    public static final PinCodeDialogListener EMPTY_LISTENER = new EmptyListener();

    /**
     * Told the outcome of a PinCodeDialog. It is kept in the dialog's arguments, so it is
     * Parcelable.
     */
    public interface PinCodeDialogListener extends Parcelable {
        /**
         * Each listener casts param to what it expects; ChannelPlayListener and
         * GlobalToggleListener expect a ChannelHost.
         */
        void onPinCodeConfirmed(Object param, Context context);

        void onPinCodeDismissed(Object param);
    }

    /**
     * Carries no state, so its parcel is empty and any copy behaves the same.
     */
    static final class EmptyListener implements PinCodeDialogListener {
        public static final Parcelable.Creator CREATOR = new EmptyListenerCreator();

        @Override
        public final void onPinCodeConfirmed(Object param, Context context) {
        }

        @Override
        public final void onPinCodeDismissed(Object param) {
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
        }
    }

    /**
     * The preference list binds its click listener in a posted message, so the wrap is posted
     * too; it is done again when the list takes focus.
     */
    public static void protect(PreferenceActivity activity, Preference preference) {
        ListView listView = activity.getListView();
        PinCodeFocusListener listener = new PinCodeFocusListener(activity, preference);
        // Focus changes and the posted run both reach the same listener object.
        listView.setOnFocusChangeListener(listener);
        listView.post(listener);
    }

    public static void setupPreference(Preference preference, int mode) {
        if (mode == CHANGE_PIN) {
            preference.setOnPreferenceClickListener(new PinCodePreferenceClickListener(EMPTY_LISTENER));
        }
    }

    /**
     * A click on the protected preference asks for the PIN while the view lock holds, and is
     * passed on once the PIN is accepted. Other clicks are passed on at once.
     */
    static final class LockingItemClickListener implements AdapterView.OnItemClickListener {
        private final PreferenceActivity activity;
        private final Preference preference;
        /**
         * Package-visible so that PreferenceClickListener can reach the original listener through
         * its owner.
         */
        final AdapterView.OnItemClickListener delegate;

        LockingItemClickListener(PreferenceActivity activity, Preference preference,
                                 AdapterView.OnItemClickListener delegate) {
            this.activity = activity;
            this.preference = preference;
            this.delegate = delegate;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Identity comparison: only this exact Preference object is guarded, and only while
            // the view lock holds.
            if (parent.getItemAtPosition(position) == preference
                    && ParentalControlLock.getViewLock(activity).isExpired()) {
                // Shown directly with the activity, not through a host dialog queue; the click's
                // arguments travel in the listener.
                PinCodeDialog.newInstanceWithContext(
                        new PreferenceClickListener(this, parent, view, position, id),
                        activity, false).show();
            } else {
                // Clicks on other rows, and clicks on any row once the lock is open, go straight
                // to the original listener.
                delegate.onItemClick(parent, view, position, id);
            }
        }

        /**
         * Holds one blocked click so it can be replayed on the original listener after the PIN is
         * accepted.
         */
        static final class PreferenceClickListener implements PinCodeDialogListener {
            public static final Parcelable.Creator CREATOR = new PreferenceClickListenerCreator();

            private final LockingItemClickListener owner;
            private final AdapterView<?> parent;
            private final View view;
            private final int position;
            private final long id;

            PreferenceClickListener(LockingItemClickListener owner, AdapterView<?> parent, View view,
                                    int position, long id) {
                this.owner = owner;
                this.parent = parent;
                this.view = view;
                this.position = position;
                this.id = id;
            }

            @Override
            public final void onPinCodeConfirmed(Object param, Context context) {
                // Replays the click with the same parent, view, position and id, without checking
                // the lock again.
                owner.delegate.onItemClick(parent, view, position, id);
            }

            @Override
            public final void onPinCodeDismissed(Object param) {
            }

            @Override
            public final int describeContents() {
                return 0;
            }

            @Override
            public final void writeToParcel(Parcel dest, int flags) {
            }
        }
    }
}

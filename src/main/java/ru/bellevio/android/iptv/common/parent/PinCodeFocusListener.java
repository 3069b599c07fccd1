package ru.bellevio.android.iptv.common.parent;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;

/**
 * Wraps the preference list's item click listener in a LockingItemClickListener, keeping the
 * previous listener as its delegate. The instanceof check keeps repeated focus changes from
 * wrapping it more than once. Run as a Runnable, it wraps it once the list is bound.
 */
final class PinCodeFocusListener implements View.OnFocusChangeListener, Runnable {
    private final PreferenceActivity activity;
    private final Preference preference;

	PinCodeFocusListener(
            PreferenceActivity activity,
            Preference preference) {
        this.activity = activity;
        this.preference = preference;
	}

	@Override
	public final void run() {
		onFocusChange(activity.getListView(), true);
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
        ListView listView = activity.getListView();
        if (!(listView.getOnItemClickListener() instanceof PinCodeHelper.LockingItemClickListener)) {
            listView.setOnItemClickListener(new PinCodeHelper.LockingItemClickListener(
                    activity,
                    preference,
                    listView.getOnItemClickListener()));
        }
	}
}

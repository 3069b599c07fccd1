/*
 * Binds a SwitchCompat to the parental-control global toggle logic of the base class, passing the
 * activity as both base constructor arguments. The switch's checked state serves as the toggle
 * state in both directions, and user flips go to requestState.
 */
package ru.bellevio.android.iptv.common;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import ru.bellevio.android.iptv.common.parent.ParentalControlGlobalToggleManager;

final class GlobalToggleSwitchManager extends ParentalControlGlobalToggleManager
        implements CompoundButton.OnCheckedChangeListener {

    final NavigationChannelsActivity activity;
    private final SwitchCompat switchView;

    public GlobalToggleSwitchManager(NavigationChannelsActivity activity, SwitchCompat switchView) {
        super(activity, activity);

        this.activity = activity;
        this.switchView = switchView;

        // Listening is turned on before syncState runs.
        setSwitching(true);
        syncState();
    }

    @Override
    protected final Boolean getState() {
        return switchView.isChecked();
    }

    @Override
    protected final void setState(boolean state) {
        switchView.setChecked(state);
    }

    @Override
    protected final void setSwitching(boolean enabled) {
        // Passing null detaches the listener, so setChecked calls made while switching is off do
        // not loop back into requestState.
        CompoundButton.OnCheckedChangeListener listener = enabled ? this : null;
        switchView.setOnCheckedChangeListener(listener);
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        requestState(isChecked);
    }
}

/*
 * Dialog fragment that asks for a parental-control pin. Without flags it checks the entry against
 * the view lock's pin; with INIT_PIN it creates a new pin that must be typed twice. The factory
 * methods pack the flags as an int bitmask and the listener as a Parcelable into the arguments,
 * and onCreateDialog unpacks them and builds the AlertDialog. The positive button, Enter and the
 * D-pad centre key all lead to submitPin, which ends in finish() on success. Cancelling or
 * pressing the negative button leads to cancel(). The first entry of a new pin is kept in
 * confirmPinCode and is saved with the instance state.
 */
package ru.bellevio.android.iptv.common.parent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import ru.bellevio.android.iptv.common.LayoutIds;
import ru.bellevio.android.iptv.common.StringIds;
import ru.bellevio.android.iptv.common.ViewIds;

public final class PinCodeDialog extends DialogFragment {
    /**
     * Bundle key under which the first entry of a new pin survives recreation.
     */
    private static final String STATE_CONFIRM_PIN = "confirmPinCode";

    /**
     * Set only by newInstanceWithContext; when present, getContext returns it instead of the
     * host's context, so the dialog works without being attached.
     */
    private Context context;
    /**
     * Dialog built by show(); getDialog prefers it over the one the fragment framework manages.
     */
    private AlertDialog dialog;

    private TextView messageView;
    /**
     * First entry of a new pin while waiting for confirmation; null until an entry of at least 4
     * characters is accepted.
     */
    String confirmPinCode;

    TextInputLayout pinLayout;
    EditText pinInput;

    /**
     * Decoded from the arguments in onCreateDialog, so submitPin and validatePin need
     * onCreateDialog to have run first.
     */
    EnumSet<PinCodeFlag> flags;

    private PinCodeHelper.PinCodeDialogListener listener;

    /**
     * Sets bit (1 << ordinal) for each flag: with INIT_PIN at ordinal 0, the set {INIT_PIN} gives
     * 1 and an empty set gives 0.
     */
    private static int toBitmask(EnumSet<PinCodeFlag> flags) {
        int result = 0;
        for (PinCodeFlag f : flags) {
            result |= 1 << f.ordinal();
        }
        return result;
    }

    /**
     * Keeps the given context so the dialog can resolve strings and locks when shown through
     * show() without a FragmentManager.
     */
    public static PinCodeDialog newInstanceWithContext(
            PinCodeHelper.PinCodeDialogListener listener,
            Context context,
            boolean initPin) {

        PinCodeDialog fragment = newInstance(listener, initPin);
        fragment.context = context;
        return fragment;
    }

    public static PinCodeDialog newInstance(
            PinCodeHelper.PinCodeDialogListener listener,
            boolean initPin) {

        Bundle args = new Bundle();
        // Stored as an int bitmask, which onCreateDialog decodes back into an EnumSet.
        args.putInt("flags", toBitmask(initPin
                ? EnumSet.of(PinCodeFlag.INIT_PIN)
                : EnumSet.<PinCodeFlag>noneOf(PinCodeFlag.class)));
        // The listener travels in the arguments as a Parcelable, so it comes back when the
        // fragment is recreated.
        args.putParcelable("listener", listener);

        PinCodeDialog fragment = new PinCodeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the positive button's own click handler so a click runs submitPin, and the dialog
     * stays open on a wrong pin. getButton only finds the button once the dialog is shown, so this
     * is called after show() and from onResume.
     */
    private void attachConfirmListener(AlertDialog dialog) {
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                    new PinCodeConfirmListener(this));
        }
    }

    private void setMessage(String message) {
        messageView.setText(message);
        // A null message hides the view rather than leaving an empty line.
        messageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the entered pin: when creating a pin, asks for it a second time and stores it
     * once both entries match; otherwise checks it against the stored pin.
     */
    void submitPin() {
        if (flags.contains(PinCodeFlag.INIT_PIN)) {
            String pin = pinInput.getText().toString();
            // Second step: the new entry must equal the first one.
            if (confirmPinCode != null) {
                if (confirmPinCode.equals(pin)) {
                    Context c = getContext();
                    // Locks both the view and edit locks, then stores the new pin on the view
                    // lock, which validatePin later checks.
                    ParentalControlLock viewLock = ParentalControlLock.getViewLock(c);
                    viewLock.lockNow();
                    ParentalControlLock.getEditLock(c).lockNow();
                    viewLock.setPinCode(confirmPinCode);
                    finish();
                } else {
                    // On a mismatch the first entry is kept, so the user can retry only the
                    // confirmation.
                    pinLayout.setError(
                            getContext().getString(StringIds.confirm_incorrect));

                    pinInput.selectAll();
                }
            } else if (validatePin()) {
                getDialog().setTitle(
                        getContext().getString(StringIds.confirm_pin));
                setMessage(
                        getContext().getString(StringIds.confirm_pin_enter));

                confirmPinCode = pin;
                pinInput.getText().clear();
            }
        } else if (validatePin()) {
            finish();
        }
    }

    /**
     * Returns true and clears the error when the pin passes. In verify mode it must match the view
     * lock's pin; in create mode it needs at least 4 characters, so "123" fails and "1234" passes.
     * On failure it shows an error and selects the text so the next keystrokes replace it.
     */
    final boolean validatePin() {
        String pin = pinInput.getText().toString();

        if (!flags.contains(PinCodeFlag.INIT_PIN) && !ParentalControlLock.getViewLock(getContext()).checkPin(pin)) {
            pinLayout.setError(getContext().getString(StringIds.pin_incorrect));
        } else if (flags.contains(PinCodeFlag.INIT_PIN) && pin.length() < 4) {
            pinLayout.setError(getContext().getString(StringIds.or_more_digits_expected));
        } else {
            // An empty error string clears any error left from an earlier attempt.
            pinLayout.setError("");
            return true;
        }

        pinInput.selectAll();

        return false;
    }

    /**
     * Dismisses the dialog and reports success. The listener is skipped when getContext returns
     * null, which happens when no context was given and the fragment is not attached.
     */
    final void finish() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }

        Context c = getContext();
        if (c != null) {
            listener.onPinCodeConfirmed(c, c);
        }
    }

    /**
     * Only notifies the listener and leaves closing the dialog to the cancel event or negative
     * button that triggered it.
     */
    final void cancel() {
        Context c = getContext();
        if (c != null) {
            listener.onPinCodeDismissed(c);
        }
    }

    public final void show() {
        // Builds the dialog directly, so getArguments comes from newInstance, and getContext needs
        // the context set by newInstanceWithContext.
        dialog = (AlertDialog) onCreateDialog(null);
        dialog.show();
        // Runs after show() because the positive button exists only then.
        attachConfirmListener(dialog);
    }

    @Override
    public final Context getContext() {
        // Falls back to the attached host's context when none was given.
        return context != null ? context : super.getContext();
    }

    @Override
    public final Dialog getDialog() {
        return dialog != null ? dialog : super.getDialog();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Called by the fragment framework when its managed dialog is cancelled; forwarding to
        // cancel() lets the listener know.
        super.onCancel(dialog);
        cancel();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restoring the first entry makes a recreated dialog resume at the confirmation step.
            confirmPinCode = savedInstanceState.getString(STATE_CONFIRM_PIN);
        }

        Bundle args = getArguments();

        int flags = args.getInt("flags");
        List<PinCodeFlag> lflags = new ArrayList<>();
        PinCodeFlag[] all = PinCodeFlag.values();
        for (PinCodeFlag f: all) {
            // Adds each flag whose ordinal bit is set, so a stored 1 yields [INIT_PIN].
            if ((flags & (1 << f.ordinal())) != 0) {
                lflags.add(f);
            }
        }

        // EnumSet.copyOf rejects an empty list, hence the separate noneOf branch.
        this.flags = lflags.isEmpty() ?
                EnumSet.<PinCodeFlag>noneOf(PinCodeFlag.class) : EnumSet.copyOf(lflags);

        listener = args.getParcelable("listener");

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(LayoutIds.pin_code_dialog, null);

        pinLayout = v.findViewById(ViewIds.pin_layout);

        messageView = v.findViewById(ViewIds.message);
        pinInput = v.findViewById(ViewIds.pin);
        // Lets Enter and the D-pad centre key submit straight from the pin field.
        pinInput.setOnKeyListener(new PinCodeKeyListener(this));

        String title;
        String message = null;
        // Chooses among three screens: create, confirm (when a first entry was restored) and
        // verify, which shows no message.
        if (this.flags.contains(PinCodeFlag.INIT_PIN)) {
            if (confirmPinCode != null) {
                title = getContext().getString(StringIds.confirm_pin);
                message = getContext().getString(StringIds.confirm_pin_enter);
            } else {
                title = getContext().getString(StringIds.create_pin);
                message = getContext().getString(StringIds.enter_create_pin);
            }
        } else {
            title = getContext().getString(StringIds.verify_request_title);
        }

        setMessage(message);

        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(v)
                .setPositiveButton(StringIds.ok, new PinCodePositiveListener(this))
                .setNegativeButton(StringIds.cancel, new PinCodeNegativeListener(this))
                .setOnCancelListener(new PinCodeCancelListener(this))
                .create();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-attached on each resume because a dialog shown by the framework has its buttons only
        // after onCreateDialog has returned.
        attachConfirmListener((AlertDialog) getDialog());
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the pending first entry of a new pin is saved; the other state is rebuilt from the
        // arguments.
        if (confirmPinCode != null) {
            outState.putString(STATE_CONFIRM_PIN, confirmPinCode);
        }

        super.onSaveInstanceState(outState);
    }
}

/*
 * Language preference whose changes pass through a confirmation dialog. LocalePreferenceListener
 * catches each selection, and showRestartDialog asks the user. LocaleChangeConfirmListener
 * receives the picker, context and chosen value for OK, while CancelDialogListener closes the
 * dialog on Cancel. restartApp starts the launcher activity as a fresh task and then ends the
 * process.
 */
package ru.bellevio.android.iptv.common.widget;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;

import ru.bellevio.android.iptv.common.StringIds;
import ru.bellevio.android.iptv.common.util.ActivityLauncher;
import ru.bellevio.android.iptv.common.util.LocaleHelper;

/**
 * A preference type that allows the user to choose one locale out of the supported ones.
 */
public class LocalePicker extends ListPreferenceWithValue {

    private Preference.OnPreferenceChangeListener changeListener;

    public LocalePicker(Context context) {
        this(context, null);
    }

    /**
     * Labels come from LocaleHelper only when XML supplied none. The installed listener keeps the
     * framework from saving a selection directly.
     */
    public LocalePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (getEntries() == null || getEntries().length == 0)
            setEntries(LocaleHelper.getLanguageNames(context, getEntryValues()));

        setDefaultValue("default");

        changeListener = new LocalePreferenceListener(this, context);
        setOnPreferenceChangeListener(changeListener);
    }

    /**
     * Relies on the package having a launch intent. The new task is started before System.exit(0),
     * so code after this call does not run.
     */
    protected static void restartApp(Context context) {
        Intent i = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        Intent mStartActivity = Intent.makeRestartActivityTask(i.getComponent());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityLauncher.startInternal(context, mStartActivity);
        System.exit(0);
    }

    /**
     * Because the dialog cannot be cancelled, the user must press OK or Cancel. The new value is
     * passed to the OK listener instead of being saved here.
     */
    static void showRestartDialog(LocalePicker picker, String newLangFull) {
        Context context = picker.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(StringIds.restart_app_confirmation)
                .setCancelable(false)
                .setPositiveButton(StringIds.ok, new LocaleChangeConfirmListener(picker, context, newLangFull))
                .setNegativeButton(StringIds.cancel, new CancelDialogListener(picker));
        AlertDialog alert = builder.create();
        alert.show();
    }

}

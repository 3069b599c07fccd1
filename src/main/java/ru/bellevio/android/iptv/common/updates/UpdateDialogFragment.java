/*
 * Dialog fragment that asks whether to install a downloaded update. The positive button installs
 * the APK and the negative one closes the dialog without installing.
 */
package ru.bellevio.android.iptv.common.updates;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.io.File;

import ru.bellevio.android.iptv.common.StringIds;

public final class UpdateDialogFragment extends DialogFragment {

	public static UpdateDialogFragment newInstance(File file) {
		final UpdateDialogFragment fragment = new UpdateDialogFragment();

		final Bundle args = new Bundle();		
		// Only the absolute path goes into the arguments bundle, which the system keeps when it
		// recreates the fragment.
		args.putString("apk_file", file.getAbsolutePath());
		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		// The File is rebuilt from the arguments and not kept in a field, so the dialog still
		// works after the fragment is recreated.
		final File file = new File(args.getString("apk_file"));

		return new AlertDialog.Builder(getActivity())
		.setTitle(StringIds.updateTitle)
		.setMessage(StringIds.updateMessage)
		.setPositiveButton(StringIds.positiveButton, new InstallClickListener(this, file))
		.setNegativeButton(StringIds.negativeButton, new CancelClickListener(this))
		.create();
	}

}

package ru.bellevio.android.iptv.common;

import android.view.View;

import ru.bellevio.android.iptv.common.dialog.MessageDialogFragment;
import ru.bellevio.android.iptv.common.util.FragmentUtils;

/**
 * Click listener that opens a message dialog showing the import fragment's importLog through the
 * activity's support fragment manager. The log is read at click time, so the dialog shows what the
 * fragment holds then.
 */
final class DialogOpenListener implements View.OnClickListener {
    final ImportFragment fragment;

    DialogOpenListener(ImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FragmentUtils.showDialog(fragment.getActivity().getSupportFragmentManager(),
                MessageDialogFragment.newInstance(fragment.importLog), true, null);
    }
}

/*
 * Clickable span for the About dialog's licenses text; a tap starts LicensesActivity, using the
 * fragment's activity as the intent's context.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import ru.bellevio.android.iptv.common.LicensesActivity;

final class LicensesLinkSpan extends ClickableSpan {
    final AboutDialogFragment fragment;
    LicensesLinkSpan(AboutDialogFragment aboutDialogFragment) {
        fragment = aboutDialogFragment;
    }

    @Override
    public final void onClick(View widget) {
        fragment.startActivity(new Intent(fragment.getActivity(), LicensesActivity.class));
    }
}

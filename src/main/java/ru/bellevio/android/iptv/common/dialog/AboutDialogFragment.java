/*
 * Builds the About dialog from a custom layout that shows the app's icon, name and formatted
 * version, followed by three link rows. The about and privacy-policy rows render HTML strings
 * through UrlHelper.fromHtml. The licenses row wraps plain text in a LicensesLinkSpan that opens
 * LicensesActivity. Each link row gets LinkMovementMethod, without which the spans would show but
 * not react to taps. The OK button receives an AboutOkListener.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.bellevio.android.iptv.common.LayoutIds;
import ru.bellevio.android.iptv.common.StringIds;
import ru.bellevio.android.iptv.common.ViewIds;
import ru.bellevio.android.iptv.common.util.AppInfo;
import ru.bellevio.android.iptv.common.util.UrlHelper;

public final class AboutDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        Context context = requireContext();
        AppInfo appInfo = new AppInfo(context);

        // A package name ending in ".pro" hides the about link row below; any other package name
        // shows it.
        boolean isPro = context.getPackageName().endsWith(".pro");

        // Inflated with a null parent because AlertDialog.Builder.setView attaches the view later.
        View dialogLayout = LayoutInflater.from(context).inflate(LayoutIds.about_dialog, null);

        ((ImageView) dialogLayout.findViewById(ViewIds.app_icon)).setImageDrawable(appInfo.getAppIcon());
        ((TextView) dialogLayout.findViewById(ViewIds.app_name)).setText(appInfo.getAppName());
        ((TextView) dialogLayout.findViewById(ViewIds.app_version)).setText(String.format(getString(StringIds.version_format), appInfo.getVersionName()));

        TextView extra = dialogLayout.findViewById(ViewIds.about_extra);
        // The extra text comes only from the layout itself; when it is empty the row is set to
        // GONE so it takes no space in the dialog.
        if (extra.getText().length() == 0)
            extra.setVisibility(View.GONE);

        TextView textView = (TextView) dialogLayout.findViewById(ViewIds.about_link);
        textView.setText(UrlHelper.fromHtml(getString(StringIds.about_link)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        if (isPro) {
            textView.setVisibility(View.GONE);
        }

        TextView privacyPolicyLink = dialogLayout.findViewById(ViewIds.privacy_policy);
        privacyPolicyLink.setText(UrlHelper.fromHtml(getString(StringIds.privacy_policy)));
        privacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());

        //License link
        TextView licensesLink = dialogLayout.findViewById(ViewIds.licenses);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(StringIds.licenses));
        final ClickableSpan clickableSpan = new LicensesLinkSpan(this);

        // The span runs from 0 to the full length of the string, so a tap anywhere on the licenses
        // text opens the licenses screen.
        ssb.setSpan(clickableSpan, 0, ssb.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        licensesLink.setText(ssb);

        licensesLink.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setTitle(StringIds.about_title)
                .setView(dialogLayout)
                .setPositiveButton(StringIds.ok, new AboutOkListener(this));

        return dialogBuilder.create();
    }

}

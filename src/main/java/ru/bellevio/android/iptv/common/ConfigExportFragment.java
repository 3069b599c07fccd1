/*
 * Export screen for the app configuration. It shows a timestamped XML file name and a target
 * directory, and hands the work to helper classes. ExportDirectoryClickListener opens a directory
 * picker whose result comes back here under request code 2. ExportClickListener starts ExportTask
 * with the joined path. ExportPermissionHelper checks storage permission and handles the
 * permission and settings results. The package-private fields fileName, selectedPath and rootView
 * are the state those helpers read, so onViewCreated must set them before any click arrives.
 */
package ru.bellevio.android.iptv.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.ColorTinter;

public final class ConfigExportFragment extends Fragment {
    String fileName;

    private ExportPermissionHelper permissionHelper;

    private TextView pathView;
    String selectedPath;

    View rootView;

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Request code 2 matches the picker started by ExportDirectoryClickListener. Every other
        // result goes to the permission helper, including a picker closed without RESULT_OK.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            final String path = data.getData().getPath();
            // Only a changed directory is shown and saved, so picking the current one again writes
            // nothing.
            if (!selectedPath.equals(path)) {
                selectedPath = path;
                pathView.setText(path);

                // save directory to app settings
                AppSettings.getInstance(getContext()).setConfigurationPath(path);
            }
        } else {
            permissionHelper.handleSettingsResult(requestCode);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the view exists, so onViewCreated and the result callbacks can rely
        // on it.
        this.permissionHelper = new ExportPermissionHelper(this);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.config_export_fragment, container, false);
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode,
            final String[] permissions, final int[] grantResults) {
        permissionHelper.handlePermissionResult(requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = getContext();

        rootView = view;
        TextView txFile = (TextView) view.findViewById(ViewIds.export_file_name);
        // Built once per view creation from the current time of day, then day, month and year,
        // down to the second. Repeated exports from the same view reuse this name.
        fileName = String.format("iptv_config_%s.xml", new SimpleDateFormat("HHmmssddMMyyyy")
                .format(new Date()));
        final String text = String.format(context.getString(StringIds.export_file_name_format), fileName);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
        // Bolds the file name where it appears inside the localized sentence, with the span
        // covering exactly its characters.
        int start = text.indexOf(fileName);
        ssb.setSpan(boldStyle, start, start + fileName.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        txFile.setText(ssb);

        // get app settings
        selectedPath = AppSettings.getInstance(context).getConfigurationPath();

        pathView = (TextView)view.findViewById(ViewIds.export_path);
        pathView.setText(selectedPath);

        ImageView btnChange = (ImageView)view.findViewById(ViewIds.change_export_directory);
        Drawable cf = ColorTinter.tintDrawable(btnChange.getDrawable(), context);
        btnChange.setImageDrawable(cf);
        btnChange.setOnClickListener(new ExportDirectoryClickListener(this));

        Button btnExport = (Button) view.findViewById(ViewIds.export_button);
        btnExport.setOnClickListener(new ExportClickListener(this));

        // Runs last, once the buttons are wired, to check storage permission through the helper.
        permissionHelper.checkPermission();
    }
}

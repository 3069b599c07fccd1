/*
 * Import screen for a saved configuration file. The user picks a file through
 * ImportFileClickListener, whose result arrives in onActivityResult under request code 1, and then
 * ImportClickListener starts loader 0. This fragment serves as that loader's callbacks: it builds
 * a ConfigLoader from the bundle and reports the result with a Snackbar. The selected path
 * survives recreation through the saved instance state, and an import already running is
 * reattached in onViewCreated.
 */
package ru.bellevio.android.iptv.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ru.bellevio.android.iptv.common.loader.ConfigLoader;
import ru.bellevio.android.iptv.common.loader.LoadResult;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.util.StringUtils;

public final class ImportFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    private TextView pathView;

    private Button importButton;
    /**
     * Holds the newline-joined import errors from the last failed load and is set only in
     * onLoadFinished.
     */
    String importLog;
    /**
     * Package-private so the click listeners can read the chosen mode and the file path below.
     */
    RadioGroup importModeGroup;
    String selectedPath;
    private View rootView;

    @Override
    public final void onActivityResult(final int requestCode,
                                       final int resultCode, final Intent data) {
        // Request code 1 matches ImportFileClickListener. A pick that does not return RESULT_OK
        // leaves the previous path and button state as they were.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            this.selectedPath = data.getData().getPath();

            this.pathView.setText(this.selectedPath);
            // The directory saved next is the path with its last segment cut off, keeping the
            // trailing slash: "/a/b/cfg.xml" minus "cfg.xml" gives "/a/b/".
            this.importButton.setEnabled(true);

            // save directory to app settings
            AppSettings.getInstance(getContext()).setConfigurationPath(selectedPath.substring(0,
                    selectedPath.length() - data.getData().getLastPathSegment().length()));
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Loader<LoadResult<Boolean, ArrayList<String>>> onCreateLoader(final int id,
            final Bundle bundle) {
        // A null bundle yields a null path and mode 0.
        String path = null;
        int importMode = 0;
        if (bundle != null) {
            path = bundle.getString("PATH_KEY");
            importMode = bundle.getInt("IMPORT_MODE_KEY");
        }
        return new ConfigLoader(getContext(), path, importMode);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.config_import_fragment, container, false);
    }

    @Override
    public final void onLoaderReset(final Loader loader) {
    }

    @Override
    public final void onLoadFinished(final Loader loader, final Object object) {

        // Unchecked cast, because the raw LoaderCallbacks signature hands over the ConfigLoader
        // result as Object.
        final LoadResult<Boolean, ArrayList<String>> result = (LoadResult<Boolean, ArrayList<String>>) object;
        final Context context = getContext();
        ArrayList<String> errorMessages = result.getError();

        // show snackbar message
        Snackbar s = null;

        final boolean loadSuccess = result.getData();
        // There are three outcomes: success, failure with error messages (a Snackbar with a log
        // action), or failure with none (a warning).
        if (loadSuccess) {
            s = Snackbar.make(this.rootView, context.getResources().getString(StringIds.import_success), Snackbar.LENGTH_LONG);
        } else if (!errorMessages.isEmpty()) {

            s = null;

            // show log view
            final boolean haveErrors = !errorMessages.isEmpty();
            if (haveErrors) {
                s = Snackbar.make(this.rootView, context.getResources().getString(StringIds.import_errors), Snackbar.LENGTH_LONG);
                final StringBuilder sb = new StringBuilder();
                // Each message ends with a newline, so errors "a" and "b" give "a\nb\n".
                for (String err : errorMessages) {
                    sb.append(err + "\n");
                }
                this.importLog = sb.toString();
                // The action hands this fragment to DialogOpenListener, which is where the log is
                // opened from.
                s.setAction(context.getResources().getString(StringIds.show_import_log), new DialogOpenListener(this));
            }

        } else {

            // show warning message
            s = Snackbar.make(this.rootView, context.getResources().getString(StringIds.import_warning),
                    Snackbar.LENGTH_LONG);
        }

        s.show();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        // Only the selected path is saved here, and onViewCreated reads it back to restore the
        // label and the button.
        super.onSaveInstanceState(outState);

        // save path to bundle
        outState.putString("PATH_KEY", this.selectedPath);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set file browser button click listener
        final Button btnPath = (Button)view.findViewById(ViewIds.select_import_file);
        btnPath.setOnClickListener(new ImportFileClickListener(this));

        // set import button click listener
        this.importButton = (Button) view.findViewById(ViewIds.import_button);
        this.importButton.setOnClickListener(new ImportClickListener(this));

        // Kept so onLoadFinished can anchor its Snackbar to this view.
        this.rootView = view;

        this.importModeGroup = (RadioGroup) view.findViewById(ViewIds.import_mode_group);

        // recover path
        this.pathView = (TextView)view.findViewById(ViewIds.import_path);
        // The import button stays disabled until a non-empty path exists, either from saved state
        // or from a new pick.
        if (savedInstanceState != null) {
            this.selectedPath = savedInstanceState.getString("PATH_KEY");
            if (!StringUtils.isEmpty(this.selectedPath)) {
                this.importButton.setEnabled(true);
                this.pathView.setText(this.selectedPath);
            } else {
                this.importButton.setEnabled(false);
            }
        } else {
            this.importButton.setEnabled(false);
        }

        // An import started before the activity was recreated reports to this fragment.
        LoaderManager lm = getActivity().getSupportLoaderManager();
        // initLoader with an existing id reuses that loader and ignores the null arguments, so its
        // result is delivered to this fragment.
        if (lm.getLoader(0) != null) {
            lm.initLoader(0, null, this);
        }
    }

}

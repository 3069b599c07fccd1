/*
 * Import button handler. It packs the selected file path and the chosen import mode into a Bundle,
 * then starts or restarts loader 0. ImportFragment.onCreateLoader builds a ConfigLoader from that
 * Bundle, and the result arrives in ImportFragment.onLoadFinished.
 */
package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import java.util.ArrayList;

import ru.bellevio.android.iptv.common.loader.LoadResult;
import ru.bellevio.util.StringUtils;

final class ImportClickListener implements View.OnClickListener {

    final ImportFragment fragment;

    ImportClickListener(ImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {

        // check if path selected
        if (StringUtils.isEmpty(fragment.selectedPath)) {
            return;
        }

        // run import | update loader
        Bundle bundle = new Bundle();
        bundle.putString("PATH_KEY", fragment.selectedPath);

        // set import mode, unknown selections fall back to mode 0
        final int checkedId = fragment.importModeGroup.getCheckedRadioButtonId();
        // For example, checking import_mode_2 gives 2. Checking import_mode_0, having no selection
        // (-1) or any other id gives 0.
        int checkedImportMode = 0;
        if (checkedId != ViewIds.import_mode_0) {
            if (checkedId == ViewIds.import_mode_1) {
                checkedImportMode = 1;
            } else if (checkedId == ViewIds.import_mode_2) {
                checkedImportMode = 2;
            }
        }

        bundle.putInt("IMPORT_MODE_KEY", checkedImportMode);

        LoaderManager lm = fragment.getActivity().getSupportLoaderManager();
        Loader<LoadResult<Boolean, ArrayList<String>>> loader = lm.getLoader(0);
        if (loader == null) {
            // initLoader is used only on first use. After that, restartLoader is needed so the new
            // path and mode replace the old loader's arguments, and onContentChanged then asks the
            // loader to load.
            loader = lm.initLoader(0, bundle, fragment);
            loader.onContentChanged();
        } else {
            // restart loader
            loader = lm.restartLoader(0, bundle, fragment);
            loader.onContentChanged();
        }

    }

}

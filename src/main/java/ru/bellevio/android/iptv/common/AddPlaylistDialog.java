/*
 * Dialog that collects a playlist URL and name under the add-playlist title, then hands both to
 * ActivityLauncher to open as a URI or file.
 */
package ru.bellevio.android.iptv.common;

import ru.bellevio.android.iptv.common.util.ActivityLauncher;

public final class AddPlaylistDialog extends UrlNameDialogFragment {
    @Override
    protected final String getTitle() {
        return getString(StringIds.addPlaylist);
    }

    @Override
    protected final void onSave(String url, String name) {
        ActivityLauncher.openUriOrFile(getActivity(), url, name);
    }
}

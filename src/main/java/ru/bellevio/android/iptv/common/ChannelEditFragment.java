/*
 * Dialog that edits one playlist entry's URL and name. newInstance stores the original values in
 * the fragment arguments, and onSave reads them back to update the stored playlist through
 * PlaylistManager.
 */
package ru.bellevio.android.iptv.common;

import android.os.Bundle;

import ru.bellevio.android.iptv.common.provider.PlaylistManager;
import ru.bellevio.util.ObjectUtils;

public final class ChannelEditFragment extends UrlNameDialogFragment {
    /**
     * The id and active flag pass through unchanged, so onSave can address the row and knows
     * whether the edited entry is the playlist in use.
     */
    public static ChannelEditFragment newInstance(final String url, final String name, final long id,
                                                  final boolean active) {

        ChannelEditFragment f = new ChannelEditFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("name", name);
        args.putLong("id", id);
        args.putBoolean("is_active", active);
        f.setArguments(args);
        return f;
    }

    @Override
    protected final String getTitle() {
        return getString(StringIds.edit_dialog_title);
    }

    @Override
    protected final void onSave(final String url, final String name) {
        Bundle args = getArguments();
        long id = args.getLong("id");
        boolean cursorActive = args.getBoolean("is_active");
        String oldUrl = args.getString("url");
        final PlaylistManager m = PlaylistManager.getInstance(getActivity());
        // Compares against the URL the dialog opened with, so an unchanged URL passes false to
        // updatePlaylist.
        boolean urlChanged = !ObjectUtils.equal(oldUrl, url);
        m.updatePlaylist(id, url, name, urlChanged);
        if (cursorActive) {
            // update active url playlist
            m.setChannelsUrl(url);
        }
    }
}

/*
 * Shows the playlists list, loaded through PlaylistsLoaderCallbacks with loader id 0, and an add
 * button. A long-press context menu and a per-row popup both get their entries from
 * addContextMenuItems and both act through handleContextItem. Clicking the add button opens the
 * action-bar add submenu. Adding by URL shows AddPlaylistDialog. Adding a file starts
 * SelectFileActivity with request code 1, and onActivityResult opens the returned URI.
 */
package ru.bellevio.android.iptv.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.iptv.common.provider.PlaylistManager;
import ru.bellevio.android.iptv.common.provider.PlaylistsContract;
import ru.bellevio.android.iptv.common.util.ActivityLauncher;
import ru.bellevio.android.iptv.common.util.ColorTinter;
import ru.bellevio.android.iptv.common.util.FragmentUtils;

/**
 * Вкладка "Плейлисты". Содержит список плейлистов и кнопку для добавления нового плейлиста.
 */
public class PlaylistFragment extends ListFragmentBase {
    PlaylistsAdapter adapter;
    public int pageLimit;

    /**
     * Shared by every initLoader call for loader id 0; the byte argument is passed as 0.
     */
    private final PlaylistsLoaderCallbacks loaderCallbacks = new PlaylistsLoaderCallbacks(this, (byte) 0);

    private final View.OnClickListener addButtonListener = new AddButtonClickListener(this);

    /**
     * Builds the row menu for both the context menu and the popup, so the two always show the same
     * entries: Open at order 0, Edit at order 1, and Delete at order 2.
     */
    static void addContextMenuItems(Menu menu, String url) {
        menu.add(0, ViewIds.menuOpen, 0, StringIds.open);
        // Edit appears only for rows whose URL passes the isNotValidUrl check; other rows get only
        // Open and Delete.
        if (!PlaylistsContract.isNotValidUrl(url))
            menu.add(0, ViewIds.menuEdit, 1, StringIds.edit);
        menu.add(0, ViewIds.menuDelete, 2, StringIds.delete);
    }

    /**
     * Returns a new adapter on each call; subclasses can override it to supply their own adapter.
     */
    protected PlaylistsAdapter ensureList() {
        return new PlaylistsAdapter(this, getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        openPlaylist(position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every click and menu handler below reads adapter, so it is set before the list takes
        // context menus.
        adapter = ensureList();
        setListAdapter(adapter);

        registerForContextMenu(getListView());

        setListShownAnimated(false);

        getLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the file picker started in onOptionsItemSelected, and the returned
        // data URI is opened directly.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ActivityLauncher.openUri(getActivity(), data.getData(), null);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // Passes the row id as well as the position so that handleContextItem can reject the
        // choice if the list changed while the menu was open.
        if (handleContextItem(item, info.position, info.id))
            return true;

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        IptvApplication.from(requireActivity());

        // Fixed at 5 when the fragment is created.
        pageLimit = 5;
        AnalyticsTracker.getInstance().trackScreenView("/Playlists");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // The URL of the long-pressed row decides whether Edit is offered.
        addContextMenuItems(menu, adapter.getUrl(info.position));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menuAdd id is also the view that AddButtonClickListener clicks, so the button and
        // the action item open the same submenu.
        SubMenu subMenu = menu.addSubMenu(0, ViewIds.menuAdd, 0, StringIds.add);
        subMenu.getItem().setIcon(DrawableIds.icAdd)
                          .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        subMenu.add(0, ViewIds.menuAddUrl, 0, StringIds.addUrl);
        subMenu.add(0, ViewIds.menuAddFile, 0, StringIds.addFile);

        // Tints the menu icons with the action bar's themed context so that they match the bar,
        // not the list.
        ColorTinter.tintMenu(menu, ((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.playlistsFragment, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuAddUrl) {
            AddPlaylistDialog dialog = new AddPlaylistDialog();
            FragmentUtils.showDialog(getFragmentManager(), dialog, true, null);
            return true;
        } else if (item.getItemId() == ViewIds.menuAddFile) {
            // Request code 1 must match the check in onActivityResult.
            startActivityForResult(new Intent(getActivity(), SelectFileActivity.class), 1);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button button = (Button)view.findViewById(ViewIds.addButton);
        button.setOnClickListener(addButtonListener);
        ColorTinter.tintButton(button);
    }

    /**
     * Opens a row by its URL or file path, with its display name.
     */
    private void openPlaylist(int position) {
        String url = adapter.getUrl(position);
        String name = adapter.getName(position);
        ActivityLauncher.openUriOrFile(getActivity(), url, name);
    }

    /**
     * Returns false, so the caller falls back to super, when the position is out of range or the
     * row now has a different id. For example, if the list reloads and the row at position 2
     * changes between opening the menu and choosing Delete, nothing is deleted. Unknown menu items
     * also return false.
     */
    final boolean handleContextItem(MenuItem item, int position, long id) {
        if (position < 0 || position >= adapter.getCount() || adapter.getItemId(position) != id)
            return false;

        if (item.getItemId() == ViewIds.menuOpen) {
            openPlaylist(position);
            return true;
        }

        if (item.getItemId() == ViewIds.menuDelete) {
            // Deleting the row at position 1 first rewrites the saved recent playlist. With 2 rows
            // it saves null URL and name; with more rows it saves the URL and name of position 3.
            // This runs before deletePlaylist removes the row.
            if (position == 1) {
                String recentUrl = adapter.getCount() == 2 ? null : adapter.getUrl(3);
                String recentName = adapter.getCount() == 2 ? null :adapter.getName(3);

                PlaylistManager.getInstance(getContext()).saveRecentPlaylist(recentUrl, recentName, PlaylistManager.noLimit);
            }

            long playlistId = adapter.getItemId(position);
            PlaylistManager.getInstance(getActivity()).deletePlaylist(playlistId);

            return true;
        }

        if (item.getItemId() == ViewIds.menuEdit) {
            // Also passes a flag that is true only for position 1, the row that the delete branch
            // treats as the recent one.
            ChannelEditFragment dialog = ChannelEditFragment.newInstance(
                    adapter.getUrl(position), adapter.getName(position), adapter.getItemId(position),
                    position == 1);
            FragmentUtils.showDialog(getFragmentManager(), dialog, true, null);
            return true;
        }

        return false;
    }
}

/*
 * Lists the UDP proxies table through its own CursorLoader and ServerCursorAdapter, and keeps the
 * selected proxy in ProxyPreferences. Tapping a row, or deleting the selected proxy, ends in
 * select, which writes the chosen row's id, host, port and type there. Edits and additions go
 * through ServerEditDialogFragment. The adapter is built in onActivityCreated before the loader
 * starts, because the load callbacks swap cursors into it.
 */
package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import ru.bellevio.android.iptv.common.provider.UdpProxiesContract;
import ru.bellevio.android.iptv.common.proxy.ProxyPreferences;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.FragmentUtils;

/**
 * The UDP proxies list. A tap on a row selects that proxy, its radio shows the selection; a row's
 * overflow menu edits or deletes it; the action bar's Add adds one, which becomes the selected one.
 */
public final class ProxySetupFragment extends ListFragmentBase implements LoaderManager.LoaderCallbacks<Cursor> {
    private ServerCursorAdapter adapter;

    // The items of a row's overflow menu.
    static void setupMenu(Menu menu) {
        // Orders 0 and 1 put Edit above Delete.
        menu.add(0, ViewIds.menuEdit, 0, StringIds.edit);
        menu.add(0, ViewIds.menuDelete, 1, StringIds.delete);
    }

    /**
     * Acts on the row at position whose id is id. Returns true when the item was Edit or Delete,
     * and false so the caller can try other handlers.
     */
    final boolean handleMenuItem(MenuItem item, int position, long id) {
        if (item.getItemId() == ViewIds.menuEdit) {
            // The dialog is prefilled with the row's current name, host, port and type, read from
            // the adapter, and carries the id of the row to change.
            FragmentUtils.showDialog(getFragmentManager(), ServerEditDialogFragment.newEditInstance(id,
                    adapter.getNameAt(position), adapter.getHostAt(position), adapter.getPortAt(position),
                    adapter.getTypeAt(position)), true, null);
            return true;
        }
        if (item.getItemId() == ViewIds.menuDelete) {
            // Deleting the selected proxy selects the newest of the others, or none.
            if (ProxyPreferences.getProxyId(getContext()) == id) {
                select(adapter.findLatestPositionExcluding(id));
            }
            // The list is not updated here; it changes when the loader delivers a new cursor to
            // onLoadFinished.
            getContext().getContentResolver().delete(UdpProxiesContract.getUriForId(id), null, null);
            return true;
        }
        return false;
    }

    /**
     * A negative position clears the selection by saving id 0, a null host and port -1, with the
     * type AppSettings holds. Any other position saves that row's own values.
     */
    private void select(int position) {
        Context context = getContext();
        if (position < 0) {
            ProxyPreferences.saveProxy(context, 0, null, -1, AppSettings.getInstance(context).getProxyType());
        } else {
            ProxyPreferences.saveProxy(context, adapter.getItemId(position), adapter.getHostAt(position),
                    adapter.getPortAt(position), adapter.getTypeAt(position));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never called and the Add action does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ServerCursorAdapter(this, getActivity());
        setListAdapter(adapter);
        // The list stays hidden until onLoadFinished shows it with the first cursor.
        setListShownAnimated(false);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Always shown as an icon in the action bar rather than in the overflow menu.
        menu.add(0, ViewIds.menuAdd, 0, StringIds.addProxy).setIcon(DrawableIds.icAdd)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuAdd) {
            FragmentUtils.showDialog(getFragmentManager(), ServerEditDialogFragment.newInstance(), true, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The preference is saved first. The tapped row's radio is then checked directly, so the
        // selection shows at once.
        select(position);
        ((RadioButton) v.findViewById(ViewIds.proxySelected)).setChecked(true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // All columns, in ascending _id order.
        return new CursorLoader(getActivity(), UdpProxiesContract.getUri(), null, null, null, "_id");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        setListShownAnimated(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }
}

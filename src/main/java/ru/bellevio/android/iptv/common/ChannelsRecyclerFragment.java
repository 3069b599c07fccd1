/*
 * Lists the channels of one playlist, category or the favorites in a RecyclerView, loading rows
 * through ChannelsLoaderCallbacks and letting the host activity, a ChannelHost, play them, show
 * schedules and choose icons. onAttach captures the activity and wraps it in
 * ParentalControlChannelPlayDecorator; onCreate restores the arguments and starts listening to
 * preferences; onActivityCreated wires the adapter and starts loader 0. Later, the search query,
 * resume and the preference for hiding locked channels restart that same loader. Parental lock
 * changes go through a PIN dialog whose listener, ToggleParentControlListener, survives in a
 * Parcel and acts on the host it is given.
 */
package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.bellevio.android.iptv.common.parent.ParentalControlBase;
import ru.bellevio.android.iptv.common.parent.ParentalControlChannelPlayDecorator;
import ru.bellevio.android.iptv.common.parent.ParentalControlLock;
import ru.bellevio.android.iptv.common.parent.PinCodeHelper;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.PlaybackParams;
import ru.bellevio.android.iptv.common.widget.recycler.ChannelCursorAdapter;
import ru.bellevio.android.iptv.common.widget.recycler.ImprovedRecyclerView;
import ru.bellevio.android.iptv.common.widget.recycler.RecyclerContextMenuInfo;
import ru.bellevio.util.ObjectUtils;

/**
 * Вывод списка каналов с помощью RecyclerFragment.
 */
public abstract class ChannelsRecyclerFragment extends RecyclerFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Переданные аргументы.
    long playlistId;
    /**
     * Category of the list, or null when the arguments carry none; passed unchanged into
     * PlaybackParams.
     */
    String category;
    boolean favorites;
    // Search query.
    String query;

    /**
     * After onAttach this is the ParentalControlChannelPlayDecorator wrapping the activity, not
     * the activity itself.
     */
    private ChannelHost host;
    private final ChannelsLoaderCallbacks loaderCallbacks = new ChannelsLoaderCallbacks(this);
    /**
     * Built around the undecorated activity in onAttach; shows the PIN dialog before a lock
     * toggle.
     */
    private ParentalControlBase pinCodeDialogHelper;

    public abstract @NonNull ChannelCursorAdapter<?> getAdapter();

    /**
     * The values go into the arguments Bundle so the framework keeps them across re-creation, and
     * are also copied into the fields at once so they are usable before onCreate runs.
     */
    public final void setArgs(long playlistId, String category, boolean favorites) {
        Bundle args = new Bundle();
        args.putLong("playlist_id", playlistId);
        args.putString("category", category);
        args.putBoolean("favorites", favorites);

        setArguments(args);

        loadArguments();
    }

    private void loadArguments() {
        // With no arguments the fields keep their defaults (0, null, false); onActivityCreated
        // then takes playlistId from the host.
        Bundle args = getArguments();
        if (args != null) {
            playlistId = args.getLong("playlist_id");
            category = args.getString("category");
            favorites = args.getBoolean("favorites");
        }
    }

    public final void setQuery(@Nullable final String query) {
        // An unchanged query, including null to null, triggers no reload.
        if (!ObjectUtils.equal(query, this.query)) {
            this.query = query;

            // Before the fragment is added the loader manager is not usable; the stored query is
            // then simply kept for later loads.
            if (isAdded()) {
                restartLoader();
            }
        }
    }

    private void restartLoader() {
        // Id 0 is the same id initLoader uses in onActivityCreated, so this throws away the
        // current load and starts a fresh one with the same callbacks.
        getLoaderManager().restartLoader(0, null, loaderCallbacks);
    }

    public final void toggleParentalControl(final int position) {
        // Only the fragment actually on screen acts, so other fragments of the same host ignore
        // the call.
        if (isFragmentShown()) {
            getAdapter().toggleParentalControl(position);
        }
    }

    public final void openChannel(final int position) {
        final ChannelCursorAdapter<?> adapter = getAdapter();
        final Cursor cursor = adapter.getCursorAt(position);

        // A position with no row, for example one outside the cursor, plays nothing.
        if (cursor == null) {
            return;
        }

        // The decorated host, so playback passes through ParentalControlChannelPlayDecorator.
        final ChannelHost host = this.host;

        // Playback data combines the list's own context (host id, category, favorites) with the
        // row's name, number, cursor row index, logo, user agent, lock state and track info.
        final PlaybackParams playbackParams = new PlaybackParams(
                host.getId(),
                category,
                favorites,
                adapter.getName(cursor),
                adapter.getNumber(cursor),
                cursor.getPosition(),
                adapter.getLogo(cursor),
                adapter.getUserAgent(cursor),
                adapter.isLocked(cursor),
                adapter.getTrackInfo(cursor));

        host.playChannel(adapter.getUrl(cursor), playbackParams, position);
    }

    public final String getQuery() {
        return query;
    }

    /**
     * Asks the host for the schedule of the row's channel, by id and name; id 0 means no row and is
     * skipped.
     */
    protected final void showSchedule(final int position) {
        final ChannelCursorAdapter<?> adapter = getAdapter();
        long id = adapter.getItemId(position);

        if (id != 0) {
            Cursor cursor = adapter.getCursorAt(position);
            getChannelHost().showSchedule(id, adapter.getName(cursor));
        }
    }

    /**
     * Reloads the list when locked channels are hidden, otherwise redraws it.
     */
    public final void refreshAfterUpdate() {
        // When locked channels are hidden, a lock change alters which rows the query returns, so
        // only a reload removes or restores them; a redraw is enough when they are only marked.
        if (AppSettings.getInstance(getContext()).isHideParentalLockChannels()) {
            restartLoader();
        } else {
            getAdapter().notifyDataSetChanged();
        }
    }

    protected final @NonNull ChannelHost getChannelHost() {
        return host;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ChannelCursorAdapter<?> adapter = getAdapter();
        // Wiring happens here rather than in onCreateView because host is set in onAttach and the
        // adapter is supplied by the subclass.
        adapter.setPositionListener(new ChannelsRecyclerSelectionListener(this));
        adapter.setLogoListener(host);

        final RecyclerView recyclerView = getRecyclerView();
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);

        // The context menu exists only when the host reports hasContextMenu().
        if (host.hasContextMenu()) {
            registerForContextMenu(recyclerView);
        }

        if (getArguments() == null) {
            // Without arguments the list belongs to the host's current playlist.
            playlistId = host.getId();
        }

        // initLoader reuses an existing loader 0 after re-creation instead of loading again.
        getLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireActivity() throws if the fragment is not attached; the activity must be a
        // ChannelHost.
        host = ((ChannelHost) requireActivity());
        // The PIN helper gets the plain activity; the field is replaced with the decorator only
        // afterwards, so the helper bypasses it.
        pinCodeDialogHelper = new ParentalControlBase(host, context);
        host = new ParentalControlChannelPlayDecorator(host);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false lets the framework pass the item to other fragments, so only the visible
        // list consumes its own context menu choices.
        if (!isFragmentShown()) {
            return false;
        }
        RecyclerContextMenuInfo info = (RecyclerContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            // Ids match those added in onCreateContextMenu: 0 play, 1 schedule, 2 favorite, 3 lock,
            // 4 choose icon.
            case 0:
                openChannel(info.position);
                return true;
            case 3: {
                // The edit lock decides whether a PIN must be entered; if the PIN is confirmed,
                // the listener unlocks it and toggles the row at info.position.
                ParentalControlLock lock = ParentalControlLock.getEditLock(getContext());
                pinCodeDialogHelper.doToggleOrSet(lock, !lock.isLocked(),
                        new ToggleParentControlListener(info.position));
                return true;
            }
            case 2:
                getAdapter().toggleFavorite(info.position);
                return true;
            case 1:
                showSchedule(info.position);
                return true;
            case 4: {
                ChannelCursorAdapter<?> cursorAdapter = getAdapter();
                final Cursor cursor = cursorAdapter.getCursorAt(info.position);
                if (cursor != null) {
                    // The icon is chosen by channel name, not by row id.
                    host.chooseIcon(cursorAdapter.getName(cursor));
                }
                return true;
            }
        }

        // Ids not listed above are still reported as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the fields from the arguments after re-creation, when setArgs was not called on
        // this instance.
        loadArguments();
        // Registered for the whole life of the fragment and removed again in onDestroy.
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .registerOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        RecyclerContextMenuInfo info = (RecyclerContextMenuInfo) menuInfo;

        // Item ids equal their order: 0 play, 1 schedule, 2 favorite, 3 lock, 4 choose icon;
        // onContextItemSelected switches on these ids.
        menu.add(0, 0, 0, StringIds.menu_play);
        menu.add(0, 1, 1, StringIds.menu_update_item);

        ChannelCursorAdapter<?> adapter = getAdapter();
        if (adapter != null) {
            // The label follows the row's state: a favorite row offers removal, any other row
            // offers adding; the lock item works the same way.
            int message = adapter.isFavorite(adapter.getCursorAt(info.position)) ? StringIds.menu_remove_favorite : StringIds.menu_add_favorite;
            menu.add(0, 2, 2, message);
            int lockMessage = adapter.isParentalControlled(adapter.getCursorAt(info.position)) ? StringIds.menu_unlock_channel :
                    StringIds.menu_lock_channel;
            menu.add(0, 3, 3, lockMessage);
        }
        // The choose-icon item is offered only when the host can choose an icon.
        if (host != null && host.canChooseIcon()) {
            menu.add(0, 4, 4, StringIds.menu_show_path);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Only the favorites list gets an empty view, because it starts empty until the user adds
        // channels.
        if (favorites) {
            // Задается пустое представление для списка избранных каналов
            View emptyView = inflater.inflate(LayoutIds.favorites_empty_view, container, false);
            TextView textView = (TextView) emptyView.findViewById(ViewIds.empty_text);
            // The format receives the label of the add-to-favorites menu item, so the hint names
            // the exact item to use.
            String message = String.format(getString(StringIds.empty_favorites_format), getString(StringIds.menu_add_favorite));
            textView.setText(message);

            ImprovedRecyclerView recyclerView = getRecyclerView();

            //небольшой хак, добавляем emptyView и показываем его при пустом массиве данных
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            // The empty view becomes a sibling of the RecyclerView in its parent, so setEmptyView
            // can switch between the two.
            parent.addView(emptyView);
            recyclerView.setEmptyView(emptyView);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings may have changed on another screen, so the number display and the lock
        // filtering are applied again on each resume.
        getAdapter().setShowNumbers(AppSettings.getInstance(getContext()).isShowChannelNumbers());
        refreshAfterUpdate();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the hide-locked setting changes which rows are loaded; other keys are ignored here.
        if ("hide_parental_lock_channels".equals(key)) {
            restartLoader();
        }
    }

    private boolean isFragmentShown() {
        // All three checks must pass: the pager's user-visible hint, the fragment being visible,
        // and its view being shown in the window.
        if (!getUserVisibleHint()) {
            return false;
        }

        final View view = getView();
        return isVisible() && view.isShown();
    }

    /**
     * PIN-код для родительского контроля.
     */
    static class ToggleParentControlListener implements PinCodeHelper.PinCodeDialogListener {

        /**
         * Parcelable creator; restores only position.
         */
        public static final Parcelable.Creator<ToggleParentControlListener> CREATOR =
                new ParentControlListenerCreator();
        /**
         * Adapter position of the row whose lock is toggled; it is the only state written to the
         * Parcel.
         */
        private final int position;

        public ToggleParentControlListener(final int position) {
            this.position = position;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public final void onPinCodeDismissed(Object param) {
            // nothing to do.
        }

        @Override
        public final void onPinCodeConfirmed(Object param, @NonNull Context context) {
            // param must be the ChannelHost the dialog was opened with; the cast fails for
            // anything else.
            ChannelHost host = (ChannelHost) param;
            ParentalControlLock lock = ParentalControlLock.getEditLock(context);
            // The edit lock is opened once the PIN is confirmed, then the row is toggled and the
            // host refreshes its lists.
            lock.setLocked(false);

            host.toggleParentalControl(position);
            host.refresh();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // Must stay in step with the Parcel constructor, which reads this single int back in
            // the same order.
            dest.writeInt(position);
        }

        private ToggleParentControlListener(final Parcel source) {
            position = source.readInt();
        }

        // Used by the parcel creator.
        ToggleParentControlListener(final Parcel source, byte unused) {
            this(source);
        }
    }
}

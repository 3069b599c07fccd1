/*
 * Cursor adapter for the proxy server list. swapCursor caches the column indexes of each new
 * cursor, which bindView and the position getters then read. bindView shows the name or host,
 * shows host and port, and checks the radio button of the proxy saved in preferences. Each row's
 * overflow icon carries its position as a tag, set in getView, so the shared click listener can
 * open a menu for that row.
 */
package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import ru.bellevio.android.iptv.common.proxy.ProxyPreferences;
import ru.bellevio.android.iptv.common.util.ColorTinter;

final class ServerCursorAdapter extends CursorAdapter {

    private final LayoutInflater inflater;
    private final View.OnClickListener overflowClickListener = new ServerOverflowClickListener(this);
    /**
     * Column indexes are valid only after a non-null cursor has been swapped in.
     */
    private int nameColumn;
    private int idColumn;
    int hostColumn;
    int portColumn;
    int typeColumn;
    private CompoundButton.OnCheckedChangeListener checkListener = new RadioCheckListener(this);
    /**
     * The radio button currently recorded as selected; RadioCheckListener reads and replaces it.
     */
    RadioButton checkedButton;

    final ProxySetupFragment owner;

    ServerCursorAdapter(ProxySetupFragment owner, Context context) {
        super(context, null, 0);
        this.owner = owner;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Position of the item with the largest id other than the given one, or -1
    int findLatestPositionExcluding(long excludedId) {
        // maxId starts at 0, so only ids above 0 count; e.g. ids 3, 7, 5 with 7 excluded give
        // position 2, the row with id 5.
        int count = getCount();
        int position = -1;
        if (count > 0) {
            long maxId = 0L;
            for (int i = 0; i < count; i++) {
                long itemId = getItemId(i);
                if (itemId != excludedId && itemId > maxId) {
                    position = i;
                    maxId = itemId;
                }
            }
        }
        return position;
    }

    String getHostAt(int position) {
        return ((Cursor) getItem(position)).getString(hostColumn);
    }

    int getPortAt(int position) {
        return ((Cursor) getItem(position)).getInt(portColumn);
    }

    int getTypeAt(int position) {
        return ((Cursor) getItem(position)).getInt(typeColumn);
    }

    public final String getNameAt(int position) {
        Cursor cursor = (Cursor)getItem(position);
        return cursor.getString(nameColumn);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        TextView nameView = view.findViewById(ViewIds.proxyName);
        TextView hostView = view.findViewById(ViewIds.proxyAddress);
        RadioButton radioButton = view.findViewById(ViewIds.proxySelected);
        long id = cursor.getLong(idColumn);
        String host = cursor.getString(hostColumn);
        String name = cursor.getString(nameColumn);
        int port = cursor.getInt(portColumn);
        // Read from preferences for every bound row, so the check follows the saved proxy rather
        // than any state kept in the list.
        long selectedId = ProxyPreferences.getProxyId(context);
        boolean checked = id == selectedId;

        // A blank name falls back to the host; the second line shows host, then " : ", then the
        // port.
        nameView.setText(TextUtils.isEmpty(name) ? host : name);
        hostView.setText(host + " : " + String.valueOf(port));

        // The listener is detached while the state is set, so rebinding a recycled row does not
        // run RadioCheckListener and uncheck the recorded button.
        radioButton.setOnCheckedChangeListener(null);
        radioButton.setChecked(checked);
        radioButton.setOnCheckedChangeListener(checkListener);
        if (checked)
            checkedButton = radioButton;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View v = super.getView(position, view, parent);
        ImageView overflow = v.findViewById(ViewIds.proxyMenu);
        // Set on every getView, since views are recycled and the tag must follow the row's current
        // position.
        overflow.setTag(position);
        return v;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = this.inflater.inflate(LayoutIds.proxyListItem, parent, false);
        ImageView overflow = v.findViewById(ViewIds.proxyMenu);
        // One listener instance serves all rows and finds its row through the tag.
        overflow.setOnClickListener(overflowClickListener);
        overflow.setImageDrawable(ColorTinter.tintDrawable(overflow.getDrawable(), context));
        return v;
    }

    @Override
    public final Cursor swapCursor(Cursor newCursor) {
        // getColumnIndexOrThrow throws if any of the five columns is missing; a null cursor keeps
        // the old indexes.
        if (newCursor != null) {
            idColumn = newCursor.getColumnIndexOrThrow("_id");
            nameColumn = newCursor.getColumnIndexOrThrow("name");
            hostColumn = newCursor.getColumnIndexOrThrow("host");
            portColumn = newCursor.getColumnIndexOrThrow("port");
            typeColumn = newCursor.getColumnIndexOrThrow("type");
        }
        return super.swapCursor(newCursor);
    }

}

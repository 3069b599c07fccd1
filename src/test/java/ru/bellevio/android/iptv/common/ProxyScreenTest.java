/*
 * Drives the UDP proxy screen through adding, editing, selecting and deleting proxies. After each
 * step it checks both the rows on screen and the stored selection in ProxyPreferences and
 * AppSettings. The save helper fills and confirms the proxy dialog, rows reads the visible rows
 * back, and each wait covers the list reloading after a database change.
 */
package ru.bellevio.android.iptv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.common.proxy.ProxyDatabase;
import ru.bellevio.android.iptv.common.proxy.ProxyPreferences;
import ru.bellevio.android.iptv.common.util.AppSettings;

/** The UDP proxies screen: add, edit, select and delete. */
@RunWith(RobolectricTestRunner.class)
public class ProxyScreenTest {

    /** Each row as its name, address and whether its radio is checked. */
    private static List<String> rows(ListView list) {
        // Only attached children are read; a proxy's selection shows as the row's radio button.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(ViewIds.proxyName)).getText() + "|"
                    + ((TextView) row.findViewById(ViewIds.proxyAddress)).getText() + "|"
                    + ((RadioButton) row.findViewById(ViewIds.proxySelected)).isChecked());
        }
        return rows;
    }

    /** Fills the proxy dialog shown last and presses OK; returns the dialog. */
    private static AlertDialog save(String name, String host, String port) {
        // The dialog shown last is assumed to be the proxy dialog opened just before.
        AlertDialog dialog = TestSupport.dialog();
        ((TextView) dialog.findViewById(ViewIds.nameEdit)).setText(name);
        ((TextView) dialog.findViewById(ViewIds.hostEdit)).setText(host);
        ((TextView) dialog.findViewById(ViewIds.portEdit)).setText(port);
        TestSupport.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Returned so a caller can check that a rejected dialog is still showing and read its
        // field errors.
        return dialog;
    }

    @Test
    public void addsEditsSelectsAndDeletesProxies() throws Exception {
        Context context = TestSupport.startApp();
        ProxySetupActivity activity = Robolectric.buildActivity(ProxySetupActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);

        // A host is required and the port lies in 0..65535; the dialog stays open until they do.
        activity.findViewById(ViewIds.menuAdd).performClick();
        // An empty host and a port of 70000, one above the range, both fail, so each field reports
        // its own error at once.
        AlertDialog dialog = save("Home", "", "70000");
        assertTrue(dialog.isShowing());
        assertEquals("Enter a host", ((TextInputLayout) dialog.findViewById(ViewIds.hostLayout)).getError());
        assertEquals("Enter a port from 0 to 65535", ((TextInputLayout) dialog.findViewById(ViewIds.portLayout)).getError());
        // The same dialog, still open, is filled again with valid values and accepted.
        save("Home", "192.0.2.1", "4022");
        TestSupport.await(() -> list.getChildCount() == 1);
        activity.findViewById(ViewIds.menuAdd).performClick();
        save("", "192.0.2.2", "1234");
        // The new one is selected.
        TestSupport.await(() -> rows(list).equals(List.of("Home|192.0.2.1 : 4022|false", "192.0.2.2|192.0.2.2 : 1234|true")));

        // Clicking a row selects it: the radio moves to that row and the preferences store its row
        // id.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(List.of("Home|192.0.2.1 : 4022|true", "192.0.2.2|192.0.2.2 : 1234|false"), rows(list));
        assertEquals(list.getItemIdAtPosition(0), ProxyPreferences.getProxyId(context));

        list.getChildAt(0).findViewById(ViewIds.proxyMenu).performClick();
        TestSupport.clickPopupItem(activity, "Edit");
        // Editing the selected proxy's port also updates the port kept in AppSettings.
        save("Home", "192.0.2.1", "4023");
        TestSupport.await(() -> rows(list).get(0).equals("Home|192.0.2.1 : 4023|true"));
        assertEquals(4023, AppSettings.getInstance(context).getProxyPort());

        // Deleting the selected proxy selects the other; deleting the last selects none.
        for (int left = 1; left >= 0; left--) {
            // Taken before the delete because positions shift afterwards; it is only compared on
            // the first pass, when a second row exists.
            long other = list.getItemIdAtPosition(1);
            list.getChildAt(0).findViewById(ViewIds.proxyMenu).performClick();
            TestSupport.clickPopupItem(activity, "Delete");
            // Copied into an effectively final local so the wait lambda can use it.
            int rows = left;
            TestSupport.await(() -> list.getChildCount() == rows);
            // Row 0 is the selected proxy on both passes; an id of 0 means none is selected.
            assertEquals(left == 1 ? other : 0, ProxyPreferences.getProxyId(context));
        }
        // Clearing the selection also clears the stored proxy address.
        assertNull(AppSettings.getInstance(context).getProxyIpAddress());
        // With none selected, no row shows selected.
        ProxyDatabase.insertProxy(context, null, "192.0.2.3", 5000, 0);
        // A proxy inserted straight into the database is not selected, and with id 0 stored no row
        // is checked.
        TestSupport.await(() -> rows(list).equals(List.of("192.0.2.3|192.0.2.3 : 5000|false")));
    }
}

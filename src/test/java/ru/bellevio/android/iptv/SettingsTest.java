/*
 * Drives the app's settings screen under Robolectric the way a user would, by tapping list rows
 * and dialog buttons, and then checks what AppSettings, the default shared preferences, started
 * intents and the channels screen read back. Each test starts the app through TestSupport, and
 * setUp opens a fresh settings activity. The static helpers open, click, dialog and press each
 * idle the main looper after acting, so that dialogs, activity starts and posted work settle
 * before the assertions. Some tests stop the channels screen, change a setting and then restart
 * that screen, to show that an existing screen picks up the change.
 */
package ru.bellevio.android.iptv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Locale;

import ru.bellevio.android.R;
import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.common.provider.ChannelsContract;
import ru.bellevio.android.iptv.common.provider.PreferenceWriter;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.ChannelsSortMode;
import ru.bellevio.android.iptv.common.util.ChannelsViewMode;
import ru.bellevio.android.player.VideoPlayerPreferenceActivity;
import ru.bellevio.android.tvg.EpgCache;

/** The settings screen as the manifest declares it: each setting stored as the code reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application context from startApp, used to read settings, preferences and provider rows
     * back.
     */
    private Context context;
    /**
     * Settings screen opened fresh for every test; the helpers click rows in its list.
     */
    private PreferenceActivity settings;

    @Before
    public void setUp() throws Exception {
        // The app is started before the activity is built, so the screen and later reads share the
        // same application state.
        context = TestSupport.startApp();
        settings = open(IptvPreferenceActivity.class, null);
    }

    /**
     * setup() takes the activity through create, start, resume and visible; idling afterwards runs
     * work posted during start-up. The intent may be null, as setUp passes it.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the preference's row in the list. */
    static void click(PreferenceActivity activity, String key) {
        // Rows are matched by identity against the Preference object the adapter holds, not by key
        // text, so a key with no row in this list ends in the AssertionError below.
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == activity.findPreference(key)) {
                // getView builds a fresh row to pass as the clicked view; the position and id come
                // from the same adapter.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                // Lets the dialog or activity start caused by the click happen before returning.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /**
     * Casts to the framework AlertDialog; the language test's confirmation is a support-library
     * dialog, so it reads ShadowDialog itself instead.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * button is one of the DialogInterface.BUTTON_* constants; idling runs whatever the click
     * posts.
     */
    static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the entry at the index in a list preference's dialog. */
    private void choose(String key, int index) {
        // index is the entry's position in the list dialog, e.g. index 1 of channels_sort_mode
        // yields ChannelsSortMode.Name in the test below.
        click(settings, key);
        dialog().getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The shadow hands back recorded starts in order and each call consumes one, so a second call
     * sees the following start.
     */
    private Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void changedSettingsAreUsed() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            // The settings are opened from the channels screen, a grid by number.
            ActivityController<IptvChannelsActivity> channels = ParentalControlTest.start(server, "Beta", "Alpha");
            // Stopped while the settings change, as if the settings screen were on top of it.
            channels.pause().stop();
            choose("channels_sort_mode", 1);
            choose("channels_view_mode", 0);
            choose("proxy_type", 0);
            // A click on a checkbox row toggles it; the restarted screen below then shows numbers.
            click(settings, "show_channel_numbers");
            AppSettings appSettings = AppSettings.getInstance(context);
            assertEquals(ChannelsSortMode.Name, appSettings.getChannelsSortMode());
            assertEquals(ChannelsViewMode.List, appSettings.getChannelsViewMode());
            assertEquals(0, appSettings.getProxyType());

            // Back there, it lists by name, with numbers.
            channels.restart().resume();
            TestSupport.await(() -> ParentalControlTest.count(channels.get()) == 2);
            View item = ParentalControlTest.item(channels.get(), 0);
            // Channels were given as Beta then Alpha, so sorting by name puts Alpha first while it
            // keeps its number 2.
            assertEquals("2. Alpha", ((TextView) item.findViewById(R.id.title)).getText().toString());
            // Rows in list view mode carry a schedule button.
            assertNotNull(item.findViewById(R.id.schedule_button));
        }
    }

    @Test
    public void playerScreensFollowTheInternalPlayer() {
        assertTrue(settings.findPreference("screen_video_player").isEnabled());
        assertFalse(settings.findPreference("steaming_player").isEnabled());
        click(settings, "screen_video_player");
        assertEquals(VideoPlayerPreferenceActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        // Turning the internal player off swaps which of the two player screens is enabled.
        click(settings, "internal_player");
        assertFalse(AppSettings.getInstance(context).isInternalPlayer());
        assertFalse(settings.findPreference("screen_video_player").isEnabled());
        assertTrue(settings.findPreference("steaming_player").isEnabled());
    }

    private static boolean isLight(Activity activity) {
        TypedValue light = new TypedValue();
        // Passing true follows attribute references to the final value; nonzero data means the
        // boolean attribute is true.
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        return light.data != 0;
    }

    @Test
    public void aNewThemeRestartsTheScreenInIt() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            ActivityController<IptvChannelsActivity> channels = ParentalControlTest.start(server, "One");
            channels.pause().stop();
            // Theme entry 1 finishes the settings screen and starts it again with the intent
            // checked next.
            choose("theme", 1);
            assertTrue(settings.isFinishing());
            Intent restart = nextStarted(settings);
            assertEquals(IptvPreferenceActivity.class.getName(), restart.getComponent().getClassName());
            // The screen built from that restart intent resolves the dark theme.
            assertFalse(isLight(open(IptvPreferenceActivity.class, restart)));

            // The channels screen behind comes back in it too.
            channels.restart().resume();
            // Runs anything the channels screen posted on resume before its theme is read.
            ShadowLooper.idleMainLooper();
            assertFalse(isLight(channels.get()));
        }
    }

    @Test
    @Config(qualifiers = "fr") // a device in French
    public void aChosenLanguageIsKeptAndApplied() {
        // Both are restored in finally, so later tests see the same default locale and no custom
        // security manager.
        Locale locale = Locale.getDefault();
        SecurityManager securityManager = System.getSecurityManager();
        // The app restarts in a new process: here the exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The exception stops the restart's exit and surfaces in the catch below, with the
                // status in its message.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The app has English texts alone.
            assertArrayEquals(new CharSequence[]{"System default", "English"},
                    ((ListPreference) settings.findPreference("language")).getEntries());
            // Entry 1 is English; until the dialog is confirmed the stored value remains
            // "default".
            choose("language", 1);
            assertEquals("default", PreferenceManager.getDefaultSharedPreferences(context).getString("language", null));
            // The confirmation is a support-library dialog, so it cannot go through dialog().
            android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            try {
                confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
                // Reached only if the positive button returned without trying to exit.
                fail("no restart");
            } catch (SecurityException expected) {
                // the restart's exit
            }
            // Confirming stores the language code and starts the channels screen before exiting.
            assertEquals("en", PreferenceManager.getDefaultSharedPreferences(context).getString("language", null));
            assertEquals(IptvChannelsActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

            // A newly opened screen applies the stored English even though the device qualifier is
            // French.
            PreferenceActivity restarted = open(IptvPreferenceActivity.class, null);
            assertEquals("en", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals("English", restarted.findPreference("language").getSummary());
        } finally {
            System.setSecurityManager(securityManager);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theNumberPickerEditsAnIntWithinItsBounds() {
        // Only passed to getTimeShiftMillis, to read the global shift back in milliseconds.
        EpgCache epg = EpgCache.getInstance(context);
        ru.bellevio.playlist.m3u.Channel channel = new ru.bellevio.playlist.m3u.Channel(1, "One", null, null, null, null, 0, null, false, null);
        click(settings, "global_epg_time_shift");
        // D-pad up steps down, past the minimum it stays there.
        for (int i = 0; i < 13; i++) {
            dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        }
        assertEquals("-12", ((TextView) dialog().findViewById(R.id.number_picker_input)).getText().toString());
        // Accessibility services find the picker by its bounds.
        View picker = dialog().findViewById(R.id.number_picker);
        Rect bounds = new Rect();
        // View.NO_ID asks the provider for the node of the picker view itself, not a virtual
        // child.
        picker.getAccessibilityNodeProvider().createAccessibilityNodeInfo(View.NO_ID).getBoundsInParent(bounds);
        assertEquals(new Rect(0, 0, picker.getWidth(), picker.getHeight()), bounds);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The confirmed value is stored as an int of hours.
        assertEquals(-12, PreferenceManager.getDefaultSharedPreferences(context).getInt("global_epg_time_shift", 0));
        // -12 hours is -12 × 3,600,000 = -43,200,000 ms.
        assertEquals(-12 * 3600_000L, epg.getTimeShiftMillis(channel));

        click(settings, "global_epg_time_shift");
        // One step changed and then cancelled: the stored shift stays -12.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-12 * 3600_000L, epg.getTimeShiftMillis(channel));
    }

    @Test
    public void resetRestoresTheDefaultText() {
        click(settings, "user_agent");
        ((EditTextPreference) settings.findPreference("user_agent")).getEditText().setText("Agent/1");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        AppSettings appSettings = AppSettings.getInstance(context);
        assertEquals("Agent/1", appSettings.getUserAgent());

        click(settings, "user_agent");
        // The neutral button resets the value to the built default instead of keeping the typed
        // one.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(appSettings.buildDefaultUserAgent(), appSettings.getUserAgent());
    }

    private String logo() {
        // Reads channel One's logo column; the row must exist, since moveToFirst is not checked.
        try (Cursor cursor = context.getContentResolver().query(ChannelsContract.getUri(),
                new String[]{"logo"}, "name=?", new String[]{"One"}, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void clearsCustomIcons() throws Exception {
        ContentValues channel = new ContentValues();
        channel.put("url", "udp://@239.0.0.1:1");
        channel.put("number", 1);
        channel.put("name", "One");
        channel.put("tvg_shift", 0);
        channel.put("logo", "one.png");
        context.getContentResolver().bulkInsert(ChannelsContract.getUri(), new ContentValues[]{channel});
        // The custom logo is applied to the channel row asynchronously, hence the wait for a file
        // URI.
        new PreferenceWriter(context).setLogo("One", Uri.parse("file:///sdcard/one.png"));
        TestSupport.await(() -> logo().startsWith("file:"));

        click(settings, "clear_custom_icons");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Clearing custom icons brings back the logo inserted with the channel.
        TestSupport.await(() -> logo().equals("one.png"));
        assertEquals(context.getString(R.string.user_icons_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsTheLog() {
        // Written first so the sent text can be checked for it in tag: message form.
        Log.i("SettingsTest", "a line of the log");
        click(settings, "send_log");
        Intent send = nextStarted(settings);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("SettingsTest: a line of the log"));
    }
}

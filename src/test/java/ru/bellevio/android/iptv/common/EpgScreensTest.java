/*
 * Checks the EPG sources screen and a channel's schedule screen against real XMLTV files written
 * to the cache directory and a playlist row inserted in setUp. Channels are inserted through
 * ChannelsContract, loadEpg runs the EPG loader synchronously on the test thread, and the results
 * are read back through EpgCache or through the schedule screen's pager and lists. All times
 * derive from now, truncated to whole seconds, so the times written to the files parse back to the
 * same instants.
 */
package ru.bellevio.android.iptv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.common.loader.TvgUpdateLoader;
import ru.bellevio.android.iptv.common.provider.ChannelsContract;
import ru.bellevio.android.iptv.common.provider.PlaylistsContract;
import ru.bellevio.android.iptv.common.source.EpgSourceUrls;
import ru.bellevio.android.tvg.EpgCache;
import ru.bellevio.android.tvg.provider.ProgramsUri;
import ru.bellevio.playlist.Channel;
import ru.bellevio.schedule.ProgramSlot;

/** The user's EPG sources screen, and a channel's schedule screen. */
@RunWith(RobolectricTestRunner.class)
public class EpgScreensTest {
    /**
     * Milliseconds per minute and per hour.
     */
    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE;
    /**
     * Truncated to whole seconds, e.g. 1,234,567 becomes 1,234,000, since the XMLTV times are
     * written to the second.
     */
    private final long now = System.currentTimeMillis() / 1000 * 1000;
    private Context context;
    /**
     * Id of the playlist row the channels attach to and the EPG loader is given.
     */
    private long playlistId;

    @Before
    public void setUp() throws Exception {
        context = TestSupport.startApp();
        ContentValues values = new ContentValues();
        values.put("playlist_url", "http://host/list.m3u");
        values.put("playlist_access_time", now);
        playlistId = ContentUris.parseId(context.getContentResolver().insert(PlaylistsContract.getUri(), values));
    }

    /** An XMLTV file with channel "one"'s programmes, each start, stop, title and extras, less shift. */
    private String xmltv(String name, long shift, Object[][] programmes) throws Exception {
        // The numeric zone offset, written in the default zone, lets each written time parse back
        // to the same instant.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        StringBuilder xml = new StringBuilder("<tv><channel id=\"one\"><display-name>One</display-name></channel>");
        for (Object[] p : programmes) {
            // Times are written shift earlier, e.g. with a 4-hour shift a 12:00 programme is
            // written as 08:00, which the channel's tvg_shift of 4 moves back; p[3] is raw XML
            // placed inside the programme.
            xml.append("<programme start=\"").append(format.format((long) p[0] - shift))
                    .append("\" stop=\"").append(format.format((long) p[1] - shift)).append("\" channel=\"one\"><title>").append(p[2]).append("</title>").append(p[3]).append("</programme>");
        }
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), xml.append("</tv>").toString().getBytes(StandardCharsets.UTF_8));
        // The file URI string serves as the EPG source URL.
        return file.toURI().toString();
    }

    private long addChannel(String name, String tvgId, int shiftHours) {
        ContentValues values = new ContentValues();
        values.put("url", "udp://@239.0.0.1:1");
        values.put("number", 1);
        values.put("name", name);
        values.put("tvg_id", tvgId);
        // Shift in whole hours, applied to this channel's guide times.
        values.put("tvg_shift", shiftHours);
        values.put("playlist_id", playlistId);
        context.getContentResolver().bulkInsert(ChannelsContract.getUri(), new ContentValues[]{values});
        // Reads back the inserted row's id by name; names are unique within a test.
        try (Cursor c = context.getContentResolver().query(ChannelsContract.getUri(), new String[]{"_id"},
                "channels.name=?", new String[]{name}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** The EPG loader of the current playlist, as DataLoader runs it after the playlist loads. */
    private void loadEpg() {
        new TvgUpdateLoader(context, playlistId, new ArrayList<>()).loadInBackground();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only rows laid out as list children are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    @Test
    public void addsAndEditsEpgSourcesThatTheEpgLoaderReads() throws Exception {
        addChannel("One", "one", 0);
        String first = xmltv("first.xml", 0, new Object[][]{{now - HOUR, now + HOUR, "News", ""}});
        String second = xmltv("second.xml", 0, new Object[][]{{now - HOUR, now + HOUR, "Film", ""}});
        EpgSourcesActivity activity = Robolectric.buildActivity(EpgSourcesActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);

        // An empty URL adds nothing.
        for (String url : new String[]{"", first}) {
            activity.findViewById(ViewIds.menuAdd).performClick();
            AlertDialog dialog = TestSupport.dialog();
            ((TextView) dialog.findViewById(ViewIds.url)).setText(url);
            TestSupport.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        }
        TestSupport.await(() -> rows(list).equals(List.of(first)));

        // Tapping a row opens the edit dialog filled with its URL.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AlertDialog dialog = TestSupport.dialog();
        TextView url = dialog.findViewById(ViewIds.url);
        assertEquals(first, url.getText().toString());
        url.setText(second);
        TestSupport.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        TestSupport.await(() -> rows(list).equals(List.of(second)));
        // Stored URLs read back with this selection hold only the edited one: editing replaced the
        // entry instead of adding one.
        assertEquals(List.of(second), List.of(EpgSourceUrls.queryUrls(context, "type=2", null)));

        loadEpg();
        // Tvg id "one" matches the XMLTV channel id, so its programmes apply.
        Channel one = new ru.bellevio.playlist.m3u.Channel(0, "One", null, null, "one", null, 0, false);
        List<String> playing = new ArrayList<>();
        // Collects the titles of programmes playing at now.
        for (ProgramSlot slot : EpgCache.getInstance(context).getPrograms(List.of(one), now)) playing.add(slot.getTitle());
        assertEquals(List.of("Film"), playing);
    }

    /** The day list under tab i. */
    private static RecyclerView page(ViewPager pager, TabLayout tabs, int i) {
        // Pager children may not follow tab order, so a page is found by its adapter's title
        // matching the tab text.
        for (int child = 0; child < pager.getChildCount(); child++) {
            RecyclerView page = (RecyclerView) pager.getChildAt(child);
            if (((ProgramAdapter) page.getAdapter()).getTitle().equals(tabs.getTabAt(i).getText().toString())) return page;
        }
        throw new AssertionError("no page " + i);
    }

    @Test
    public void showsAChannelsScheduleByDay() throws Exception {
        // The channel's guide is 4 hours behind: its day bounds are taken from shifted times.
        long one = addChannel("One", "one", 4);
        long two = addChannel("Two", "two", 0);
        // The guide's day starts at 03:00.
        Calendar day = Calendar.getInstance();
        // Stepping back 3 hours before setting 03:00 yields the latest 03:00 at or before now,
        // e.g. now 02:00 gives 03:00 of the previous day; so today ≤ now < today + 24 hours.
        day.setTimeInMillis(now - 3 * HOUR);
        day.set(Calendar.HOUR_OF_DAY, 3);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        // Clamped so the running programme starts on today's page even when now is under 30
        // minutes past 03:00.
        long start = Math.max(now - 30 * MINUTE, today);
        // Yesterday's programme at today − 20 h lies in the previous guide day and tomorrow's at
        // today + 25 h in the next, giving one programme for each of three days.
        EpgSourceUrls.addUrl(context, xmltv("guide.xml", 4 * HOUR, new Object[][]{
                {today - 20 * HOUR, today - 19 * HOUR, "Yesterday", ""},
                {start, now + 30 * MINUTE, "Running", "<sub-title>Part 2</sub-title><desc>The plot</desc><category>Drama</category>"},
                {today + 25 * HOUR, today + 26 * HOUR, "Tomorrow", ""}}), true);
        loadEpg();

        // Opened from the channel list's context menu, as AbstractChannelsActivity.updateItem does.
        ActivityController<ScheduleActivity> schedule = Robolectric.buildActivity(ScheduleActivity.class, new Intent()
                .putExtra("_id", one).putExtra(Intent.EXTRA_TITLE, "One")).setup();
        ScheduleActivity activity = schedule.get();
        ViewPager pager = activity.findViewById(ViewIds.pager);
        TestSupport.await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        TabLayout tabs = activity.findViewById(ViewIds.tabs);
        // Three day tabs, with the middle one, today, selected.
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(ViewIds.message).getVisibility());

        // Yesterday's programme has ended, so its progress bar is hidden.
        assertEquals(View.GONE, page(pager, tabs, 0).getChildAt(0).findViewById(ViewIds.progress).getVisibility());
        RecyclerView list = page(pager, tabs, 1);
        View running = list.getChildAt(0);
        assertEquals("Running", ((TextView) running.findViewById(ViewIds.title)).getText().toString());
        ProgressBar progress = running.findViewById(ViewIds.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Progress runs from 0 to 1000; with start = now − 30 min, 30 of 60 minutes have passed,
        // so about 500.
        assertEquals((double) (now - start) / (now + 30 * MINUTE - start), progress.getProgress() / 1000.0, 0.01);
        assertEquals(View.GONE, running.findViewById(ViewIds.description).getVisibility());

        // Tapping the row expands it to show the details.
        TestSupport.click(running);
        TestSupport.await(() -> list.getChildAt(0).findViewById(ViewIds.description).isShown());
        View details = list.getChildAt(0);
        assertEquals("The plot", ((TextView) details.findViewById(ViewIds.description)).getText().toString());
        assertEquals("Part 2", ((TextView) details.findViewById(ViewIds.subtitle)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(ViewIds.genres).getVisibility());

        // The guide loads again: the pages show the new days; leaving stops the refresh's thread.
        DayPagerAdapter days = (DayPagerAdapter) pager.getAdapter();
        ProgramAdapter old = days.dayAdapters[1];
        // Notifying the programmes URI makes the schedule reload and replace its day adapters.
        context.getContentResolver().notifyChange(ProgramsUri.build(), null);
        TestSupport.await(() -> days.dayAdapters[1] != old && pager.getChildCount() > 0);
        assertEquals(days.dayAdapters[1], page(pager, tabs, 1).getAdapter());
        ScheduleFragment fragment = (ScheduleFragment) activity.getSupportFragmentManager().getFragments().get(0);
        schedule.pause().stop().destroy();
        // The executor field is private, so it is read by reflection.
        Field executor = ScheduleFragment.class.getDeclaredField("executor");
        executor.setAccessible(true);
        // Destroying the screen shut down the fragment's executor.
        assertTrue(((ExecutorService) executor.get(fragment)).isShutdown());

        // A channel that the guide does not have.
        ScheduleActivity none = Robolectric.buildActivity(ScheduleActivity.class, new Intent()
                .putExtra("_id", two).putExtra(Intent.EXTRA_TITLE, "Two")).setup().get();
        // Tvg id "two" is not in the guide, so the message shows instead of the pager.
        TestSupport.await(() -> none.findViewById(ViewIds.message).isShown());
        assertEquals("No schedule", ((TextView) none.findViewById(ViewIds.messageText)).getText().toString());
        assertEquals(View.GONE, none.findViewById(ViewIds.loading).getVisibility());
        assertEquals(View.GONE, none.findViewById(ViewIds.pager).getVisibility());
    }
}

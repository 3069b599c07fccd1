/*
 * Exercises the config export and import screens and the file and folder pickers they start,
 * joining the activities by hand: it takes the intent a screen started, builds the picker from it,
 * drives the picker, then hands the picker's result back with receiveResult. Listings, exports and
 * imports finish after the click, so TestSupport.await polls for directory entries and snackbar
 * texts. setUp creates the external storage root that the screens browse; each test grants storage
 * permission itself, and one test starts without it.
 */
package ru.bellevio.android.iptv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.common.provider.PlaylistsContract;
import ru.bellevio.android.iptv.common.util.AppSettings;

/** Config export and import, and the file and folder pickers they start. */
@RunWith(RobolectricTestRunner.class)
public class BackupScreensTest {
    /**
     * Application context used for settings, permissions and playlist rows.
     */
    private Context context;
    /**
     * External storage root, the screens' starting folder; the files and folders the tests make go
     * under it.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        context = TestSupport.startApp();
        // The directory may not exist under Robolectric; mkdirs makes it so files can be created
        // in it.
        root = Environment.getExternalStorageDirectory();
        root.mkdirs();
    }

    private void grantStorage() {
        // Granted through the application shadow, so later permission checks by the screens pass.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the picker's entry for file once its directory has loaded. */
    static void clickFile(SelectFileActivity picker, File file) throws InterruptedException {
        // The fragment and its adapter exist only once the directory has loaded, so the wait
        // checks both and then that the file is listed at a non-negative position.
        TestSupport.await(() -> {
            DirectoryFragment shown = (DirectoryFragment) picker.getSupportFragmentManager().findFragmentById(picker.containerId);
            return shown != null && shown.adapter != null && shown.adapter.getPosition(file) >= 0;
        });
        // Looked up again because the fragment found inside the lambda is not visible out here.
        DirectoryFragment shown = (DirectoryFragment) picker.getSupportFragmentManager().findFragmentById(picker.containerId);
        int position = shown.adapter.getPosition(file);
        // A null view is passed; the position and id are the file's adapter position.
        shown.getListView().performItemClick(null, position, position);
    }

    /** The text of the snackbar shown last, once it shows. */
    private static String snackbar(Activity activity) throws InterruptedException {
        // Waits for a visible snackbar, then reads its text once more.
        TestSupport.await(() -> shownSnackbar(activity) != null);
        return shownSnackbar(activity);
    }

    private static String shownSnackbar(Activity activity) {
        View text = find(activity.getWindow().getDecorView(), ViewIds.snackbarText);
        return text != null ? ((TextView) text).getText().toString() : null;
    }

    private static View find(View view, int id) {
        // Only a shown view counts, so a hidden snackbar left behind is skipped; matches in
        // children are checked after and replace the view's own match, so the last match in tree
        // order wins.
        View found = view.getId() == id && view.isShown() ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = find(((ViewGroup) view).getChildAt(i), id);
            found = child != null ? child : found;
        }
        return found;
    }

    private int playlistCount() {
        try (Cursor c = context.getContentResolver().query(PlaylistsContract.getUri(), null, null, null, null)) {
            // Counts every playlist row, with no selection.
            return c.getCount();
        }
    }

    @Test
    public void exportsToAChosenFolderAndImportsBack() throws Exception {
        grantStorage();
        ContentValues values = new ContentValues();
        // The single playlist that the exported file must bring back after the rows are deleted.
        values.put("playlist_url", "http://host/a.m3u");
        values.put("playlist_access_time", 100);
        context.getContentResolver().insert(PlaylistsContract.getUri(), values);

        ActivityController<ExportConfigurationActivity> exporting = Robolectric.buildActivity(ExportConfigurationActivity.class).setup();
        ExportConfigurationActivity export = exporting.get();
        // By default the file name contains iptv_config_ and the path is the storage root.
        assertTrue(((TextView) export.findViewById(ViewIds.export_file_name)).getText().toString().contains("iptv_config_"));
        assertEquals(root.getPath(), ((TextView) export.findViewById(ViewIds.export_path)).getText().toString());

        // The folder picker: a new folder, the same name again (nothing happens), into it, Select.
        export.findViewById(ViewIds.change_export_directory).performClick();
        Intent pick = shadowOf(export).getNextStartedActivity();
        SelectDirectoryActivity folders = Robolectric.buildActivity(SelectDirectoryActivity.class, pick).setup().get();
        File backup = new File(root, "backup");
        // Menu item 0 opens the create-folder dialog; the second pass uses the same name and the
        // folder simply remains.
        for (int i = 0; i < 2; i++) {
            shadowOf(folders).clickMenuItem(0);
            AlertDialog dialog = TestSupport.dialog();
            ((TextView) dialog.findViewById(ViewIds.directory_name)).setText("backup");
            TestSupport.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            assertTrue(backup.isDirectory());
        }
        clickFile(folders, backup);
        folders.findViewById(ViewIds.selectButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        // The picker's result is delivered to the export screen by hand, with the same intent as
        // the request.
        shadowOf(export).receiveResult(pick, Activity.RESULT_OK, shadowOf(folders).getResultIntent());
        assertEquals(backup.getPath(), ((TextView) export.findViewById(ViewIds.export_path)).getText().toString());
        // The chosen folder is also saved as the configuration path.
        assertEquals(backup.getPath(), AppSettings.getInstance(context).getConfigurationPath());

        export.findViewById(ViewIds.export_button).performClick();
        assertEquals("Configuration exported", snackbar(export));
        File[] saved = backup.listFiles();
        // The export wrote exactly one file into the chosen folder.
        assertEquals(1, saved.length);

        // Import it from a folder whose name holds the file's name.
        context.getContentResolver().delete(PlaylistsContract.getUri(), null, null);
        // The folder's name contains the file's name; the check below shows the stored path is the
        // parent folder plus a slash.
        File folder = new File(root, "a.xml.d");
        folder.mkdir();
        File config = new File(folder, "a.xml");
        Files.copy(saved[0].toPath(), config.toPath());
        ImportConfigurationActivity importing = Robolectric.buildActivity(ImportConfigurationActivity.class).setup().get();
        View importButton = importing.findViewById(ViewIds.import_button);
        // Import stays disabled until a file has been chosen.
        assertFalse(importButton.isEnabled());
        importing.findViewById(ViewIds.select_import_file).performClick();
        pick = shadowOf(importing).getNextStartedActivity();
        // The file picker starts in the last configuration path, the backup folder.
        assertEquals(backup.getPath(), pick.getStringExtra("FILEPATH_SELECT"));
        SelectFileActivity files = Robolectric.buildActivity(SelectFileActivity.class, pick).setup().get();
        // From inside backup the root is listed as an entry, so tapping it goes up a level.
        clickFile(files, root);
        clickFile(files, folder);
        clickFile(files, config);
        shadowOf(importing).receiveResult(pick, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        assertEquals(config.getPath(), ((TextView) importing.findViewById(ViewIds.import_path)).getText().toString());
        assertEquals(folder.getPath() + "/", AppSettings.getInstance(context).getConfigurationPath());
        importButton.performClick();
        assertEquals("Configuration imported", snackbar(importing));
        // Import restored the single playlist.
        assertEquals(1, playlistCount());

        // A folder that is gone: the export fails.
        for (File file : backup.listFiles()) file.delete();
        backup.delete();
        export.findViewById(ViewIds.export_button).performClick();
        // Waits for this exact text, since the earlier success snackbar alone would not show the
        // failure.
        TestSupport.await(() -> "Export failed".equals(shownSnackbar(export)));

        // The screen is left while the export runs: the file is still saved.
        backup.mkdir();
        export.findViewById(ViewIds.export_button).performClick();
        // The screen is destroyed right after the click, while the export may still run.
        exporting.pause().stop().destroy();
        AtomicBoolean exported = new AtomicBoolean();
        // Tasks on AsyncTask's serial executor run one after another, so this marker runs only
        // after a task queued before it there, such as the export.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> exported.set(true));
        TestSupport.await(exported::get);
        // Runs main-thread work the finished export posted, with its screen already destroyed.
        ShadowLooper.idleMainLooper();
        assertEquals(1, backup.list().length);
    }

    @Test
    public void aFileThatIsNotAConfigShowsItsLogAfterTheScreenIsRecreated() throws Exception {
        grantStorage();
        File file = new File(root, "notes.txt");
        Files.write(file.toPath(), "not a config".getBytes(StandardCharsets.UTF_8));
        ActivityController<ImportConfigurationActivity> controller = Robolectric.buildActivity(ImportConfigurationActivity.class).setup();
        controller.get().findViewById(ViewIds.select_import_file).performClick();
        Intent pick = shadowOf(controller.get()).getNextStartedActivity();
        // The result is given straight as a file URI, without building the picker.
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        controller.get().findViewById(ViewIds.import_button).performClick();
        // Recreated after the click: the result must still reach the new activity.
        controller.recreate();

        ImportConfigurationActivity importing = controller.get();
        assertEquals("Import finished with errors", snackbar(importing));
        // The snackbar's action opens a dialog that shows the import log.
        find(importing.getWindow().getDecorView(), ru.bellevio.android.R.id.snackbar_action).performClick();
        assertEquals("The file is not a valid configuration.\n",
                ((TextView) TestSupport.dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void pickersBrowseAskForStorageAndCancel() throws Exception {
        File sub = new File(root, "sub");
        sub.mkdir();
        File file = new File(sub, "list.m3u");
        file.createNewFile();
        // No permission is granted in this test, so the picker asks for storage on start.
        SelectFileActivity files = Robolectric.buildActivity(SelectFileActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(files).getLastRequestedPermission().requestedPermissions[0]);
        // Denying shows the snackbar but still leaves the root listed below.
        files.onRequestPermissionsResult(BrowserKind.Files.getPermissionRequestCode(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage access is needed to browse files.", snackbar(files));

        // The title holds the path of the folder being listed.
        assertEquals(root.getPath(), files.getTitle().toString());
        clickFile(files, sub);
        TestSupport.await(() -> sub.getPath().equals(files.getTitle().toString()));
        // Back goes up one folder instead of leaving the picker.
        files.onBackPressed();
        TestSupport.await(() -> root.getPath().equals(files.getTitle().toString()));
        clickFile(files, sub);
        clickFile(files, file);
        // Tapping a file finishes the picker with the file's URI as the result.
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
        assertEquals(Uri.fromFile(file), shadowOf(files).getResultIntent().getData());

        // A grant while the create-folder dialog is open reloads the folder list alone; Select
        // picks the folder shown, after going back too.
        SelectDirectoryActivity folders = Robolectric.buildActivity(SelectDirectoryActivity.class,
                new Intent().putExtra("PATH_CHANGE", root.getPath())).setup().get();
        shadowOf(folders).clickMenuItem(0);
        // Waits for the create-folder dialog to show before the grant arrives.
        TestSupport.dialog();
        grantStorage();
        folders.onRequestPermissionsResult(BrowserKind.Files.getPermissionRequestCode(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        clickFile(folders, sub);
        // Back returns to root, so Select returns root, not sub.
        folders.onBackPressed();
        folders.findViewById(ViewIds.selectButton).performClick();
        assertEquals(Uri.fromFile(root), shadowOf(folders).getResultIntent().getData());

        // Built again from the same intent to test Cancel.
        folders = Robolectric.buildActivity(SelectDirectoryActivity.class, folders.getIntent()).setup().get();
        folders.findViewById(ViewIds.cancelButton).performClick();
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(folders).getResultCode());
    }
}

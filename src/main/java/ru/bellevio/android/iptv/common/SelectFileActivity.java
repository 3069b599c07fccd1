/*
 * File picker that browses with one DirectoryFragment per opened directory, each pushed on the
 * back stack under its path as the entry name. The back-stack listener keeps currentPath and the
 * title in step with the top entry, and falls back to the initial path when the stack is empty.
 * Choosing a file finishes the activity with its file URI as the result. A PermissionSnackbar
 * handles storage permission checks and their results. Subclasses may set containerId before
 * onCreate and override the initial path, the title and how a selection is handled.
 */
package ru.bellevio.android.iptv.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.io.File;

import ru.bellevio.android.iptv.common.util.PermissionSnackbar;
import ru.bellevio.util.StringUtils;

public class SelectFileActivity extends IptvBaseActivity implements FragmentManager.OnBackStackChangedListener,
        FileSelectListener
{
    /**
     * The directory on screen; it drives the title and is saved across recreation.
     */
    protected String currentPath;
    /**
     * -1 means unset, and onCreate then uses the window content view.
     */
    protected int containerId = -1;
    FragmentManager fragmentManager;

    private final PermissionSnackbar permissionHandler = new FileSelectActivityTask(this);

    // Refreshes every directory fragment currently attached
    static void refreshFragments(SelectFileActivity activity) {
        for (Fragment fragment : activity.fragmentManager.getFragments()) {
            // The folder picker's create-folder dialog is attached beside them.
            if (fragment instanceof DirectoryFragment) {
                ((DirectoryFragment) fragment).reloadFiles();
            }
        }
    }

    void loadInitialPath(){
        Bundle extra = getIntent().getExtras();
        // No extras or an empty path falls back to the external storage root.
        String path = extra != null ? extra.getString("FILEPATH_SELECT") : "";
        if (!StringUtils.isEmpty(path)){
            currentPath = path;
            return;
        }

        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public void onFileSelected(File file)
    {
        if (file.isDirectory()) {
            currentPath = file.getAbsolutePath();
            openDirectory(currentPath);
        } else {
            finishWithResult(file);
        }
    }

    void updateTitle(){
        setTitle(currentPath);
    }

    public final void finishWithResult(File file)
    {
        // A null file means cancel: RESULT_CANCELED with no data.
        if (file != null) {
            Uri uri = Uri.fromFile(file);
            setResult(Activity.RESULT_OK, new Intent().setData(uri));

        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        finish ();
    }

    public final void openDirectory(String path)
    {
        DirectoryFragment fragment = DirectoryFragment.newInstance(path);

        // The entry name is the path, which onBackStackChanged reads back to restore currentPath
        // after Back.
        fragmentManager
            .beginTransaction()
            .replace(containerId, fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(path).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The permission helper sees the request code before the usual handling.
        permissionHandler.handleSettingsResult(requestCode);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackStackChanged(){
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            FragmentManager.BackStackEntry e = fragmentManager.getBackStackEntryAt( count - 1);
            // An entry with no name keeps the current path.
            currentPath = e.getName() != null ? e.getName() : currentPath;

        } else {
            // An empty stack means the first fragment, added without a back-stack entry, is
            // showing again, so the initial path applies.
            loadInitialPath();
        }

        updateTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);

        if (containerId == -1) {
            containerId = android.R.id.content;
        }

        // On recreation the fragment manager restores the fragments itself, so only the path is
        // read back.
        if (savedInstanceState == null) {
            loadInitialPath();
            DirectoryFragment fragment = DirectoryFragment.newInstance(currentPath);

            fragmentManager.beginTransaction()
                    .add (containerId, fragment)
                    .commit();
        } else {
            currentPath = savedInstanceState.getString("path");
        }

        updateTitle();
        // Runs on every creation, recreation included; outcomes arrive through
        // onRequestPermissionsResult and onActivityResult.
        permissionHandler.checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                               String permissions[],
                               int[] grantResults)
    {
        permissionHandler.handlePermissionResult(requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("path", currentPath);
    }
}

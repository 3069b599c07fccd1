/*
 * Folder picker built on the file picker. It starts from a path in the intent extras and on
 * selection only moves into directories. Select and cancel buttons share one
 * DirectoryClickListener. A toolbar action opens a dialog for naming a new folder, and
 * createFolder makes it under the current path. currentDir follows the directory opened by
 * selection.
 */
package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.io.File;

import ru.bellevio.android.iptv.common.dialog.DirectorySelectDialogFragment;
import ru.bellevio.android.iptv.common.util.ColorTinter;
import ru.bellevio.android.iptv.common.util.FragmentUtils;
import ru.bellevio.util.StringUtils;

public class SelectDirectoryActivity extends SelectFileActivity
{
    File currentDir;

    private View.OnClickListener buttonClickListener = new DirectoryClickListener(this);

    @Override
    final void loadInitialPath() {
        // Unlike the parent, this needs extras to be present and reads a different key, with no
        // fallback when it is absent.
        currentPath = getIntent().getExtras().getString("PATH_CHANGE");

    }

    @Override
    public final void onFileSelected(File file) {
        // Plain files are ignored, so picking one neither navigates nor finishes.
        if (file.isDirectory()) {
            currentPath = file.getAbsolutePath();
            openDirectory(currentPath);
            currentDir = file;
        }
    }

    public final void createFolder(String name)
    {
        // An empty name does nothing; otherwise the folder goes straight under currentPath.
        if (StringUtils.isEmpty(name) )return;

        new File(currentPath + "/" + name).mkdir();
    }

    @Override
    final void updateTitle()
    {
        ActionBar bar = getSupportActionBar();
        bar.setTitle(getResources().getString(StringIds.selectDirectory));
        bar.setSubtitle (currentPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        // Set before super.onCreate so the parent puts the first directory fragment in this
        // container rather than the window content.
        containerId = ViewIds.fileListContainer;

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySelectDirectory);
        updateTitle();
        // currentPath was already filled by super.onCreate, from the extras or from saved state.
        currentDir = new File(currentPath);

        ((Button)findViewById(ViewIds.selectButton)).setOnClickListener(buttonClickListener);
        ((Button)findViewById(ViewIds.cancelButton)).setOnClickListener(buttonClickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Item id 0 is matched in onOptionsItemSelected to open the create-folder dialog.
        menu.add (Menu.NONE, 0, Menu.NONE, StringIds.createFolder);
        MenuItemCompat.setShowAsAction(menu.getItem(0).setIcon(DrawableIds.icCreateFolder),
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        ColorTinter.tintMenu(menu, getSupportActionBar().getThemedContext());

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId()== 0){
            DirectorySelectDialogFragment fragment = new DirectorySelectDialogFragment();
            FragmentUtils.showDialog(getSupportFragmentManager(), fragment, true, null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

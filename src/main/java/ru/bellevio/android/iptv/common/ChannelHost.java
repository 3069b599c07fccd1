package ru.bellevio.android.iptv.common;

import ru.bellevio.android.iptv.common.dialog.DialogQueue;
import ru.bellevio.android.iptv.common.util.PlaybackParams;
import ru.bellevio.android.iptv.common.widget.recycler.LogoListener;

/**
 * What a channel list asks of the screen that shows it; it also takes logo callbacks through
 * LogoListener.
 */
public interface ChannelHost extends LogoListener {

	long getId();
	
	void setPath(String path);
	
	void updateItem(long id, String name);

	void refresh();
	
	void handleRequestCode(int requestCode);
	
	boolean isActive();
	
	boolean isChecked();
	
	DialogQueue getDialog();
	
	void showDialog(String title, PlaybackParams playbackParams, int folderId);
	
}

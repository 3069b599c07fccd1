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
	
	void chooseIcon(String channelName);
	
	void showSchedule(long id, String name);

	void refresh();
	
	void toggleParentalControl(int position);
	
	boolean canChooseIcon();
	
	boolean hasContextMenu();
	
	DialogQueue getDialogQueue();
	
	void playChannel(String url, PlaybackParams playbackParams, int position);
	
}

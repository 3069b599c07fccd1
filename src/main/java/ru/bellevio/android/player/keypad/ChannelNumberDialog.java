/*
 * Shows a small dialog that collects a channel number typed on the remote's digit keys and hands
 * it to the host activity. Digit keys reach handleKey through DialogKeyListener, and the key that
 * opened the dialog is replayed the same way. Each key restarts a 2-second DigitHandler timer. The
 * number is submitted when it has maxDigits digits, on Enter or D-pad center, or when the timer
 * fires. If the activity rejects the number, the timer is rearmed to close the dialog.
 */
package ru.bellevio.android.player.keypad;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ru.bellevio.android.R;
import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;

public class ChannelNumberDialog extends DialogFragment {

	private static final String TAG = "a";
	private int keyCode = -1;
	private int maxDigits;
	private int timeoutMillis;
	private Handler handler = new DigitHandler(this);
	TextView numberView;

	public static ChannelNumberDialog newInstance(int initialKeyCode, int maxNumber) {

		ChannelNumberDialog dialog = new ChannelNumberDialog();
        
        Bundle args = new Bundle();
        args.putInt("keyCode", initialKeyCode);
        // Counts the decimal digits of maxNumber: for 999, log10 gives 2.9996, plus 1 truncates to
        // 3, while 1000 gives 4; this assumes maxNumber is positive.
        args.putInt("maxDigits", (int) (Math.log10(maxNumber) + 1));
        dialog.setArguments(args);
        return dialog;
	}
	
	final void submitNumber() {
		try {
			// Empty or unparsable text throws here and is silently swallowed by the catch below.
			int number = Integer.parseInt(numberView.getText().toString());
			ChannelSelector channelSelector = (ChannelSelector) getActivity();
			if (channelSelector.selectChannel(number)) {
				dismiss();
				AnalyticsTracker.getInstance().trackEvent("Video player", "Key", "Select channel");
			} else {				
				// arg1 = 1 tells DigitHandler to dismiss rather than resubmit when this timeout
				// fires, so a rejected number stays visible for timeoutMillis.
				Message digitMessage = handler.obtainMessage(DigitHandler.WHAT_DIGIT, 1, 0);
				handler.removeMessages(DigitHandler.WHAT_DIGIT);
				handler.sendMessageDelayed(digitMessage, timeoutMillis);			
			}
		} catch (Throwable t) {
		}
	}
	
	final boolean handleKey(int keyCode) {
		// Every key, digit or not, restarts the inactivity timer; arg1 defaults to 0, meaning
		// submit on timeout.
		Message digitMessage = handler.obtainMessage(DigitHandler.WHAT_DIGIT);
		handler.removeMessages(DigitHandler.WHAT_DIGIT);
		handler.sendMessageDelayed(digitMessage, timeoutMillis);
		
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			numberView.setText(numberView.getText() + String.valueOf(keyCode - KeyEvent.KEYCODE_0));
			// Reaching the full digit count submits at once, without waiting for the timer.
			if (numberView.getText().length() == maxDigits) {
				submitNumber();
			}
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			submitNumber();
			return true;
		}
			
		// Unhandled keys such as Back fall through to the dialog's default handling.
		return false;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		keyCode = args.getInt("keyCode");
		maxDigits = args.getInt("maxDigits");
		timeoutMillis = 2000;

		LayoutInflater inflater = (LayoutInflater) getActivity().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View titleView = inflater.inflate(R.layout.title, null);
		numberView = (TextView)titleView.findViewById(R.id.number);
		
		// The opening key is replayed as the first digit, which needs numberView to be inflated
		// first.
		if (keyCode != -1) {
			handleKey(keyCode);
		}
		
		Dialog dialog = new Dialog(getActivity(), R.style.Number_Theme);
		dialog.setContentView(numberView);
		
		dialog.setOnKeyListener(new DialogKeyListener(this));		
				
		return dialog;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				window.setGravity(Gravity.TOP | Gravity.RIGHT);
				WindowManager.LayoutParams attrs = window.getAttributes();
				attrs.x = attrs.y = getResources().getDimensionPixelOffset(R.dimen.margin); 
				// Trick to measure correct TextView's width
				CharSequence text = numberView.getText();
				// Measuring maxDigits zeros sizes the window for the widest possible number, so it
				// does not resize as digits arrive.
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < maxDigits; i++)
					builder.append('0');
				numberView.setText(builder.toString());
				numberView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				numberView.setText(text);
				
				attrs.width = numberView.getMeasuredWidth();
				attrs.height = numberView.getMeasuredHeight();
				
				window.setAttributes(attrs);
			}
		}
	}
}

/*
 * On click, reads the logcat text and starts an ACTION_SEND share with the log as the body plus a
 * preset recipient and subject; if reading fails with IOException, a long toast reports it
 * instead.
 */
package ru.bellevio.android.iptv.common.preference;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.Toast;

import java.io.IOException;

import ru.bellevio.android.iptv.common.util.LogcatReader;

public class SendLogPreference extends Preference {

	public SendLogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onClick() {
		String logData;
		try {
			logData = LogcatReader.readLogcat();
			Context context = getContext();
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// The plain-text type lets any app that accepts text shares handle the intent;
			// startActivity is called without a chooser.
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app.example" });
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "IPTV log report");
			shareIntent.putExtra(Intent.EXTRA_TEXT, logData);
			context.startActivity(shareIntent);
		} catch (IOException e) {
			Toast.makeText(getContext(), "Can't obtain logs", Toast.LENGTH_LONG).show();
		}
	}
}

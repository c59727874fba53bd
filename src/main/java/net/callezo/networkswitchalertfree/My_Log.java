/*
 * Writes info messages under the "NSA" tag, and packages device details together with this app's
 * logcat lines into a plain-text email share. sendLog builds a report of device details followed
 * by the log dump, then starts a chooser for the send intent.
 */
package net.callezo.networkswitchalertfree;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class My_Log {
	private boolean enabled = true;
	private String tag = "NSA";

	/**
	 * Logs only while enabled, which is true and never changed here.
	 */
	public void show(String msg) {
		if (enabled)
			Log.i(tag, msg);
	}

	@TargetApi(8)
	private String collectPhoneInfo() {
		// Four labelled lines built from the build brand, hardware, model and OS release.
		return String.format("Carrier:%s\nHardware:%s\nModel:%s\nFirmware:%s\n",
				Build.BRAND, Build.HARDWARE, Build.MODEL, Build.VERSION.RELEASE);
	}

	public void sendLog(Context context) {
		StringBuilder log = new StringBuilder();
		log.append(collectPhoneInfo());
		log.append("\nLOG: \n\n");
		try {
			// "-d" dumps the buffer and exits, so the read loop ends. The filter keeps the NSA tag
			// at info level and above and silences every other tag, and "-v time" adds timestamps.
			Process process = Runtime.getRuntime().exec(
					"logcat -d -v time " + tag + ":I *:S");
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				log.append(line);
				log.append("\n");
			}
			// If reading fails with an IOException, the report keeps only the device details and
			// the email is still offered.
			process.destroy();
		} catch (IOException e) {

		}
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@example.com" });
		i.putExtra(Intent.EXTRA_SUBJECT, "NSA-PRO LOG");
		i.putExtra(Intent.EXTRA_TEXT, log.toString());
		final Intent emailChooser = Intent.createChooser(i,
				"Select email application.");
		// Needed because the caller passes an application context, and starting an activity from a
		// non-activity context requires a new task.
		emailChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(emailChooser);
	}
}

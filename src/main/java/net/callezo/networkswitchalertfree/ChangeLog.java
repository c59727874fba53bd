package net.callezo.networkswitchalertfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Shows the list of changes, and tells whether this is the first start of the installed version.
 */
public class ChangeLog {
	private static final String VERSION_KEY = "last_version";
	private Context mContext;
	/**
	 * A file of its own, because MySettings.set() clears the default preferences on a first start.
	 */
	private SharedPreferences prefs;
	private String thisVersion = "";

	public ChangeLog(Context context) {
		mContext = context;
		prefs = context.getSharedPreferences("changelog", Context.MODE_PRIVATE);
		try {
			thisVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True on the first start of this version. The version is recorded here, so only the first
	 * call after an install or update answers true.
	 */
	public boolean firstRun() {
		boolean first = !thisVersion.equals(prefs.getString(VERSION_KEY, null));
		prefs.edit().putString(VERSION_KEY, thisVersion).commit();
		return first;
	}

	public AlertDialog getLogDialog() {
		// A button without a listener closes the dialog.
		return new AlertDialog.Builder(mContext)
				.setTitle(R.string.menu_changelog)
				.setMessage(R.string.changelog_text)
				.setPositiveButton(R.string.about_close_button, null)
				.create();
	}
}

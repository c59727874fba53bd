/*
 * Wraps the default shared preferences for the alert options and hides pro features on free
 * installs. The constructor checks whether the pro package is installed and stores the answer in a
 * static flag shared by all instances. The pro-gated getters then return false or an empty string
 * on free installs, whatever is stored. set() wipes every preference and writes the defaults
 * whenever the version marker key is missing; the marker is written with the defaults, so later
 * calls keep the user's choices.
 */
package net.callezo.networkswitchalertfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class MySettings {
	private SharedPreferences pmanager;
	Context mcontext;
	/**
	 * Static, so the most recent constructor's check applies to every instance.
	 */
	static boolean IS_PRO = false;	
	/**
	 * Marker key. Changing this string makes the next set() clear all stored preferences once.
	 */
	final String settingsChange = "settings_v2.0.5";

	public MySettings(Context mainContext) {
		mcontext = mainContext;
		pmanager = PreferenceManager.getDefaultSharedPreferences(mainContext);
		// Runs before any getter can be called, so IS_PRO is current for this instance's reads.
		check();
		Log.d("NSA", "(MySettings)IS_PRO: " + IS_PRO);
	}

	// Checks if it is pro or not
	private void check() {
		// getPackageInfo throws NameNotFoundException when the pro package is not installed, and
		// that case maps to false.
		PackageManager pm = mcontext.getPackageManager();
		try {
			pm.getPackageInfo("net.callezo.networkswitchalertpro",
					PackageManager.GET_ACTIVITIES);
			IS_PRO = true;
		} catch (PackageManager.NameNotFoundException e) {
			IS_PRO = false;
		}
	}

	// Runs on app start and checks for updates on settings
	public void set() {
		if (!pmanager.getBoolean(settingsChange, false)) {
			// clear() removes every key in the default preferences, not only the ones rewritten
			// below.
			pmanager.edit().clear().commit();
			setDefaultPreferences();
		}
	}

	// Set all settings default values
	private void setDefaultPreferences() {
		// All defaults, including the marker, go into one editor and are written together by a
		// synchronous commit.
		SharedPreferences.Editor editor = pmanager.edit();
		editor.putBoolean("vibration", true);
		editor.putBoolean(settingsChange, true);
		editor.putBoolean("start_on_boot", true);
		editor.putBoolean("beep", true);
		editor.putBoolean("disable_on_data_active", false);
		editor.putString("notification_icons_color", "col");
		editor.putString("notification_text_color", "gray");
		editor.putString("update_time", "0");
		editor.putBoolean("ringtone_enabled", false);
		editor.putString("ringtone_uri_2g", "");
		editor.putString("ringtone_uri_3g", "");
		editor.putString("ringtone_uri_4g", "");
		editor.putString("data_connected_ringtone", "");
		editor.putString("wifi_connected_ringtone", "");
		editor.putString("data_lost_ringtone", "");
		editor.putString("data_connected_ringtone", "");
		editor.putString("wifi_lost_ringtone", "");
		editor.putString("wifi_connected_ringtone", "");
		editor.putString("internetavailable_ringtone", "");
		editor.putString("host_to_ping", "pool.ntp.org");
		editor.putBoolean("two_line", true);
		editor.commit();
	}

	/**
	 * The default passed to getBoolean applies only when the key is absent; on free installs the
	 * stored value is never read.
	 */
	public boolean getVibration() {
		if (!IS_PRO)
			return false;
		return pmanager.getBoolean("vibration", true);
	}

	public boolean getBeep() {
		if (!IS_PRO)
			return false;
		return pmanager.getBoolean("beep", true);
	}

	public boolean getRingtoneEnabled() {
		if (!IS_PRO)
			return false;
		return pmanager.getBoolean("ringtone_enabled", true);
	}

	public boolean getStartOnBoot() {
		if (!IS_PRO)
			return false;
		return pmanager.getBoolean("start_on_boot", true);
	}

	/**
	 * Not pro-gated, so it returns the stored value on free installs too.
	 */
	public boolean getDisableOnData() {
		return pmanager.getBoolean("disable_on_data_active", true);
	}

	/**
	 * Milliseconds as a string, with "0" meaning automatic, the same value MainActivity matches
	 * against.
	 */
	public String getUpdateTime() {
		return pmanager.getString("update_time", "0");
	}
	
	public boolean getTwoLine() {
		return pmanager.getBoolean("two_line", true);
	}
	
	public String getNotifIconColorString() {
		return pmanager.getString("notification_icons_color", "col");
	} 
	
	public String getNotifTextColor() {
		return pmanager.getString("notification_text_color", "gray");
	} 
	
	// Put functions
	public void putRingtoneEnabled(boolean b) {
		// commit writes synchronously before returning.
		pmanager.edit().putBoolean("ringtone_enabled", b).commit();
	}

	public String getRingtoneUri2g() {
		if (!IS_PRO)
			return "";
		return pmanager.getString("ringtone_uri_2g", "");
	}

	public String getRingtoneUri3g() {
		if (!IS_PRO)
			return "";
		return pmanager.getString("ringtone_uri_3g", "");
	}

	public String getRingtoneUri4g() {
		if (!IS_PRO)
			return "";
		return pmanager.getString("ringtone_uri_4g", "");
	}

	public void putBeep(boolean b) {
		pmanager.edit().putBoolean("beep", b).commit();
	}

	public boolean getWifi3gAlert() {
		if (!IS_PRO)
			return false;
		return pmanager.getBoolean("wifi_3g_alert", false);
	}

	public String get3gWificonnectedRingtone() {
		if (!IS_PRO)
			return "";
		return pmanager.getString("wifi_connected_ringtone", "");
	}

	public String getDataconnectedRingtone() {
		if (!IS_PRO)
			return "";
		return pmanager.getString("data_connected_ringtone", "");
	}

	public String getdatalostRingtone() {
		if (!IS_PRO)
			return "";
		return pmanager.getString("data_lost_ringtone", "");
	}

	public String getwifilostRingtone() {
		if (!IS_PRO)
			return "";
		return pmanager.getString("wifi_lost_ringtone", "");
	}

	public String getinternetavailabletRingtone() {
		if (!IS_PRO)
			return "";
		return pmanager.getString("internetavailable_ringtone", "");
	}

	/**
	 * Falls back to pool.ntp.org only when the key is absent and the install is pro.
	 */
	public String getHostToPing() {
		if (!IS_PRO)
			return "";
		return pmanager.getString("host_to_ping", "pool.ntp.org");
	}

	public boolean getwifi_internet() {
		if (!IS_PRO)
			return false;
		return pmanager.getBoolean("wifi_3g_alert", false);
	}
	
	public boolean getTwoLineNotifications() {
		return pmanager.getBoolean("two_line", false);
	}

	public boolean getIsPro() {
		return IS_PRO;
	}
}

/*
 * Shows the settings screen loaded from the preferences XML and enables or disables five of its
 * entries together, based on one boolean extra of the launching intent.
 */
package net.callezo.networkswitchalertfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.preferences);
		
		// If the extra is absent, getBoolean yields false, so all five entries are disabled.
		boolean isEnabled=this.getIntent().getExtras().getBoolean("f75df57711144ab40fed7432569168e0");
		this.getPreferenceScreen().findPreference("vibration").setEnabled(isEnabled);
		this.getPreferenceScreen().findPreference("start_on_boot").setEnabled(isEnabled);
		this.getPreferenceScreen().findPreference("beep").setEnabled(isEnabled);
		this.getPreferenceScreen().findPreference("ringtone_enabled").setEnabled(isEnabled);
		this.getPreferenceScreen().findPreference("wifi_3g_alert").setEnabled(isEnabled);
		
	}
}

/*
 * Shows the current mobile network type, its typical speed, the operator name and code, and the
 * signal strength, with colour-coded states for each alert setting, and lets the user start or
 * stop BackgroundService from an action-bar toggle. onCreate binds the views in
 * initializeVariables, and main then fills in missing preferences before calling updateScreen.
 * updateScreen registers a signal-strength listener whose callback rewrites the network fields
 * each time it fires. When the settings screen returns, updateScreen runs again, and a service
 * marked as running is stopped and started. The serviceRunning flag is read from the system once
 * at creation and afterwards changes only through the toggle.
 */
package net.callezo.networkswitchalertfree;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends SherlockActivity {
	TextView current_network_type_value;
	TextView network_speed_value;
	TextView network_name_value;
	TextView network_strenght_value;
	TextView version;
	TextView updatetimetextview;
	TextView vibrationtextview;
	/**
	 * Request code for the Preferences activity; onActivityResult compares against it to decide
	 * whether to restart the service.
	 */
	static final int SETTINGS_RESULT = 0;
	MySettings mysettings;
	ToggleButton startstopbutton;
	Intent intentService;
	/**
	 * Seeded by checkServiceRunning in initializeVariables and afterwards changed only by the
	 * toggle's click listener.
	 */
	private boolean serviceRunning;
	ChangeLog cl;
	AdView adView;
	AdRequest request;
	LinearLayout adLayout;
	/**
	 * The signal listener that updateScreen registered last. Each refresh replaces it, and
	 * onDestroy removes it.
	 */
	private PhoneStateListener phoneStateListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);		
		// Must follow setContentView, because findViewById only finds views once the layout is
		// inflated; main then needs both the views and mysettings.
		initializeVariables();
		main();
	}

	/**
	 * Constructing MySettings also decides the pro flag that updateScreen and the menu read later.
	 * The banner is added to the adView container here, and updateScreen either loads an ad into
	 * it or removes the container.
	 */
	private void initializeVariables() {
		cl = new ChangeLog(this);
		serviceRunning = checkServiceRunning();
		intentService = new Intent(getApplicationContext(), BackgroundService.class);							
		mysettings = new MySettings(this);
		current_network_type_value = (TextView) findViewById(R.id.curernt_network_type_value);
		network_speed_value = (TextView) findViewById(R.id.network_speed_value);
		network_name_value = (TextView) findViewById(R.id.network_name_value);
		network_strenght_value = (TextView) findViewById(R.id.network_strenght_value);
		updatetimetextview = (TextView) findViewById(R.id.updatetimetextview);
		version = (TextView) findViewById(R.id.version_value);
		request = new AdRequest();		
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adLayout = (LinearLayout) findViewById(R.id.adView);		
		adLayout.addView(adView);
	}	

	/**
	 * set() clears and rewrites the defaults when its version marker is missing, so it has to run
	 * before updateScreen reads the settings.
	 */
	private void main() {
		if (cl.firstRun()) {
			cl.getLogDialog().show();
		}
		mysettings.set();
		updateScreen();
	}

	/**
	 * Unregisters the listener from the last updateScreen call, so signal callbacks stop writing
	 * into this activity's views once it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Only finishes the activity; nothing here stops the background service, so it keeps
		// running if it was started.
		finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		// The unlock item is hidden once the pro package is installed.
		if (mysettings.getIsPro())
			menu.findItem(R.id.unlock_pro).setVisible(false);
		MenuItem item = menu.findItem(R.id.actionbarStartStop);
		// The toggle lives inside the start/stop item's action view. Its state and listener are
		// set again each time the menu is prepared. A ToggleButton flips its checked state before
		// onClick runs, so isChecked gives the state the user just chose.
		startstopbutton = (ToggleButton) item.getActionView().findViewById(R.id.startStopActionbarBtn);
		startstopbutton.setChecked(serviceRunning);
		startstopbutton.setOnClickListener( new View.OnClickListener(){
			public void onClick(View arg0) { 				
				if (startstopbutton.isChecked()){
					startService(intentService);
					serviceRunning = true;
				}
				else {
					stopService(intentService);
					serviceRunning = false;
				}
			} 
		});
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		getSupportMenuInflater().inflate(R.menu.menu, menu);
		getSupportActionBar().setTitle("Network Switch");
		getSupportActionBar().setSubtitle("Alert");		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {			
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.about:
			// Linkify turns web and email text in the about string into link spans, and
			// LinkMovementMethod makes those spans respond to taps.
			SpannableString s = new SpannableString(getString(R.string.about_dialog));
			TextView message = new TextView(this);
			Linkify.addLinks(s, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
			message.setText(s);			
			message.setMovementMethod(LinkMovementMethod.getInstance());
			final AlertDialog d = new AlertDialog.Builder(this)	.
			setIcon(R.drawable.ic_launcher)
					.setTitle(R.string.menu_about)
					.setView(message)
					.setPositiveButton(R.string.about_vote_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The vote button opens the store page for this free package.
									Intent voteintent = new Intent(
											Intent.ACTION_VIEW);
									voteintent
											.setData(Uri
													.parse(
													"market://details?id=net.callezo.networkswitchalertfree"
													));
									startActivity(voteintent);
								}
							})
					.setNegativeButton(R.string.about_close_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			d.show();

			break;
		case R.id.settings:	
			Intent intentsettings = new Intent(	getApplicationContext(), Preferences.class);
			// Passes the pro flag to Preferences as an extra; the same key string has to be used
			// to read it there.
			intentsettings.putExtra("f75df57711144ab40fed7432569168e0", mysettings.getIsPro());
			startActivityForResult(intentsettings, SETTINGS_RESULT);
			break;
		case R.id.changelog:
			cl.getLogDialog().show();
			break;
		case R.id.sendlog:
			// Collects device details and the app's log lines, then opens an email chooser.
			My_Log l = new My_Log();
			l.sendLog(getApplicationContext());
			break;
		case R.id.unlock_pro:
			// Opens the store page for the pro package.
			Intent prointent = new Intent(Intent.ACTION_VIEW);
			prointent.setData(Uri
					.parse(
					"market://details?id=net.callezo.networkswitchalertpro"
					));
			startActivity(prointent);
			break;
		case R.id.exit:
			finish();
			break;
		default:
			// Items not listed here fall through to the superclass, so the returned value reflects
			// its answer.
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// resultCode is not checked, so any return from settings counts. A running service is
		// stopped and then started again. The screen is refreshed on every result.
		if (requestCode == SETTINGS_RESULT	&& serviceRunning) {
			stopService(intentService);	
			startService(intentService);
		}
		updateScreen();
	}
	
	/**
	 * Asks for every running service (no limit) and matches the full class name of
	 * BackgroundService. The result is true if any entry matches. The local variable shadows the
	 * field, which the caller assigns.
	 */
	private boolean checkServiceRunning() {
		boolean serviceRunning = false;
		 ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		        if ("net.callezo.networkswitchalertfree.BackgroundService".equals(service.service.getClassName())) {
		            serviceRunning = true;
		        }
		    } 
		    return serviceRunning;
	}

	// Updates the view
	public void updateScreen() {
		// Any listener from an earlier call is unregistered first, so repeated refreshes after
		// settings do not stack callbacks. The network fields stay unchanged until the new
		// listener gets its first signal-strength callback.
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (phoneStateListener != null)
			tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		// The network type is read from the TelephonyManager each time the callback fires; the
		// SignalStrength argument is used only for the strength line.
		phoneStateListener = new PhoneStateListener() {
			public void onSignalStrengthsChanged(SignalStrength strenght) {
				// Unlisted types show UNKNOWN and keep the previous colour, since the default
				// branch sets none.
				switch (tm.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					current_network_type_value.setText("1xRTT");
					network_speed_value.setText(getString(R.string.xrtt_speed));
					current_network_type_value.setTextColor(getResources().getColor(R.color.orange));
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					current_network_type_value.setText("EDGE");
					network_speed_value.setText(getString(R.string.edge_speed));
					current_network_type_value.setTextColor(getResources().getColor(R.color.yellow));
					break;					
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					current_network_type_value.setTextColor(getResources().getColor(R.color.blue));
					current_network_type_value.setText("eHRPD");
					network_speed_value.setText(getString(R.string.ehrpd_speed));
					break;									
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					current_network_type_value.setTextColor(getResources().getColor(R.color.green));
					current_network_type_value.setText("EVDO rev.0");
					network_speed_value.setText(getString(R.string.evdo_0_speed));
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					current_network_type_value.setTextColor(getResources().getColor(R.color.cyan));
					current_network_type_value.setText("EVDO Rev. A");
					network_speed_value.setText(getString(R.string.evdo_a_speed));
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					current_network_type_value.setTextColor(getResources().getColor(R.color.blue));
					current_network_type_value.setText("EVDO Rev. B");
					network_speed_value.setText(getString(R.string.evdo_b_speed));
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					current_network_type_value.setText("GPRS");
					network_speed_value.setText(getString(R.string.gprs_speed));
					current_network_type_value.setTextColor(getResources().getColor(R.color.orange));
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					current_network_type_value.setTextColor(getResources().getColor(R.color.cyan));
					current_network_type_value.setText("HSDPA");
					network_speed_value.setText(getString(R.string.hsdpa_speed));
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					current_network_type_value.setTextColor(getResources().getColor(R.color.blue));
					current_network_type_value.setText("HSPA (HSDPA + HSUPA)");
					network_speed_value.setText(getString(R.string.hspa_speed));
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					current_network_type_value.setTextColor(getResources().getColor(R.color.blue));
					current_network_type_value.setText("HSPA+");
					network_speed_value.setText(getString(R.string.hspap_speed));
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					current_network_type_value.setTextColor(getResources().getColor(R.color.cyan));
					current_network_type_value.setText("HSUPA");
					network_speed_value.setText(getString(R.string.hsupa_speed));
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					current_network_type_value.setTextColor(getResources().getColor(R.color.purple));
					current_network_type_value.setText("4G LTE");
					network_speed_value.setText(getString(R.string.lte_speed));
					break;									
				case TelephonyManager.NETWORK_TYPE_UMTS:
					current_network_type_value.setTextColor(getResources().getColor(R.color.green));
					current_network_type_value.setText("UMTS");
					network_speed_value.setText(getString(R.string.umts_speed));
					break;
				default:
					current_network_type_value.setText("UNKNOWN");
					network_speed_value.setText(getString(R.string.none_speed));
					break;
				}
				// Shown as "operator name - numeric operator code".
				network_name_value.setText(tm.getNetworkOperatorName()
						.toString()
						+ " - " + tm.getNetworkOperator().toString());
				// GSM ASU runs 0–31 and maps to dBm as 2*ASU - 113. For example, ASU 15 gives -83
				// dBm and ASU 31 gives -51 dBm. ASU 99 means unknown. CDMA and EVDO report dBm.
				int dbmstrenght = (strenght.getGsmSignalStrength() * 2) - 113;
				int asustrenght = strenght.getGsmSignalStrength();
				// Non-GSM signals show the CDMA dBm value. GSM ASU 99 shows UNKNOWN. Otherwise,
				// for example, ASU 20 gives 40 - 113 = -73, shown as "-73 dBm | 20 asu".
				if (!strenght.isGsm())
					network_strenght_value.setText(strenght.getCdmaDbm() + " dBm");
				else if (asustrenght == 99)
					network_strenght_value.setText("UNKNOWN");
				else
					network_strenght_value.setText(dbmstrenght + " dBm | "+ asustrenght + " asu");
			}
		};
		tm.listen(phoneStateListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);		
		// Free installs load a new ad request on every refresh. Pro installs destroy the banner
		// and remove its container from the parent that holds the version text.
		if (!mysettings.getIsPro()) {
			adView.loadAd(request);
		} else {	
			ViewGroup layout = (ViewGroup) version.getParent();
			if (null != layout) {
				adView.destroy();
				layout.removeView(adLayout);							
			}
		}
		// Gray marks a pro-only option on a free install, green means on and red means off. The
		// MySettings getters already return false when not pro, so the gray check has to come
		// first. Disable-on-data and two-line notifications are not pro-gated, so they have only
		// green or red.
		if (!mysettings.getIsPro())
			((TextView) findViewById(R.id.VibrationTextView)).setTextColor(getResources().getColor(R.color.gray));
		else if (mysettings.getVibration())
			((TextView) findViewById(R.id.VibrationTextView)).setTextColor(getResources().getColor(R.color.green));
		else
			((TextView) findViewById(R.id.VibrationTextView)).setTextColor(getResources().getColor(R.color.red));
		if (!mysettings.getIsPro())
			((TextView) findViewById(R.id.BeepTextView)).setTextColor(getResources().getColor(R.color.gray));
		else if (mysettings.getBeep())
			((TextView) findViewById(R.id.BeepTextView)).setTextColor(getResources().getColor(R.color.green));
		else
			((TextView) findViewById(R.id.BeepTextView)).setTextColor(getResources().getColor(R.color.red));
		if (!mysettings.getIsPro())
			((TextView) findViewById(R.id.RingtoneTextview)).setTextColor(getResources().getColor(R.color.gray));
		else if (mysettings.getRingtoneEnabled())
			((TextView) findViewById(R.id.RingtoneTextview)).setTextColor(getResources().getColor(R.color.green));
		else
			((TextView) findViewById(R.id.RingtoneTextview)).setTextColor(getResources().getColor(R.color.red));
		if (!mysettings.getIsPro())
			((TextView) findViewById(R.id.startonboottextview)).setTextColor(getResources().getColor(R.color.gray));
		else if (mysettings.getStartOnBoot())
			((TextView) findViewById(R.id.startonboottextview)).setTextColor(getResources().getColor(R.color.green));
		else
			((TextView) findViewById(R.id.startonboottextview)).setTextColor(getResources().getColor(R.color.red));
		if (mysettings.getDisableOnData())
			((TextView) findViewById(R.id.disabledataenabledtextview)).setTextColor(getResources().getColor(R.color.green));
		else
			((TextView) findViewById(R.id.disabledataenabledtextview)).setTextColor(getResources().getColor(R.color.red));
		if (!mysettings.getIsPro())
			((TextView) findViewById(R.id.wifi_internet)).setTextColor(getResources().getColor(R.color.gray));
		else if (mysettings.getwifi_internet())
			((TextView) findViewById(R.id.wifi_internet)).setTextColor(getResources().getColor(R.color.green));
		else
			((TextView) findViewById(R.id.wifi_internet)).setTextColor(getResources().getColor(R.color.red));
		if (mysettings.getTwoLineNotifications())
			((TextView) findViewById(R.id.two_line_notification)).setTextColor(getResources().getColor(R.color.green));
		else
			((TextView) findViewById(R.id.two_line_notification)).setTextColor(getResources().getColor(R.color.red));
		// update_time holds milliseconds as a string; "0" shows the auto label and "30000" shows
		// the thirty-seconds label. A value not listed here leaves the text as it was.
		String time = mysettings.getUpdateTime();
		Log.d("NSA", "Update time: " + time);
		if (time.equals("0"))
			updatetimetextview.setText(R.string.auto);
		else if (time.equals("5000"))
			updatetimetextview.setText(R.string.five_seconds);
		else if (time.equals("10000"))
			updatetimetextview.setText(R.string.ten_seconds);
		else if (time.equals("30000"))
			updatetimetextview.setText(R.string.thirty_seconds);
		else if (time.equals("60000"))
			updatetimetextview.setText(R.string.one_minute);
		else if (time.equals("120000"))
			updatetimetextview.setText(R.string.two_minutes);
		else if (time.equals("300000"))
			updatetimetextview.setText(R.string.five_minutes);
		else if (time.equals("600000"))
			updatetimetextview.setText(R.string.ten_minutes);

		updatetimetextview.setTextColor(getResources().getColor(R.color.cyan));		
		// Looks up this app's own package to read its version name; the exception is only logged.
		try {
			String versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			version.setText(versionName);
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}
	}

}

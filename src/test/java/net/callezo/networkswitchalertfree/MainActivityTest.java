/*
 * Robolectric tests of MainActivity and of the Preferences screen it opens. start() takes a new
 * activity through setup() to the resumed state, and small helpers read text and text colour by
 * view id. TestSupport.installPro() turns an install into pro, and TestSupport.tap() fires options
 * menu items the way a user would. signalListeners() uses reflection to count the signal strength
 * listeners held by the shadow TelephonyManager. The tests cover the free and pro screens, the
 * live signal display, the start/stop toggle, the about and changelog dialogs, the settings round
 * trip with a service restart, send log, unlock and exit.
 */
package net.callezo.networkswitchalertfree;

import static net.callezo.networkswitchalertfree.TestSupport.app;
import static net.callezo.networkswitchalertfree.TestSupport.installPro;
import static net.callezo.networkswitchalertfree.TestSupport.optionsMenu;
import static net.callezo.networkswitchalertfree.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static MainActivity start() {
		// setup() runs create, start, postCreate, resume and visible, so menus and listeners exist
		// when start() returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int color(int res) {
		return app().getResources().getColor(res);
	}

	private static int textColor(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int signalListeners(TelephonyManager tm) {
		int count = 0;
		// The shadow's getListenersForFlags is called by reflection, and the entries of the
		// returned Iterable are counted.
		for (Object listener : (Iterable<?>) ReflectionHelpers.callInstanceMethod(shadowOf(tm), "getListenersForFlags",
				ClassParameter.from(int.class, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)))
			count++;
		return count;
	}

	@Test
	public void freeStartWritesDefaultsAndShowsFeatureStatesVersionAndAd() {
		MainActivity activity = start();

		assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("settings_v2.0.5", false));
		assertEquals(color(R.color.gray), textColor(activity, R.id.VibrationTextView));
		assertEquals(color(R.color.gray), textColor(activity, R.id.wifi_internet));
		assertEquals(color(R.color.red), textColor(activity, R.id.disabledataenabledtextview));
		assertEquals(color(R.color.green), textColor(activity, R.id.two_line_notification));
		assertEquals("Automatic", text(activity, R.id.updatetimetextview));
		assertEquals("2.0.5", text(activity, R.id.version_value));
		LinearLayout ad = (LinearLayout) activity.findViewById(R.id.adView);
		assertEquals("Ad", ((AdView) ad.getChildAt(0)).getText().toString());
	}

	@Test
	public void proStartColoursFeaturesBySettingRemovesAdAndHidesUnlock() {
		installPro();
		MainActivity activity = start();

		assertEquals(color(R.color.green), textColor(activity, R.id.VibrationTextView));
		assertEquals(color(R.color.red), textColor(activity, R.id.RingtoneTextview));
		assertNull(activity.findViewById(R.id.adView));
		assertFalse(optionsMenu(activity).findItem(R.id.unlock_pro).isVisible());
	}

	@Test
	public void signalChangeShowsTypeSpeedOperatorAndStrength() {
		MainActivity activity = start();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		shadowOf(tm).setNetworkOperatorName("Carrier");
		shadowOf(tm).setNetworkOperator("22201");
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder()
				.setCellSignalStrengths(Collections.singletonList(
						CellSignalStrengthGsmBuilder.newBuilder().setRssi(-83).build()))
				.build());

		assertEquals("4G LTE", text(activity, R.id.curernt_network_type_value));
		assertEquals(color(R.color.purple), textColor(activity, R.id.curernt_network_type_value));
		assertEquals("100 Mbps", text(activity, R.id.network_speed_value));
		// Operator name and numeric code are joined with " - ".
		assertEquals("Carrier - 22201", text(activity, R.id.network_name_value));
		assertEquals("-83 dBm | 15 asu", text(activity, R.id.network_strenght_value));

		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_GSM);
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
		assertEquals("UNKNOWN", text(activity, R.id.curernt_network_type_value));
		assertEquals("0 kbps", text(activity, R.id.network_speed_value));
		assertEquals("UNKNOWN", text(activity, R.id.network_strenght_value));

		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_1xRTT);
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder()
				.setCellSignalStrengths(Collections.singletonList(new CellSignalStrengthCdma(-75, -90, -80, -90, 8)))
				.build());
		assertEquals("-75 dBm", text(activity, R.id.network_strenght_value));
	}

	@Test
	public void toggleStartsAndStopsTheServiceAndShowsItRunning() {
		MainActivity activity = start();
		assertFalse(activity.startstopbutton.isChecked());

		activity.startstopbutton.performClick();
		assertEquals(BackgroundService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		activity.startstopbutton.performClick();
		assertEquals(BackgroundService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app(), BackgroundService.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		assertTrue(start().startstopbutton.isChecked());
	}

	@Test
	public void aboutShowsClickableTextVotesAndCloses() {
		MainActivity activity = start();
		tap(activity, R.id.about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		TextView message = (TextView) shadowOf(about).getView();
		assertTrue(message.getText().toString().contains("developer@example.com"));
		assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);

		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=net.callezo.networkswitchalertfree",
				shadowOf(activity).getNextStartedActivity().getDataString());
		about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(about.isShowing());
	}

	@Test
	public void settingsCarryTheProFlagStoreChangesAndRestartARunningService() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = screen.get();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		activity.startstopbutton.performClick();
		shadowOf(activity).getNextStartedService();

		tap(activity, R.id.settings);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
		// The default passed here is true, so the false result has to come from the intent extra
		// itself.
		assertFalse(settings.getBooleanExtra("f75df57711144ab40fed7432569168e0", true));

		// Preferences built from that intent disable the pro-only entries. setValue() writes
		// through to the default preferences, so MySettings reads the new value straight away.
		Preferences preferences = Robolectric.buildActivity(Preferences.class, settings).setup().get();
		assertFalse(preferences.findPreference("vibration").isEnabled());
		assertTrue(preferences.findPreference("two_line").isEnabled());
		((ListPreference) preferences.findPreference("update_time")).setValue("30000");
		assertEquals("30000", new MySettings(app()).getUpdateTime());

		// A RESULT_OK return from settings restarts the running service with a stop followed by a
		// start, and refreshes the update time label.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
		assertEquals(BackgroundService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(BackgroundService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals("30 seconds", text(activity, R.id.updatetimetextview));
		// The refreshed screen replaces its signal listener, and a closed one keeps none.
		assertEquals(1, signalListeners(tm));
		screen.destroy();
		assertEquals(0, signalListeners(tm));
	}

	@Test
	public void proSettingsAreEnabledWithPro() {
		installPro();
		MainActivity activity = start();
		tap(activity, R.id.settings);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertTrue(settings.getBooleanExtra("f75df57711144ab40fed7432569168e0", false));
		Preferences preferences = Robolectric.buildActivity(Preferences.class, settings).setup().get();
		for (String key : new String[] { "vibration", "start_on_boot", "beep", "ringtone_enabled", "wifi_3g_alert" })
			assertTrue(key, preferences.findPreference(key).isEnabled());
	}

	@Test
	public void changelogShowsOnFirstStartOfAVersionAndFromTheMenu() {
		start();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(first.isShowing());
		assertTrue(shadowOf(first).getMessage().toString().contains("2.0.5"));
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.isShowing());

		ShadowAlertDialog.reset();
		MainActivity second = start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tap(second, R.id.changelog);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void sendLogMailsTheDeviceInfo() {
		MainActivity activity = start();
		tap(activity, R.id.sendlog);
		Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model:"));
	}

	@Test
	public void unlockProOpensTheProPageOnAFreeInstall() {
		MainActivity activity = start();
		assertTrue(optionsMenu(activity).findItem(R.id.unlock_pro).isVisible());
		tap(activity, R.id.unlock_pro);
		assertEquals("market://details?id=net.callezo.networkswitchalertpro",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void exitAndBackFinish() {
		MainActivity activity = start();
		tap(activity, R.id.exit);
		assertTrue(activity.isFinishing());
		MainActivity other = start();
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}
}

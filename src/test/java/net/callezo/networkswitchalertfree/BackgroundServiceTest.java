/*
 * Robolectric tests that drive BackgroundService through a shadow TelephonyManager and read back
 * notification id 1 from the shadow NotificationManager. defaults() writes the app's default
 * preferences through MySettings.set(). Each test then stages its own values on the shared editor,
 * and startService() commits them just before the service is created, so preference edits must
 * come before startService(). switchTo() changes the network type and then posts a ServiceState,
 * and shown() inflates the posted RemoteViews so that text, icon and colour can be checked. The
 * tests cover pro and free installs, sounds, silence during calls or active data, teardown,
 * polling mode and the boot receiver.
 */
package net.callezo.networkswitchalertfree;

import static net.callezo.networkswitchalertfree.TestSupport.app;
import static net.callezo.networkswitchalertfree.TestSupport.installPro;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
	/**
	 * Expected sound URIs are this package prefix followed by a raw resource id, for example BEEP
	 * + 2131034113 for the UMTS alert.
	 */
	private static final String BEEP = "android.resource://net.callezo.networkswitchalertfree/";
	/**
	 * Staged values are only stored when startService() commits them, or by an explicit commit()
	 * as in the boot test.
	 */
	private SharedPreferences.Editor settings;
	private ShadowTelephonyManager phone;
	private ShadowNotificationManager notifications;

	@Before
	public void defaults() {
		// The defaults are written first so that the puts staged later in a test override them.
		new MySettings(app()).set();
		settings = PreferenceManager.getDefaultSharedPreferences(app()).edit();
		phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
		notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * The commit has to happen before create(), because the service reads its settings while it is
	 * being created; create() runs only onCreate(), not onStartCommand().
	 */
	private ServiceController<BackgroundService> startService() {
		settings.commit();
		return Robolectric.buildService(BackgroundService.class).create();
	}

	/** The network type changes and the phone reports its new service state. */
	private void switchTo(int networkType) {
		// The type is set before the state is posted, so the service reads the new type when the
		// state change reaches it.
		phone.setNetworkType(networkType);
		phone.setServiceState(new ServiceState());
	}

	private static View shown(Notification n) {
		// The throwaway FrameLayout only serves as the parent for inflation, so that the
		// notification's views can be found by id.
		return n.contentView.apply(app(), new FrameLayout(app()));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void notificationShowsTheTypeAndAlertsOnceAGeneration() {
		installPro();
		startService();

		switchTo(TelephonyManager.NETWORK_TYPE_UMTS);
		Notification n = notifications.getNotification(1);
		View view = shown(n);
		assertEquals("Network: UMTS", text(view, R.id.notification_text));
		assertEquals("Max speed: 384 kbps", text(view, R.id.notification_speeds));
		// The icon is chosen by drawable name: ic_stat_umts_col for UMTS with the default colour
		// setting.
		assertEquals(app().getResources().getIdentifier("ic_stat_umts_col", "drawable", app().getPackageName()), n.icon);
		assertEquals(app().getResources().getColor(R.color.green),
				((ColorDrawable) ((ImageView) view.findViewById(R.id.notification_btm_line)).getDrawable()).getColor());
		assertEquals(Uri.parse(BEEP + 2131034113), n.sound);
		assertArrayEquals(new long[] { 0, 200, 100, 200, 100, 200 }, n.vibrate);

		switchTo(TelephonyManager.NETWORK_TYPE_HSDPA);
		n = notifications.getNotification(1);
		assertEquals("Network: HSDPA", text(shown(n), R.id.notification_text));
		assertNull(n.sound);
		assertNull(n.vibrate);

		switchTo(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(Uri.parse(BEEP + 2131034114), notifications.getNotification(1).sound);
		switchTo(TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals(Uri.parse(BEEP + 2131034112), notifications.getNotification(1).sound);
		// The code names the beeps by number: they must stay the raw beeps, in 2G, 3G, 4G order.
		for (int g = 0; g < 3; g++)
			assertEquals("beep_" + (g + 2) + "g", app().getResources().getResourceEntryName(2131034112 + g));
	}

	@Test
	public void ringtonesPlayTheChosenRingtoneOfTheGeneration() {
		installPro();
		settings.putBoolean("beep", false).putBoolean("ringtone_enabled", true)
				.putString("ringtone_uri_4g", "content://media/internal/audio/media/12");
		startService();

		switchTo(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(Uri.parse("content://media/internal/audio/media/12"), notifications.getNotification(1).sound);
	}

	@Test
	public void freeOneLineNotificationIsSilentWithTheWhiteIcon() {
		settings.putBoolean("two_line", false).putString("notification_icons_color", "white");
		startService();

		switchTo(TelephonyManager.NETWORK_TYPE_GPRS);
		Notification n = notifications.getNotification(1);
		View view = shown(n);
		assertEquals(" ", text(view, R.id.notification_text));
		assertEquals("Network: GPRS 114 kbps", text(view, R.id.notification_speeds));
		assertEquals(app().getResources().getIdentifier("ic_stat_gprs_white", "drawable", app().getPackageName()), n.icon);
		assertNull(n.sound);
		assertNull(n.vibrate);
	}

	@Test
	public void callsNoNetworkAndActiveDataAreHandledSilently() {
		installPro();
		settings.putBoolean("disable_on_data_active", true);
		startService();

		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		switchTo(TelephonyManager.NETWORK_TYPE_LTE);
		assertNull(notifications.getNotification(1));

		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		switchTo(TelephonyManager.NETWORK_TYPE_UNKNOWN);
		Notification n = notifications.getNotification(1);
		assertEquals("Network: N/A", text(shown(n), R.id.notification_text));
		assertNull(n.sound);

		phone.setDataState(TelephonyManager.DATA_CONNECTED);
		switchTo(TelephonyManager.NETWORK_TYPE_LTE);
		assertNull(notifications.getNotification(1));

		// A post during a call stays silent even after an earlier alert set a sound.
		MyNotification notification = new MyNotification(app(), new MySettings(app()));
		notification.notify_LTE(false);
		notification.notify_UMTS(true);
		assertNull(notifications.getNotification(1).sound);
	}

	@Test
	public void stoppingRemovesNotificationListenerAndReceiverAndTheNotificationOpensTheApp() throws Exception {
		installPro();
		settings.putBoolean("wifi_3g_alert", true);
		ServiceController<BackgroundService> service = startService();
		switchTo(TelephonyManager.NETWORK_TYPE_UMTS);
		// getSavedIntent() returns the Intent wrapped inside the notification's PendingIntent.
		Intent tap = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));

		service.destroy();
		assertEquals(0, notifications.size());
		assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
		switchTo(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(0, notifications.size());
	}

	@Test
	public void pollingModeNotifiesOnATypeChangeUntilStopped() throws Exception {
		settings.putString("update_time", "50");
		ServiceController<BackgroundService> service = startService();
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals("Network: 4G (LTE) ", waitForText(" 4G (LTE) "));
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals("Network: EDGE", waitForText(" EDGE"));

		// A restart of the poller within one sleep leaves a single polling thread.
		ServiceStateChangeThread poller = ReflectionHelpers.getField(service.get(), "mthread");
		poller.stop();
		poller.start();
		// The 200 ms wait gives a stopped poll thread time to exit before the live threads are
		// counted.
		Thread.sleep(200);
		assertEquals(1, pollers());

		service.destroy();
		// After destroy() the poll thread must end and the notification must be cleared.
		Thread.sleep(200);
		assertEquals(0, pollers());
		assertEquals(0, notifications.size());
	}

	@Test
	public void bootStartsTheServiceOnlyWithProAndStartOnBoot() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		app().sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedService());

		installPro();
		app().sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BackgroundService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		// The commit is made here directly because startService() is not used in this test.
		settings.putBoolean("start_on_boot", false).commit();
		app().sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedService());
	}

	/**
	 * Polls up to 500 times, 20 ms apart, idling the main looper each round so that posts from the
	 * poll thread land. It returns null on timeout, which then fails the caller's assertEquals.
	 */
	private String waitForText(String end) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Notification n = notifications.getNotification(1);
			if (n != null && text(shown(n), R.id.notification_text).endsWith(end))
				return text(shown(n), R.id.notification_text);
			Thread.sleep(20);
		}
		return null;
	}

	/**
	 * Counts live threads named MobileDataThread, the name this test expects the poll thread to
	 * carry.
	 */
	private static int pollers() {
		int count = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("MobileDataThread") && t.isAlive())
				count++;
		return count;
	}
}

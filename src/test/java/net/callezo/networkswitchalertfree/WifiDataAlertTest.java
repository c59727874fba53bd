/*
 * Robolectric tests of BackgroundService's connectivity alerts. proWithAlerts() writes the
 * defaults and turns on wifi_3g_alert. It points the ping at localhost and gives the wifi and
 * internet alerts ringtone URIs, each registered with ShadowMediaPlayer as 200 ms media so that
 * playback can start. It also keeps the latest player created. network() changes the state that
 * ConnectivityManager reports, and broadcast() sends CONNECTIVITY_ACTION, so the state must be set
 * before each broadcast. The service's receiver answers with toasts, sounds and a ping of the
 * host.
 */
package net.callezo.networkswitchalertfree;

import static net.callezo.networkswitchalertfree.TestSupport.app;
import static net.callezo.networkswitchalertfree.TestSupport.installPro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WifiDataAlertTest {
	private static final String WIFI_CONNECTED = "content://media/internal/audio/media/20";
	private static final String INTERNET = "content://media/internal/audio/media/21";
	private SharedPreferences.Editor settings;
	private ShadowMediaPlayer player;

	@Before
	public void proWithAlerts() {
		new MySettings(app()).set();
		settings = PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean("wifi_3g_alert", true).putString("host_to_ping", "localhost")
				.putString("wifi_connected_ringtone", WIFI_CONNECTED).putString("internetavailable_ringtone", INTERNET);
		for (String uri : new String[] { WIFI_CONNECTED, INTERNET })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
		// The ping runs as the task is started; its result still comes back through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Mobile data starts disconnected so that the first broadcast only sees wifi change.
		network(ConnectivityManager.TYPE_MOBILE, false);
	}

	private void startService() {
		// The staged alert settings are committed before create(), which is when the service reads
		// them.
		settings.commit();
		Robolectric.buildService(BackgroundService.class).create();
	}

	/** Sets the phone's network state; broadcast() then tells of it, as Android does. */
	private static void network(int type, boolean connected) {
		// newInstance takes the detailed state, type, subtype 0, available true and the coarse
		// state.
		NetworkInfo info = connected
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
	}

	private static void broadcast() {
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The toasts shown so far, and the text of the latest one. */
	private static String toasts() {
		// For example, after the first wifi connect this returns "1 Wifi connected".
		return ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void switchesToastAndSoundAndThePingTellsTheInternetIsThere() {
		installPro();
		startService();

		network(ConnectivityManager.TYPE_WIFI, true);
		broadcast();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("1 Wifi connected", toasts());
		assertEquals(DataSource.toDataSource(app(), Uri.parse(WIFI_CONNECTED)), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2 Internet available", toasts());
		assertEquals(DataSource.toDataSource(app(), Uri.parse(INTERNET)), player.getDataSource());

		network(ConnectivityManager.TYPE_WIFI, false);
		network(ConnectivityManager.TYPE_MOBILE, true);
		broadcast();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5 Internet available", toasts());
		assertTrue(ShadowToast.showedToast("Wifi connection lost"));
		assertTrue(ShadowToast.showedToast("Mobile data connected"));

		network(ConnectivityManager.TYPE_MOBILE, false);
		broadcast();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("6 Mobile data connection lost", toasts());
	}

	@Test
	public void anUnreachableHostIsReportedAndCallsDropTheBroadcast() {
		installPro();
		settings.putString("host_to_ping", "nohost.invalid");
		startService();

		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		network(ConnectivityManager.TYPE_WIFI, true);
		broadcast();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_IDLE);
		broadcast();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2 Internet unavailable", toasts());
	}

	@Test
	public void aFreeInstallWatchesNoSwitches() {
		startService();
		assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
	}
}

/*
 * Keeps one ongoing status-bar notification that shows the current mobile network type, its speed
 * text, a matching icon and a colored bottom line, and alerts by vibration, beep or ringtone when
 * the network moves into a different family. The constructor reads the user's preferences once
 * from MySettings, settles the beep-versus-ringtone conflict, and builds a single Notification and
 * RemoteViews that every later call changes in place and posts again under the same id. Each
 * notify_ method files its network type under 2G, 3G or 4G through last_status, and that decides
 * whether the post carries sound and vibration or goes out silently. notify_NONE shows the
 * no-network state, cancellNotification removes the app's notifications, and two getters expose
 * settings read at construction.
 */
package net.callezo.networkswitchalertfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

/**
 * Every preference is copied into fields in the constructor and never read again, so settings
 * changed later only take effect in a new instance.
 */
public class MyNotification {

	/**
	 * Looked up once in the constructor and used for every post and for cancelling.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * One layout object reused for every post; each notify method rewrites both text views, the
	 * image and the bottom line, so nothing from the previous network type is left on screen.
	 */
	private RemoteViews contentView;
	/**
	 * Changed in place and posted again each time, so sound and vibrate keep their last values
	 * unless a method resets them, which is why every path below assigns or clears them before
	 * posting.
	 */
	private Notification notification;
	/**
	 * Read in the constructor and also written back there when beep and ringtone settings
	 * conflict.
	 */
	private MySettings mysettings;

	private Context mContext;

	private boolean vibration_enabled;
	/**
	 * True puts the network name and the speed on two separate text lines; false joins them on the
	 * speeds line.
	 */
	private boolean two_line;
	private String notif_icon_color;
	private boolean beep_enabled;
	/**
	 * Parsed from the update time setting; nothing in this class uses it except getSleepTime.
	 */
	private long sleep_time;
	/**
	 * Only stored and handed out through getDisableOnDataEnabled; no code here acts on it.
	 */
	private boolean disable_on_data_enabled;
	/**
	 * The initializer is always overwritten in the constructor.
	 */
	private boolean ringtone_enabled = false;
	/**
	 * Ringtone URI strings are filled only when ringtone alerts are enabled; otherwise they stay
	 * null, and they are read only on branches that require ringtone_enabled.
	 */
	private String ringtone_uri_2g;
	private String ringtone_uri_3g;
	private String ringtone_uri_4g;

	/**
	 * Vibration patterns in the platform format: a start delay, then alternating on and off times
	 * in milliseconds. pattern_2G is no delay, 200 on, 100 off, 200 on, so two pulses; pattern_3G
	 * adds a third 200 ms pulse; pattern_4G gives four pulses of 200, 100, 200 and 100 ms.
	 */
	private long[] pattern_2G = { 0, 200, 100, 200 };
	private long[] pattern_3G = { 0, 200, 100, 200, 100, 200 };            
	private long[] pattern_4G = { 0, 200, 100, 100, 100, 200,100,100 }; 

	// last_status values
	// 0 = 2G, 1 = 3G, 2 = 4G, 3 = NONE
	private int last_status = 3; 
	
	/**
	 * Every post uses this id, so each notify call replaces the one visible notification instead
	 * of adding another.
	 */
	private final int NSA_ID = 1; // notification id

	/**
	 * Needs a usable Context and settings object; all preferences are read here, and the order
	 * matters because the beep check must run before the ringtone block.
	 */
	public MyNotification(Context context, MySettings ms) {

		mContext = context;
		mysettings = ms;

		// Read the user settings
		vibration_enabled = mysettings.getVibration();
		two_line = mysettings.getTwoLine();
		// The leading underscore joins the color to the icon name built by getIconName. For a
		// color string of white and type gprs, the drawable name is ic_stat_gprs_white.
		notif_icon_color = "_" + mysettings.getNotifIconColorString();
		beep_enabled = mysettings.getBeep();
		// Long.parseLong throws NumberFormatException if the stored update time is not a plain
		// decimal number, which aborts construction.
		sleep_time = Long.parseLong(mysettings.getUpdateTime());
		disable_on_data_enabled = mysettings.getDisableOnData();
		ringtone_enabled = mysettings.getRingtoneEnabled();

		// Built against the app's own package name so the layout id resolves to this app's
		// resources.
		contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.custom_notification_layout);
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);


		// Create the notification with the default icon
		notification = new Notification(R.drawable.icon, mContext
				.getString(R.string.network_switch_alert_started),
				System.currentTimeMillis());

		// Ongoing notification
		// Pending intent to launch the main activity
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		// The ongoing flag above is assigned rather than combined, so it is the only flag set;
		// request code 0 and flags 0 make tapping the notification open MainActivity.
		notification.contentIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0,
				new Intent(mContext.getApplicationContext(), MainActivity.class), 0);

		// Check if I can use user selected ringtones
		if (beep_enabled){
			// Beep takes precedence: when both are on, ringtones are switched off here and in the
			// stored settings, so the ringtone block below is skipped.
			ringtone_enabled = false; // disable it if is conflicting with default
			mysettings.putRingtoneEnabled(false);
		}

		// Check if user has enabled SetRingtone and get the user choices from mysettings
		if (ringtone_enabled){
			// The URIs are read only on this branch, so with ringtones off these fields remain
			// null.
			ringtone_uri_2g = mysettings.getRingtoneUri2g();
			ringtone_uri_3g = mysettings.getRingtoneUri3g();
			ringtone_uri_4g = mysettings.getRingtoneUri4g();

			// Turn Ringtones on will automatically turn off default beep alerts
			mysettings.putBeep(false);
			// Reaching this block means beep_enabled was already false because of the check above,
			// so this and the stored putBeep only confirm that state.
			beep_enabled = false;
		}
	}

	/**
	 * 2G family, recorded as status 0, with the two-pulse pattern and the 2G beep or ringtone;
	 * shown with the gprs icon and an orange bottom line. The text, icon and color are always
	 * updated, whatever call_check is.
	 */
	public void notify_GPRS(boolean call_check) {

		// If not already in 2G take some actions
		if (last_status != 0) { 

			// Example: coming from LTE (last_status 2) with vibration and beep on and call_check
			// false, this post carries pattern_2G and the 2G beep; a second GPRS call then finds
			// last_status 0 and posts silently.
			if (vibration_enabled) {
				notification.vibrate = pattern_2G;
			}

			// The sound of an earlier alert is cleared first, so with call_check true this post is
			// silent, while vibration still follows the setting.
			notification.sound = null;
			// The constructor leaves at most one of beep_enabled and ringtone_enabled true, so at
			// most one of these branches can apply.
			if(beep_enabled && !call_check) {
				// The android.resource scheme with the package name and the integer id of the raw
				// resource points the system at the bundled beep file.
				notification.sound = Uri.parse("android.resource://net.callezo.networkswitchalertfree/" + R.raw.beep_2g);
			}else if(ringtone_enabled && !call_check) {
				// The stored string is parsed as it is; its content comes only from the settings.
				notification.sound = Uri.parse(ringtone_uri_2g);
			}
						
		}else { // if already in 2G don't repeat the alert
			// Clearing both fields is needed because the same Notification is posted again;
			// without it the previous alert would replay on every update within the same family.
			notification.sound = null;
			notification.vibrate = null; 
		}

		// Two line or one liner view
		if (two_line) {
			// Two-line layout: network type on the text view, speed on the speeds view.
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " GPRS");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.gprs_speed));
		}else {
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.current_network_type) 
					+ " GPRS " + mContext.getString(R.string.gprs_speed));
			// One-line layout puts everything on the speeds view and overwrites the text view with
			// a single space.
			contentView.setTextViewText(R.id.notification_text, " ");
		}

		// getIdentifier finds the drawable by the built name at run time and returns 0 if no
		// drawable of that name exists in the package.
		notification.icon = mContext.getResources().getIdentifier(getIconName("gprs"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("gprs"), "drawable", "net.callezo.networkswitchalertfree"));

		// Recorded after the alert decision, so the next call compares against this post's family.
		last_status = 0;
		setColor(R.color.orange);
		// Attached again before posting so the post carries the RemoteViews just updated.
		notification.contentView = contentView;
		// Posting under NSA_ID replaces the previous notification with the updated object.
		mNotificationManager.notify(NSA_ID, notification);  
	}
	
	/**
	 * Same flow as notify_GPRS with EDGE text, the edge icon and a yellow line; it also records
	 * status 0, so switching between GPRS and EDGE never alerts.
	 */
	public void notify_EDGE(boolean call_check) {

		// If not already in 2G take some actions
		if (last_status != 0) { 

			if (vibration_enabled) {
				notification.vibrate = pattern_2G;
			}

			notification.sound = null;
			if(beep_enabled && !call_check) {
				notification.sound = Uri.parse("android.resource://net.callezo.networkswitchalertfree/" + R.raw.beep_2g);
			}else if(ringtone_enabled && !call_check) {
				notification.sound = Uri.parse(ringtone_uri_2g);
			}
						
		}else { // if already in 2G don't repeat the alert
			notification.sound = null;
			notification.vibrate = null; 
		}

		// Two line or one liner view
		if (two_line) {
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " EDGE");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.edge_speed));
		}else {
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.current_network_type) 
					+ " EDGE " + mContext.getString(R.string.edge_speed));
			contentView.setTextViewText(R.id.notification_text, " ");
		}

		notification.icon = mContext.getResources().getIdentifier(getIconName("edge"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("edge"), "drawable", "net.callezo.networkswitchalertfree"));

		last_status = 0;
		setColor(R.color.yellow);
		notification.contentView = contentView;
		mNotificationManager.notify(NSA_ID, notification);  
	}
	
	/**
	 * 3G family, recorded as status 1, with the three-pulse pattern and the 3G beep or ringtone;
	 * shown with the umts icon and a green line.
	 */
	public void notify_UMTS(boolean call_check) {

		// If not already in 3G take some actions
		if (last_status != 1) { 

			if (vibration_enabled) {
				notification.vibrate = pattern_3G;
			}

			notification.sound = null;
			if(beep_enabled && !call_check) {
				notification.sound = Uri.parse("android.resource://net.callezo.networkswitchalertfree/" + R.raw.beep_3g);
			}else if(ringtone_enabled && !call_check) {
				notification.sound = Uri.parse(ringtone_uri_3g);
			}
									
		}else { // if already in 3G don't repeat the alert
			notification.sound = null;
			notification.vibrate = null;
		}

		// Two line or one liner view
		if (two_line) {
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " UMTS");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.umts_speed));
		}else {
			contentView.setTextViewText(R.id.notification_speeds,mContext.getString(R.string.current_network_type) 
					+ " UMTS " + mContext.getString(R.string.umts_speed));
			contentView.setTextViewText(R.id.notification_text, " ");

		}
		notification.icon = mContext.getResources().getIdentifier(getIconName("umts"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("umts"), "drawable", "net.callezo.networkswitchalertfree"));

		// The same status 1 is set by HSDPA, HSUPA, HSPA, HSPA+ and the three EVDO methods, so a
		// move between any of these 3G types is silent.
		last_status = 1;
		setColor(R.color.green);
		notification.contentView = contentView;
		mNotificationManager.notify(NSA_ID, notification);  
	}
	
	/**
	 * 3G family with the hspa icon and a cyan line; notify_HSUPA and notify_HSPA use the same icon
	 * and color and differ only in their text.
	 */
	public void notify_HSDPA(boolean call_check) {

		// If not already in 3G take some actions
		if (last_status != 1) {
			if (vibration_enabled) {
				notification.vibrate = pattern_3G;
			}

			notification.sound = null;
			if(beep_enabled && !call_check) {
				notification.sound = Uri.parse("android.resource://net.callezo.networkswitchalertfree/" + R.raw.beep_3g);
			}else if(ringtone_enabled && !call_check) {
				notification.sound = Uri.parse(ringtone_uri_3g);
			}
			
		}else { // if already in 3G don't repeat the alert
			notification.sound = null;
			notification.vibrate = null;
		}

		// Two line or one liner view
		if (two_line) {
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " HSDPA");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.hsdpa_speed));
		}else {
			contentView.setTextViewText(R.id.notification_speeds,mContext.getString(R.string.current_network_type) + " HSDPA " + mContext.getString(R.string.hsdpa_speed));
			contentView.setTextViewText(R.id.notification_text, " ");
		}
		
		// The drawable key is "hspa" here, not "hsdpa", so all three HSPA variants share one icon.
		notification.icon = mContext.getResources().getIdentifier(getIconName("hspa"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("hspa"), "drawable", "net.callezo.networkswitchalertfree"));
			
		last_status = 1;
		setColor(R.color.cyan);
		notification.contentView = contentView;
		mNotificationManager.notify(NSA_ID, notification);  
	}

	/**
	 * 3G family like notify_HSDPA, showing HSUPA text and its own speed string.
	 */
	public void notify_HSUPA(boolean call_check) {

		// If not already in 3G take some actions
		if (last_status != 1) {
			if (vibration_enabled) {
				notification.vibrate = pattern_3G;
			}

			notification.sound = null;
			if(beep_enabled && !call_check) {
				notification.sound = Uri.parse("android.resource://net.callezo.networkswitchalertfree/" + R.raw.beep_3g);
			}else if(ringtone_enabled && !call_check) {
				notification.sound = Uri.parse(ringtone_uri_3g);
			}
			
		}else { // if already in 3G don't repeat the alert
			notification.sound = null;
			notification.vibrate = null;
		}

		// Two line or one liner view
		if (two_line) {
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " HSUPA");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.hsupa_speed));
		}else {
			contentView.setTextViewText(R.id.notification_speeds,mContext.getString(R.string.current_network_type) + " HSUPA " + mContext.getString(R.string.hsupa_speed));
			contentView.setTextViewText(R.id.notification_text, " ");
		}

		notification.icon = mContext.getResources().getIdentifier(getIconName("hspa"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("hspa"), "drawable", "net.callezo.networkswitchalertfree"));
			
		last_status = 1;
		setColor(R.color.cyan);
		notification.contentView = contentView;
		mNotificationManager.notify(NSA_ID, notification);
	}
	
	/**
	 * 3G family; the two-line text names HSPA as HSDPA plus HSUPA, while the one-line text shows
	 * only HSPA.
	 */
	public void notify_HSPA(boolean call_check) {

		// If not already in 3G take some actions
		if (last_status != 1) {
			if (vibration_enabled) {
				notification.vibrate = pattern_3G;
			}

			notification.sound = null;
			if(beep_enabled && !call_check) {
				notification.sound = Uri.parse("android.resource://net.callezo.networkswitchalertfree/" + R.raw.beep_3g);
			}else if(ringtone_enabled && !call_check) {
				notification.sound = Uri.parse(ringtone_uri_3g);
			}
			
		}else { // if already in 3G don't repeat the alert
			notification.sound = null;
			notification.vibrate = null;	
		}

		// Two line or one liner view
		if (two_line) {
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " HSPA (HSDPA + HSUPA) ");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.hspa_speed));
		}else {
			contentView.setTextViewText(R.id.notification_speeds,mContext.getString(R.string.current_network_type) + " HSPA " + mContext.getString(R.string.hspa_speed));
			contentView.setTextViewText(R.id.notification_text, " ");
		}

		notification.icon = mContext.getResources().getIdentifier(getIconName("hspa"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("hspa"), "drawable", "net.callezo.networkswitchalertfree"));
		
		last_status = 1;
		setColor(R.color.cyan);
		notification.contentView = contentView;
		mNotificationManager.notify(NSA_ID, notification);  
	}
	
	/**
	 * HSPA+ is still filed as 3G (status 1), but it has its own hspap icon and a blue line.
	 */
	public void notify_HSPAP(boolean call_check) {

		// If not already in 3G take some actions
		if (last_status != 1) {
			if (vibration_enabled) {
				notification.vibrate = pattern_3G;
			}

			notification.sound = null;
			if(beep_enabled && !call_check) {
				notification.sound = Uri.parse("android.resource://net.callezo.networkswitchalertfree/" + R.raw.beep_3g);
			}else if(ringtone_enabled && !call_check) {
				notification.sound = Uri.parse(ringtone_uri_3g);
			}
			
		}else { // if already in 3G don't repeat the alert
			notification.sound = null;
			notification.vibrate = null;
		}

		// Two line or one liner view
		if (two_line) {
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " HSPA+ ");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.hspap_speed));
		}else {
			contentView.setTextViewText(R.id.notification_speeds,mContext.getString(R.string.current_network_type) + " HSPA+ " + mContext.getString(R.string.hspap_speed));
			contentView.setTextViewText(R.id.notification_text, " ");
		}

		notification.icon = mContext.getResources().getIdentifier(getIconName("hspap"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("hspap"), "drawable", "net.callezo.networkswitchalertfree"));
		
		last_status = 1;
		setColor(R.color.blue);
		notification.contentView = contentView;
		mNotificationManager.notify(NSA_ID, notification);  
	}

	
	/**
	 * 2G family like notify_GPRS, with the 1xrtt icon and an orange line, so a move from GPRS to
	 * 1xRTT posts silently.
	 */
	public void notify_1XRTT(boolean call_check) {

		// If not already in 2G take some actions
		if (last_status != 0) { 

			if (vibration_enabled) {
				notification.vibrate = pattern_2G;
			}

			notification.sound = null;
			if(beep_enabled && !call_check) {
				notification.sound = Uri.parse("android.resource://net.callezo.networkswitchalertfree/" + R.raw.beep_2g);
			}else if(ringtone_enabled && !call_check) {
				notification.sound = Uri.parse(ringtone_uri_2g);
			}
						
		}else { // if already in 2g don't repeat the alert
			notification.sound = null;
			notification.vibrate = null; 
		}

		// Two line or one liner view
		if (two_line) {
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " 1xRTT");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.xrtt_speed));
		}else {
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.current_network_type) + " 1xRTT " + mContext.getString(R.string.xrtt_speed));
			contentView.setTextViewText(R.id.notification_text, " ");
		}

		notification.icon = mContext.getResources().getIdentifier(getIconName("1xrtt"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("1xrtt"), "drawable", "net.callezo.networkswitchalertfree"));

		last_status = 0;
		setColor(R.color.orange);
		notification.contentView = contentView;
		mNotificationManager.notify(NSA_ID, notification);  
	}


	/**
	 * 3G family for EVDO revision 0, with the evdo0 icon and a green line.
	 */
	public void notify_EVDO_0(boolean call_check) {

		// If not already in 3G take some actions
		if (last_status != 1) { 

			if (vibration_enabled) {
				notification.vibrate = pattern_3G;
			}

			notification.sound = null;
			if(beep_enabled && !call_check) {
				notification.sound = Uri.parse("android.resource://net.callezo.networkswitchalertfree/" + R.raw.beep_3g);
			}else if(ringtone_enabled && !call_check) {
				notification.sound = Uri.parse(ringtone_uri_3g);
			}

		}else { // if already in 3G don't repeat the alert
			notification.sound = null;
			notification.vibrate = null;

		}

		// Two line or one liner view
		if (two_line) {
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " EVDO rev.0");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.evdo_0_speed));
		}else {
			// The one-line label reads EVDO_0, while the two-line label reads EVDO rev.0.
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.current_network_type) + " EVDO_0 "+ mContext.getString(R.string.evdo_0_speed));
			contentView.setTextViewText(R.id.notification_text, " ");
		}

		notification.icon = mContext.getResources().getIdentifier(getIconName("evdo0"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("evdo0"), "drawable", "net.callezo.networkswitchalertfree"));

		last_status = 1;
		setColor(R.color.green);
		notification.contentView = contentView;
		mNotificationManager.notify(NSA_ID, notification);  
	}

	/**
	 * 3G family for EVDO revision A, with the evdoa icon and a cyan line.
	 */
	public void notify_EVDO_A(boolean call_check) {

		// If not already in 3G take some actions
		if (last_status != 1) { 

			if (vibration_enabled) {
				notification.vibrate = pattern_3G;
			}

			notification.sound = null;
			if(beep_enabled && !call_check) {
				notification.sound = Uri.parse("android.resource://net.callezo.networkswitchalertfree/" + R.raw.beep_3g);
			}else if(ringtone_enabled && !call_check) {
				notification.sound = Uri.parse(ringtone_uri_3g);
			}

		}else { // if already in 3G don't repeat the alert
			notification.sound = null;
			notification.vibrate = null;

		}

		// Two line or one liner view
		if (two_line) {
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " EVDO rev.A");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.evdo_a_speed));
		}else {
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.current_network_type) + " EVDO_A " + mContext.getString(R.string.evdo_a_speed));
			contentView.setTextViewText(R.id.notification_text, " ");
		}

		notification.icon = mContext.getResources().getIdentifier(getIconName("evdoa"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("evdoa"), "drawable", "net.callezo.networkswitchalertfree"));

		last_status = 1;
		setColor(R.color.cyan);
		notification.contentView = contentView;
		mNotificationManager.notify(NSA_ID, notification);  
	}

	/**
	 * 3G family for EVDO revision B, with the evdob icon and a blue line; both layouts label it
	 * EVDO rev.B.
	 */
	public void notify_EVDO_B(boolean call_check) {

		// If not already in 3G take some actions
		if (last_status != 1) { 

			if (vibration_enabled) {
				notification.vibrate = pattern_3G;
			}

			notification.sound = null;
			if(beep_enabled && !call_check) {
				notification.sound = Uri.parse("android.resource://net.callezo.networkswitchalertfree/" + R.raw.beep_3g);
			}else if(ringtone_enabled && !call_check) {
				notification.sound = Uri.parse(ringtone_uri_3g);
			}

		}else { // if already in 3G don't repeat the alert
			notification.sound = null;
			notification.vibrate = null;

		}

		// Two line or one liner view
		if (two_line) {
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " EVDO rev.B");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.evdo_b_speed));
		}else {
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.current_network_type) + " EVDO rev.B " + mContext.getString(R.string.evdo_b_speed));
			contentView.setTextViewText(R.id.notification_text, " ");
		}

		notification.icon = mContext.getResources().getIdentifier(getIconName("evdob"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("evdob"), "drawable", "net.callezo.networkswitchalertfree"));
		
		last_status = 1;
		setColor(R.color.blue);
		notification.contentView = contentView;
		mNotificationManager.notify(NSA_ID, notification);  
	}

	// Notifiers for 4G technologies

	public void notify_EHRPD(boolean call_check) {


		// If not already in 4G take some actions
		if (last_status != 2) {
			// notify_EHRPD files eHRPD under the 4G family (status 2), with the four-pulse pattern
			// and the 4G beep or ringtone, the ehrpd icon and a blue line.
			if (vibration_enabled) {
				notification.vibrate = pattern_4G;
			}

			notification.sound = null;
			if(beep_enabled && !call_check) {
				notification.sound = Uri.parse("android.resource://net.callezo.networkswitchalertfree/" + R.raw.beep_4g);
			}else if(ringtone_enabled && !call_check) {
				notification.sound = Uri.parse(ringtone_uri_4g);
			}

		}else { // if already in 4G don't repeat the alert
			notification.sound = null;
			notification.vibrate = null;
		}

		// Two line or one liner view
		if (two_line) {
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " eHRPD ");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.ehrpd_speed));
		}else {
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.current_network_type) + " eHRPD " + mContext.getString(R.string.ehrpd_speed));
			contentView.setTextViewText(R.id.notification_text, " ");
		}

		notification.icon = mContext.getResources().getIdentifier(getIconName("ehrpd"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("ehrpd"), "drawable", "net.callezo.networkswitchalertfree"));
			
		// Shared with notify_LTE, so a move between eHRPD and LTE posts silently.
		last_status = 2;
		setColor(R.color.blue);
		notification.contentView = contentView;
		mNotificationManager.notify(NSA_ID, notification); 
	}

	/**
	 * 4G family (status 2) with the lte icon and a purple line; it alerts only when coming from a
	 * 2G, 3G or initial state.
	 */
	public void notify_LTE(boolean call_check) {


		// If not already in 4G take some actions
		if (last_status != 2) {
			if (vibration_enabled) {
				notification.vibrate = pattern_4G;
			}

			notification.sound = null;
			if(beep_enabled && !call_check) {
				notification.sound = Uri.parse("android.resource://net.callezo.networkswitchalertfree/" + R.raw.beep_4g);
			}else if(ringtone_enabled && !call_check) {
				notification.sound = Uri.parse(ringtone_uri_4g);
			}

		}else { // if already in 4G don't repeat the alert
			notification.sound = null;
			notification.vibrate = null;
		}

		// Two line or one liner view
		if (two_line) {
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " 4G (LTE) ");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.lte_speed));
		}else {
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.current_network_type) + " 4G (LTE) " + mContext.getString(R.string.lte_speed));
			contentView.setTextViewText(R.id.notification_text, " ");
		}

		notification.icon = mContext.getResources().getIdentifier(getIconName("lte"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("lte"), "drawable", "net.callezo.networkswitchalertfree"));
			
		last_status = 2;
		setColor(R.color.purple);
		notification.contentView = contentView;
		mNotificationManager.notify(NSA_ID, notification); 
	}

	/**
	 * Takes no call_check and never alerts. It leaves last_status unchanged, so a return to the
	 * previous family after a gap is treated as a repeat: LTE, then NONE, then LTE gives only one
	 * alert.
	 */
	public void notify_NONE() {

		// Two line or one liner view
		if (two_line) {
			contentView.setTextViewText(R.id.notification_text, mContext.getString(R.string.current_network_type) + " N/A");
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.network_speed) + mContext.getString(R.string.none_speed));
		}else {
			contentView.setTextViewText(R.id.notification_speeds, mContext.getString(R.string.current_network_type) + " N/A " + mContext.getString(R.string.none_speed));
			contentView.setTextViewText(R.id.notification_text, " ");
		}

		notification.icon = mContext.getResources().getIdentifier(getIconName("none"), "drawable", "net.callezo.networkswitchalertfree");
		contentView.setImageViewResource(R.id.notification_image,
				mContext.getResources().getIdentifier(getIconName("none"), "drawable", "net.callezo.networkswitchalertfree"));

		// Cleared here as well so the reused notification does not replay the previous alert when
		// the network drops.
		notification.sound = null;
		notification.vibrate = null;

		setColor(R.color.red);
		notification.contentView = contentView;
		mNotificationManager.notify(NSA_ID, notification);  
	}

	// Set the "bottom line" color
	private void setColor(int col) {
		// The color id is set as the image resource of the bottom-line view, which fills that view
		// with the given color.
		contentView.setImageViewResource(R.id.notification_btm_line, col);
	}

	// Drawable name of the status icon for the network type and icon color
	private String getIconName(String netType) {

		// Example: getIconName("lte") with notif_icon_color "_c" yields "ic_stat_lte_c"; the name
		// is resolved later through getIdentifier.
		String icon_style = "ic_stat_" + netType + notif_icon_color;

		return icon_style;
	}

	public void cancellNotification() {
		// cancelAll removes every notification this app has posted, not only the one under NSA_ID.
		mNotificationManager.cancelAll();
	}

	public boolean getDisableOnDataEnabled(){
		// Value read once at construction; callers decide what to do with it.
		return disable_on_data_enabled;
	}
	
	public Long getSleepTime(){
		// The primitive read at construction is boxed into a Long here, so the result is never
		// null.
		return sleep_time;
	}
}

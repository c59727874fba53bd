/*
 * Watches the phone's mobile network and raises a notification for the current network type
 * through MyNotification. listen registers a telephony listener for service-state changes. On each
 * change it reads the data and call state, then cancels the notification when the disable-on-data
 * setting is on and data is connected; otherwise it calls alert unless a call is off-hook. alert
 * maps the network type to one notify method, and any unlisted type goes to notify_NONE. stop
 * cancels the notification and unregisters the listener that listen stored.
 */
package net.callezo.networkswitchalertfree;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

public class ServiceStateChangeListener {

	/**
	 * This flag is shared between the callback and alert. It is refreshed on each service-state
	 * change and passed to every notify method, and it stays false until the first callback.
	 */
	private boolean calling=false;
	private boolean connected;
	private TelephonyManager tm;
	private Context mContext;
	private PhoneStateListener phoneStateListener;
	private MyNotification notification;
	private My_Log log;
	
	public ServiceStateChangeListener(Context mainContext, My_Log l,MySettings s){
		mContext=mainContext;
		log=l;
		tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		notification=new MyNotification(mContext,s);
	}

	
	public void alert(){
		int network_type=tm.getNetworkType();
		log.show("Codice rete: "+network_type);
		// Each recognised type logs its name and passes the current call flag, so NETWORK_TYPE_LTE
		// calls notify_LTE(calling), while any code not listed falls to the default case.
		switch(network_type){
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			log.show("Tipo di rete: 1xRTT ");
			notification.notify_1XRTT(calling);
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			log.show("Tipo di rete: EDGE ");
			notification.notify_EDGE(calling);
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			log.show("Tipo di rete: EVDO-0 ");
			notification.notify_EVDO_0(calling);
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			log.show("Tipo di rete: EVDO-A ");
			notification.notify_EVDO_A(calling);
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			log.show("Tipo di rete: EVDO-B ");
			notification.notify_EVDO_B(calling);
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			log.show("Tipo di rete: GPRS ");
			notification.notify_GPRS(calling);
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			log.show("Tipo di rete: HSDPA ");
			notification.notify_HSDPA(calling);
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			log.show("Tipo di rete: HSPA ");
			notification.notify_HSPA(calling);
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			log.show("Tipo di rete: HSUPA ");
			notification.notify_HSUPA(calling);
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			log.show("Tipo di rete: LTE ");
			notification.notify_LTE(calling);
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			log.show("Tipo di rete: HSPA+ ");
			notification.notify_HSPAP(calling);
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			log.show("Tipo di rete: eHRPD ");
			notification.notify_EHRPD(calling);
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			log.show("Tipo di rete: UMTS ");
			notification.notify_UMTS(calling);
			break;
		default:
			log.show("Tipo di rete: NESSUNA ");
			notification.notify_NONE();
			break;
		}
	}

	public void stop(){
		cancellNotification();
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
	
	public void cancellNotification(){
		notification.cancellNotification();
	}
	
	public  boolean getdisable_on_data_enabled(){
		return notification.getDisableOnDataEnabled();
	}
	
	public Long getSleeptime(){
		return notification.getSleepTime();
	}

	/**
	 * These pass-through getters let the polling thread read the telephony state through this
	 * object.
	 */
	public int tmgetcallstate(){
		return tm.getCallState();
	}
	public int tmgetDataState(){
		return tm.getDataState();
	}
	
	public int tmgetNetworkType(){
		return tm.getNetworkType();
	}
	
	public void listen() {
		phoneStateListener = new PhoneStateListener() {
			public void onServiceStateChanged(ServiceState serviceState) {
				
				if(tm.getDataState()==TelephonyManager.DATA_CONNECTED){
                	connected=true;
                }else{
                	connected=false;
                }
				if(tm.getCallState()==TelephonyManager.CALL_STATE_OFFHOOK){
	        		calling=true;
	        	}else{
	        		calling=false;
	        	}
				// Cancelling takes priority over alerting: with the setting on and data connected,
				// no alert is raised even if the network type changed.
				if(getdisable_on_data_enabled()&& (connected)){
					cancellNotification();
				}else{
					if(!calling){
						alert();
					}
				}
				
			}
		};
		// Service-state callbacks begin only here, and until listen is called phoneStateListener
		// is null.
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
		
	}
}

package net.callezo.networkswitchalertfree;

import android.telephony.TelephonyManager;

public class ServiceStateChangeThread implements Runnable {
	ServiceStateChangeListener mobile_listen;
	private volatile Thread thread;
	volatile boolean running;
	private boolean calling=false;
	private boolean connected;
	/**
	 * -1 means no type has been seen yet, so the first poll always alerts.
	 */
	private int network_type=-1;
	
	public ServiceStateChangeThread(ServiceStateChangeListener m_listen){
		mobile_listen=m_listen;
	}
	
	// Polls the network type and alerts only when it changes
	public void run() {
	
		// A stop and start within one sleep hands the loop to a new thread, so this one ends.
		while(running && thread==Thread.currentThread()){
        	if(mobile_listen.tmgetcallstate()==TelephonyManager.CALL_STATE_OFFHOOK){
        		calling=true;
        	}else{
        		calling=false;
        	}
        	if(mobile_listen.tmgetDataState()==TelephonyManager.DATA_CONNECTED){
               	connected=true;
            }else{
                connected=false;
            }
        	
        	if(mobile_listen.getdisable_on_data_enabled()&& (connected)){
        		mobile_listen.cancellNotification();
        		// Cleared so the first poll after data drops alerts again, even if the type is
        		// unchanged.
        		network_type=-1;
        	}else{
	        	if(!calling ){
	        		int type=mobile_listen.tmgetNetworkType();
	        		if(network_type !=type){
	        			mobile_listen.alert();
	        			network_type=type;
	        		}
	        	}
        	}
            try {
                // The sleep period comes from the settings. An interrupt only cuts this sleep
                // short.
                Thread.sleep(mobile_listen.getSleeptime());
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }	
        }
        
    }
	
	public void start() {
		if(running==false){
			running=true;
			thread = new Thread(this,"MobileDataThread");
			thread.start();
		}
	}
	/**
	 * The loop's current sleep is cut short, so it ends at once. The telephony listener is stopped
	 * here too.
	 */
	public void stop(){
		if(running==true){
			running=false;
			thread.interrupt();
			thread = null;
			mobile_listen.stop();
		}
	}
}

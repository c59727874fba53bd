package net.callezo.networkswitchalertfree;

import android.telephony.TelephonyManager;

public class ServiceStateChangeThread implements Runnable {
	ServiceStateChangeListener mobile_listen;
	private Thread thread;
	boolean running;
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
	
		while(running){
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
	        		if(network_type !=mobile_listen.tmgetNetworkType()){
	        			mobile_listen.alert();
	        			// The type is read a second time here. A change between the two reads is
	        			// stored without an alert of its own.
	        			network_type=mobile_listen.tmgetNetworkType();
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
	 * The loop ends only after its current sleep. The telephony listener is stopped here too.
	 */
	public void stop(){
		if(running==true){
			running=false;
			thread = null;
			mobile_listen.stop();
		}
	}
}

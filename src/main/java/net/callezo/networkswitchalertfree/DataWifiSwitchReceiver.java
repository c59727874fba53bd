/*
 * Forwards each connectivity broadcast to the single DataWifiCheckController built in the
 * constructor, which keeps its previous-state fields between broadcasts. The check is skipped
 * while the phone is off-hook in a call.
 */
package net.callezo.networkswitchalertfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Classe Broadcast che attiva il listener di switch
 */
public class DataWifiSwitchReceiver extends BroadcastReceiver {

    private My_Log log;
    private DataWifiCheckController wlisten;
    private  TelephonyManager tm;

    public  DataWifiSwitchReceiver(Context cntx, My_Log log, MySettings sett) {
        super();
        wlisten = new DataWifiCheckController(cntx,log,sett);
        tm = (TelephonyManager) cntx.getSystemService(Context.TELEPHONY_SERVICE);
        this.log = log;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log.show("(DataWifiSwitchReceiver) Broadcast cambio rete ricevuto");
        if (checkCalling()==false){

            wlisten.check();
        }

    }

    /**
     * Controlla se il dispositivo è in chiamata per evitare qualsiasi interazione
     * @return True se sta chiamando
     */
    private boolean checkCalling(){
        boolean iscalling=false;

        // Only CALL_STATE_OFFHOOK counts as calling, so a ringing or idle phone still gets the
        // check. A skipped broadcast leaves the controller's stored state unchanged.
        if(tm.getCallState()==TelephonyManager.CALL_STATE_OFFHOOK){
            iscalling=true;
            log.show("(DataWifiSwitchReceiver) Dispositivo in chiamata");
        }

        return iscalling;
    }
}

/*
 * Keeps a started service running that, on creation, starts watching service-state changes through
 * a ServiceStateChangeListener and, when the setting is on, registers a connectivity receiver that
 * raises Wi-Fi/data alerts. The listener is driven either by a ServiceStateChangeThread or by its
 * own listen call, chosen by its sleep time. onDestroy undoes whichever setup onCreate made, so
 * both must take the same branch.
 */
package net.callezo.networkswitchalertfree;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * Classe di servizio sempre attivo in background
 */
public class BackgroundService extends Service {

    private My_Log log;
    private MySettings mysettings;
    DataWifiSwitchReceiver wifibroadcast;
    private ServiceStateChangeListener mobile_listen;
    /**
     * Read once in onCreate and kept, so onDestroy unregisters the receiver only if onCreate
     * registered it, even if the setting changes in the meantime.
     */
    private boolean wifi_3g_alert;

    private ServiceStateChangeThread mthread;


    @Override
    public void onCreate() {
        log = new My_Log();
        mysettings = new MySettings(getApplicationContext());
        wifi_3g_alert = mysettings.getWifi3gAlert();

        mobile_listen = new ServiceStateChangeListener(this, log, mysettings);
        log.show("(Service) IS_PRO: " + mysettings.getIsPro());

        //Avvio del servizio con approccio diverso in base alle configurazioni
        if (mobile_listen.getSleeptime() != 0) {
            // Reached when the sleep time is nonzero, and the listener then runs on a separate
            // thread; zero uses its own listen call instead. onDestroy repeats this test to pick
            // the matching teardown.
            mthread = new ServiceStateChangeThread(mobile_listen);
            mthread.start();
            log.show("(Service) Servizio avviato tramite Thread");
        } else {
            mobile_listen.listen();
            log.show("(Service) Servizio avviato tramite Listen");
        }

        // Registrazione del Broadcast per il cambio segnale wifi-dati
        if (wifi_3g_alert) {
            wifibroadcast = new DataWifiSwitchReceiver(getApplicationContext(), log, mysettings);
            this.registerReceiver(this.wifibroadcast, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            log.show("(Service) Broadcast controllo internet registrato");
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, so monitoring
        // resumes without a new start request.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        //Rimozione del servizio avviato
        if (mobile_listen.getSleeptime() != 0) {
            log.show("(Service) Servizio stoppato tramite Thread");
            mthread.stop();
        } else {
            log.show("(Service) Servizio stoppato tramite Listen");
            mobile_listen.stop();
            mobile_listen = null;
        }

        // Deregistrazione del Broadcast per il cambio segnale wifi-dati
        if (wifi_3g_alert) {
            this.unregisterReceiver(this.wifibroadcast);
            log.show("(Service) Broadcast controllo internet deregistrato");
        }

        log.show("(Service) Servizio in background terminato");
        this.stopSelf();
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

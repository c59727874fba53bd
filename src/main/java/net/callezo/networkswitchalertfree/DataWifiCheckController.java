/*
 * Compares the current mobile and Wi-Fi connection states with those seen on the previous check,
 * playing a configured ringtone and showing a toast for each network that was lost or newly
 * connected. While a connected network has not yet answered a ping, each check starts a myPing
 * task that runs one system ping to the configured host, retrying on failure, and records success
 * in the shared pinged flags. The flags and last-status fields live across calls, so one instance
 * must serve every check for change detection to work. onPostExecute then reports internet
 * availability from both flags.
 */
package net.callezo.networkswitchalertfree;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Controller per lo switch da internet e dati a wifi.
 * Controlla a chi è connesso il dispositivo e avvisa l'utente tramite suoni e Toast.
 */
public class DataWifiCheckController {

    private Context mContext;
    private ConnectivityManager manager;
    /**
     * Connection states from the previous check. Comparing them with the current ones turns each
     * check into a lost or connected change, so an alert sounds once per change rather than on
     * every broadcast.
     */
    private Boolean wifilaststatus;
    private Boolean datalaststatus;
    private Boolean is3gconnected;
    private Boolean isWificonnected;
    /**
     * Set by myPing on a successful ping and cleared when the network is lost or a ping fails.
     * While false, each check for a connected network starts another ping.
     */
    private Boolean pingedwifi;
    private Boolean pinged3g;
    private My_Log log;

    /**
     * Retry counter shared by all myPing tasks; only a successful ping resets it to zero.
     */
    private int ping_counts = 0;
    /**
     * Suoni da riprodurre come allarme
     */
    private My_Sound_Player playersuoni;
    private My_Toast toast;
    private MySettings mysettings;
    private String host_to_ping;
    /**
     * Sequenza suoni personalizzabili
     * Avviso variazione
     */
    private String data_connected_ringtone;
    private String wifi_connected_ringtone;
    private String wifi_lost_ringtone;
    private String data_lost_ringtone;
    /**
     * Avviso Ping
     */
    private String internetavailable_ringtone;
    private myPing ping;

    /**
     * Costruttore.
     */
    public DataWifiCheckController(Context mContext, My_Log log, MySettings sett) {
        super();
        this.log = log;
        this.mContext = mContext;
        manager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        wifilaststatus = false;
        datalaststatus = false;
        pinged3g = false;
        pingedwifi = false;

        mysettings = sett;
        host_to_ping = mysettings.getHostToPing();

        data_connected_ringtone = mysettings.getDataconnectedRingtone();
        wifi_connected_ringtone = mysettings.get3gWificonnectedRingtone();
        wifi_lost_ringtone = mysettings.getwifilostRingtone();
        data_lost_ringtone = mysettings.getdatalostRingtone();
        internetavailable_ringtone = mysettings.getinternetavailabletRingtone();

        //Creo oggetto per la riproduzione di suoni
        playersuoni = new My_Sound_Player(log);
        toast = new My_Toast(mContext);
    }


    /**
     * Funzione che controlla la connessione e avvisa tramite suoni e Toast.
     */
    public void check() {

        // Variabili attuali di connessione (le reti assenti sul dispositivo contano come non connesse)
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        is3gconnected = mobileInfo != null && mobileInfo.isConnected();
        isWificonnected = wifiInfo != null && wifiInfo.isConnected();

        // Se rilevo una disconnessione faccio partire l'allarme specifico
        if (isWificonnected == false && wifilaststatus == true) {
            // Loss is handled before connection and clears the ping flag, so a later reconnection
            // pings again.
            log.show("Connessione Wifi persa");

            //Riroduco suono come allarme
            playersuoni.play(mContext, wifi_lost_ringtone);
            toast.notify((String) mContext.getText(R.string.toast_wifi_lost));
            wifilaststatus = false;
            pingedwifi = false;
        }
        if (is3gconnected == false && datalaststatus == true) {
            log.show("Connessione dati persa");

            //Riroduco suono come allarme
            playersuoni.play(mContext, data_lost_ringtone);
            toast.notify((String) mContext.getText(R.string.toast_3g_lost));
            datalaststatus = false;
            pinged3g = false;
        }
        if (isWificonnected == true) {
            if (wifilaststatus == false) {
                log.show("Connessione wifi riuscita");

                //Riroduco suoni come allarme
                playersuoni.play(mContext, wifi_connected_ringtone);
                toast.notify((String) mContext.getText(R.string.toast_wifi_connected));
                wifilaststatus = true;
            }
            // Runs on every check while the flag is false, not only when the network first
            // connects, so several pings can be in flight if broadcasts arrive before one
            // succeeds.
            if (pingedwifi == false) {

                ping = new myPing();
                ping.execute(host_to_ping, "WIFI");
            }

        }
        if (is3gconnected == true) {
            if (datalaststatus == false) {
                log.show("Connessione dati riuscita");

                //Riroduco suono come allarme
                playersuoni.play(mContext, data_connected_ringtone);
                toast.notify((String) mContext.getText(R.string.toast_3g_connected));
                datalaststatus = true;
            }
            if (pinged3g == false) {
                ping = new myPing();
                ping.execute(host_to_ping, "3G");
            }
        }
    }


    public class myPing extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            Runtime runtime = Runtime.getRuntime();
            Process proc = null;
            // L'host viene passato come singolo argomento, senza essere suddiviso
            String[] ping = new String[]{"ping", "-c", "1", strings[0]};
            // Tags which flag the result updates: "3G" sets pinged3g, and any other value sets
            // pingedwifi.
            String type_ping = strings[1];

            log.show("Ping N:" + ping_counts + " HOST:" + strings[0] + " TIPO:" + type_ping);


            try {
                proc = runtime.exec(ping);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (proc == null) {
                return null;
            }
            try {
                proc.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Destroying the finished process releases its streams; its exit value stays.
            proc.destroy();
            // Exit value 0 means the single ping got a reply.
            if (proc.exitValue() == 0) {
                ping_counts = 0;
                log.show("Ping positivo");
                if (type_ping.equals("3G")) {
                    pinged3g = true;
                    log.show("Ping positivo rete 3G");
                } else {
                    pingedwifi = true;
                    log.show("Ping positivo rete WIFI");
                }


            } else {
                log.show("Ping negativo");
                if (type_ping.equals("3G")) {
                    pinged3g = false;
                } else {
                    pingedwifi = false;
                }
                // Retries by calling itself, and the counter is shared. Starting from 0, a failing
                // host is tried four times (counts 0 to 3) before the task gives up. The counter
                // then stays at 3, so later failing tasks try once until a success resets it.
                if (ping_counts < 3) {
                    ping_counts++;
                    doInBackground(strings);
                }


            }
            return null;
        }

        /**
         * Runs once per task on the UI thread and reads both flags. A success on either network
         * shows the available toast and plays the ringtone, whichever network this task pinged.
         */
        protected void onPostExecute(String result) {
            if (pinged3g == false && pingedwifi == false) {
                toast.notify((String) mContext.getText(R.string.toast_internet_unavailable));
            } else {
                toast.notify((String) mContext.getText(R.string.toast_internet_available));
                playersuoni.play(mContext, internetavailable_ringtone);
            }
        }


    }


}

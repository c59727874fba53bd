/*
 * Runs on the boot broadcast and starts BackgroundService only when the start-on-boot setting is
 * true; otherwise it does nothing.
 */
package net.callezo.networkswitchalertfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Classe di controllo BOOT
 */
public class BootListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MySettings s= new MySettings(context);
        Intent intent2 = new Intent(context, BackgroundService.class);
        if(s.getStartOnBoot()==true){
            context.startService(intent2);
        }

    }
}

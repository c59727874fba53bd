/*
 * Plays a ringtone URI as a notification sound, skipping it when the ringer is silent or
 * vibrate-only or the URI string is empty. play fetches the AudioManager on each call before
 * isSilent reads it, so isSilent depends on play having set am first.
 */
package net.callezo.networkswitchalertfree;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

public class My_Sound_Player {
	
	private My_Log log;
	/**
	 * One player is reused for every call, and reset returns it to the idle state so that a new
	 * data source can be set.
	 */
	private MediaPlayer sound= new MediaPlayer();
	private AudioManager am;
	
	public My_Sound_Player(My_Log l){
		log=l;
	}
	
	public void play (Context c, String ringtone){
		am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		if(!isSilent() && !ringtone.equals("")){
			log.show("Suono riprodotto:"+ringtone.toString());
			try{
				sound.reset();
				sound.setDataSource(c, Uri.parse(ringtone));
				sound.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				sound.prepare();
				sound.start();
			}catch (Exception e){
				e.printStackTrace();
			}
		}else{
			log.show("Suono non impostato");
		}
		
	}
	private boolean isSilent(){
		boolean silent=false;
		switch(am.getRingerMode()) {
    		case AudioManager.RINGER_MODE_SILENT:
    			log.show("Modalita audio silenziosa");
    			silent=true;
    			break;
    		case AudioManager.RINGER_MODE_VIBRATE:
    			log.show("Modalita audio vibrazione");
    			silent=true;
    			break;
    		case AudioManager.RINGER_MODE_NORMAL:
    			log.show("Modalita audio normale");
    			silent=false;
    			break;
		}
		
		return silent;
	}
}

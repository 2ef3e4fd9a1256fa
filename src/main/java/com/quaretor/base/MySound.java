/*
 * Plays short notification sounds through a SoundPool of up to ten streams on the music stream. A
 * sample becomes playable only after SoundPool reports it loaded with status 0; the listener then
 * stores its id in m_mapSoundPool. playSounds looks the id up there and skips any sample not yet
 * loaded, and it plays nothing while the application's m_bNotifySound is off.
 */
package com.quaretor.base;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class MySound {
	
	private MyApplication m_app = null;
	
	public HashMap<Integer, Integer> m_mapSoundPool = new HashMap<Integer, Integer>();
	public SoundPool m_soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0); 
	public static Context m_context = null;
	
	public static final int RECV_MSG = 1;
	public static final int SEND_MSG = 2;
	
	public MySound(Context context) {
		try {
			m_app = (MyApplication) context.getApplicationContext();
			m_context = context;
			m_soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					if(0 == status) {
						m_mapSoundPool.put(sampleId, sampleId);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * number is SoundPool's loop count: 0 plays once, and -1 repeats until stopped.
	 */
	public void playSounds(int sound, int number) {
		if(m_app.m_bNotifySound) {
			AudioManager am;
			am = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
			
			float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Playback follows the music stream's current share of its maximum, e.g. volume 5 of
			// 15 gives 0.33 on both channels.
			float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
			
			Integer soundId = m_mapSoundPool.get(sound);
			if (soundId == null) {
				return;
			}
			
			m_soundPool.play(
					soundId,
					volumnRatio,
					volumnRatio,
					1,
					number,
					1f);	
		}
	}
}

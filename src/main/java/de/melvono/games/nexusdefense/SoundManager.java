/*
 * Plays looping background music through one MediaPlayer and short effects through a shared
 * SoundPool, using one global instance created when the class loads. loadSoundEffects must run
 * before any effect can play: it caches the effect setting, loads each enum asset into the pool
 * and records its length. playSoundEffect uses that length to skip replaying an effect that is
 * still sounding. The music setting is read from shared preferences on every check. The volume
 * methods act on the system music stream.
 */
package de.melvono.games.nexusdefense;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

import de.melvono.games.nexusdefense.gl.GLApplication;

import java.util.HashMap;

public class SoundManager {
	
	public enum SoundEffect {
		
		GRENADE_LAUNCH("grenade_launch.ogg"), 
		
		LASER1("laser.ogg"),
		LASER2("laser2.ogg"),
		ONLEAK("quake.ogg"), 
		GRENADE_EXPLODE("grenade_explode.ogg"), 
		GATTLING_FIRE("machinegun.ogg"), 
		ROCKET_EXPLODE("rocket_explode.ogg"), 
		FLAME("flamethrower.ogg"), 
		EXPLODE1("explode.ogg"), 
		EXPLODE2("explodemini.ogg"), 
		ROCKET_LAUNCH("rocket_launch.ogg");
		
		private SoundEffect(String fileName) {
			this.fileName = fileName;
		}

		private String fileName;
		
		/**
		 * Playback state lives on the shared enum constants. audioId stays -1 until a load
		 * succeeds, so a reload knows which sample to unload.
		 */
		private boolean isLoaded;
		private int lastStreamId = 0;
		private long lastTimePlayed = 0;
		private int durationMs = 0;
		private int audioId = -1;
		
		public String getFileName() {
			return fileName;
		}
		
		public void play() {
			SoundManager.getInstance().playSoundEffect(this);
		}
		
		public void play(boolean allowMultipleChannels) {
			SoundManager.getInstance().playSoundEffect(this, allowMultipleChannels);
		}
		
		public boolean isLoaded() {
			return isLoaded;
		}
	}
	
	/* if this is set to false, the same sound won't be played again while it is still playing. */
	public static boolean ALLOW_MULTIPLE_CHANNELS_PER_SOUND = false;
	
	private static String ROOT_DIRECTORY = "sounds/";
	
	public static String MAIN_MENU = ROOT_DIRECTORY + "bgm1.ogg";
	
	public static SoundManager instance = new SoundManager();

	private MediaPlayer mediaPlayer = null;
	private AudioManager audioMgr = null;
	
	private float volume = 1.0F;
	
	private boolean isPaused = false;
	private boolean isPlayingMusic = false;
	private boolean isSoundFXEnabled;
	
	private int currentMusicTrack = 0;
	
	private Context context;
	private SoundPool soundPool;
	private HashMap<SoundEffect, Integer> sounds;

	public SoundManager(){
		this.context = GLApplication.getContext();
		// The pool allows up to 32 simultaneous streams on the music stream type; the last
		// argument is the sample-rate quality, where 0 is the default.
		soundPool = new SoundPool(32, AudioManager.STREAM_MUSIC, 0); 
		audioMgr = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
		sounds = new HashMap<SoundEffect, Integer>();
	}
	
	public void loadSoundEffects() {
		
		SharedPreferences settings = this.context.getSharedPreferences(Game.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
		// The setting is cached here, so a change only applies after the next load; it counts as
		// off when it was never saved.
		isSoundFXEnabled = settings.getBoolean("enableSound", false);
		
		// used only to read the duration of each effect
		MediaPlayer mp = new MediaPlayer();
		
		for(SoundEffect s : SoundEffect.values()) {
			
			// On a repeated load the previous pool sample is released first, so calling this twice
			// leaves no stale samples behind.
			if(s.audioId != -1) {
				soundPool.unload(s.audioId);
			}
			
			String path = ROOT_DIRECTORY + s.getFileName();
			
			try {
				int id = soundPool.load(context.getAssets().openFd(path), 1);
				
				AssetFileDescriptor fd = context.getAssets().openFd(path);
				mp.reset();
				mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				mp.prepare();
				
				s.durationMs = mp.getDuration();
				s.isLoaded = true;
				
				s.audioId = id;
				sounds.put(s, id);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		mp.release();
	}
	
	public void playMusic(int resId) {
		
		if(isMusicEnabled() == false) return;
		
		stopMusic();
		
		try {
			setCurrentMusicTrack(resId);
			mediaPlayer = MediaPlayer.create(context, resId);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
			isPlayingMusic = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void pauseMusic() {
		if(mediaPlayer != null) {
			isPaused = true;
			mediaPlayer.pause();
		}
	}
	
	public void unpauseMusic() {
		// Resumes only a track paused through pauseMusic, and only while music is still enabled;
		// otherwise isPaused stays set.
		if(mediaPlayer != null && isPaused) {
			if(isMusicEnabled()) {
				mediaPlayer.start();
				isPaused = false;
			}
		}
	}
	
	public void stopMusic() {
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			
			isPlayingMusic = false;
		}
	}
	
	public void stopSoundEffect(SoundEffect effect) {
		// Stops only this effect's most recent stream; resetting lastTimePlayed lets the next play
		// call start at once.
		this.soundPool.stop(effect.lastStreamId);
		effect.lastTimePlayed = 0;
	}
	
	public void playSoundEffect(SoundEffect effect) {
		this.playSoundEffect(effect, ALLOW_MULTIPLE_CHANNELS_PER_SOUND);
	}
	
	public void playSoundEffectLoop(SoundEffect effect, boolean allowMultipleChannels) {
		if(isSoundFXEnabled()) {
			if(effect.isLoaded()) {
				long timeDiff = SystemClock.uptimeMillis() - effect.lastTimePlayed;
				// This uses the same throttle as playSoundEffect; the loop argument of 1 below
				// makes the pool play the sample one extra time.
				if(timeDiff > effect.durationMs || allowMultipleChannels || effect.lastTimePlayed == 0) {
					effect.lastStreamId = soundPool.play(sounds.get(effect), 0.2f, 0.2f, 1, 1, 1.0f);
					effect.lastTimePlayed = SystemClock.uptimeMillis();
				}
			}
		}
	}
	
	public void playSoundEffect(SoundEffect effect, boolean allowMultipleChannels) {
		if(isSoundFXEnabled()) {
			if(effect.isLoaded()) {
				long timeDiff = SystemClock.uptimeMillis() - effect.lastTimePlayed;
				// Example: an 800 ms effect played at uptime 10000 is skipped by calls up to 10800
				// and replays from 10801 on. The wait is bypassed when multiple channels are
				// allowed, or when lastTimePlayed is 0 because the effect was never played or was
				// stopped.
				if(timeDiff > effect.durationMs || allowMultipleChannels || effect.lastTimePlayed == 0) {
					// Both channels play at 0.2 volume, with priority 1, no loop and normal rate;
					// the returned stream id is kept for stopSoundEffect.
					effect.lastStreamId = soundPool.play(sounds.get(effect), 0.2f, 0.2f, 1, 0, 1.0f);
					effect.lastTimePlayed = SystemClock.uptimeMillis();
				}
			}
		}
	}
	
	/**
	 * sets the volume to a value between 0.0f and 1.0f
	 * @param volume
	 */
	public void setVolume(float volume) {
	    // Scales the 0..1 fraction to the stream's integer steps and truncates: with 15 steps, 0.5
	    // gives 7.
	    int vol = (int) (audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volume);
	    audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, vol , AudioManager.FLAG_SHOW_UI);
	    audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
	    // Stores the requested fraction, so getVolume does not follow changes made by lowerVolume
	    // or raiseVolume.
	    this.volume = volume;
	}
	
	/**
	 * returns the volume in a range of 0.0f and 1.0f
	 * @return
	 */
	public float getVolume() {
		return volume;
	}
	
	/** Lower the volume */
	public void lowerVolume() {
	    audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	  }

	/** Raise the volume */
	public void raiseVolume() {
	    audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	  }

	public static SoundManager getInstance() {
		return instance;
	}
	
	public boolean isMusicEnabled() {
		SharedPreferences settings = context.getSharedPreferences(Game.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
		return settings.getBoolean("enableMusic", true);
	}

	public boolean isSoundFXEnabled() {
		return isSoundFXEnabled;
	}

	public boolean isPlayingMusic() {
		return isPlayingMusic;
	}

	public void setCurrentMusicTrack(int currentMusicTrack) {
		this.currentMusicTrack = currentMusicTrack;
	}

	public int getCurrentMusicTrack() {
		return currentMusicTrack;
	}
	
}

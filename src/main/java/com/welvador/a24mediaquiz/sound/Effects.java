/*
 * Plays sound assets through Android's MediaPlayer in three ways, all reached through the single
 * static instance. One-shot effects release their own player when they finish. Looping background
 * tracks are kept in a map keyed by asset name until they are stopped. A playlist cycles through
 * an array of assets. Each path opens the asset's file descriptor from the application's
 * AssetManager, gives its offset and length to a new player, prepares it synchronously and starts
 * it. Any listed failure is logged and swallowed.
 */
package com.welvador.a24mediaquiz.sound;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.util.Log;

import com.welvador.a24mediaquiz.application.Application;
import com.welvador.a24mediaquiz.util.ErrorHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class Effects implements MediaPlayer.OnCompletionListener {
	private static final String TAG = Effects.class.toString();
	
	public final static String SOUND_BUTTON =  "button.mp3";
	public final static String SOUND_MAINMENU =  "mainmenu.mp3";
	public final static String SOUND_WIN =  "gamewin.mp3";
	public final static String SOUND_LOSE =  "gamelose.mp3";
	public final static String SOUND_CORRECTANSWER = "correct.mp3";
	public final static String SOUND_WRONGANSWER = "wrong.mp3";
	/**
	 * An array, matching the parameter type of playPlayList.
	 */
	public final static String SOUND_GAMEPLAY[] =  {"gameplay.mp3", "gameplay_b.mp3"};
	private PlayList playList;
	
	private static final Effects INSTANCE = new Effects(); 

	
	/**
	 * Holds only looping players. If the same name is played twice, put replaces the entry, so
	 * stopBgSound reaches only the latest player for that name.
	 */
	private final Map<String, MediaPlayer> backgroundMusicPlayers = new HashMap<String, MediaPlayer>();

	private Effects() {		

	}

	public static Effects getInstance() {
		return INSTANCE;
	}

	public void playFx(String resName) {
		try {
			AssetManager assetManager = Application.getInstance()
					.getApplicationContext().getAssets();

			AssetFileDescriptor descriptor = assetManager.openFd(resName);

			MediaPlayer mediaPlayer = new MediaPlayer();

			// The instance's onCompletion releases the player once it ends, so no reference to
			// one-shot players is kept anywhere.
			mediaPlayer.setOnCompletionListener(this);

			mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());

			// Blocks until the player is ready; start is only valid after a successful prepare.
			mediaPlayer.prepare();

			mediaPlayer.start();

			// Once setDataSource has returned, the player no longer needs the descriptor, so
			// closing it does not stop playback.
			descriptor.close();

		} catch (Resources.NotFoundException e) {
			Log.e(TAG, "", e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "", e);
		} catch (IllegalStateException e) {
			Log.e(TAG, "", e);
		} catch (IOException e) {
			Log.e(TAG, "", e);
		}

	}

	public void playPlayList(String[] resNames) {
		// Releases the current playlist's player before the field is overwritten and the old
		// playlist's player becomes unreachable.
		stopPlayList();
		playList = new PlayList(resNames);		
		playList.start();		
	}
	
	public void stopPlayList() {
		if(playList!=null)
			playList.stop();
	}

	public void playBgSound(String resName) {
		try {
			AssetManager assetManager = Application.getInstance()
					.getApplicationContext().getAssets();

			AssetFileDescriptor descriptor = assetManager.openFd(resName);

			MediaPlayer mediaPlayer = new MediaPlayer();

			// With looping on, playback never completes, so this player lives until stopBgSound
			// releases it.
			mediaPlayer.setLooping(true);

			mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());

			mediaPlayer.prepare();

			mediaPlayer.start();

			backgroundMusicPlayers.put(resName, mediaPlayer);

			descriptor.close();

		} catch (Resources.NotFoundException e) {
			Log.e(TAG, "", e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "", e);
		} catch (IllegalStateException e) {
			Log.e(TAG, "", e);
		} catch (IOException e) {
			Log.e(TAG, "", e);
		}
	}

	public void stopBgSound(String resName) {
		MediaPlayer mediaPlayer = backgroundMusicPlayers.get(resName);
		if (mediaPlayer == null)
			return;

		mediaPlayer.stop();
		mediaPlayer.reset();
		mediaPlayer.release();
		// Removing the entry makes a repeated stop for the same name return early.
		backgroundMusicPlayers.remove(resName);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.stop();
		mp.reset();
		mp.release();
	}
	
	public class PlayList{
		/**
		 * Index into tracks of the current track, wrapped back to 0 by next.
		 */
		int pos = 0;
		String[] tracks;
		MediaPlayer mp;
		
		public PlayList(String[] tracks){
			this.tracks = tracks;
		}
		
		public void start(){			
			play();
		}
		
		public void next(){			
			stop();			
			// With two tracks, pos goes from 1 to 2, which equals the length, so it wraps to 0 and
			// the first track plays again.
			pos++;
			if(pos>=tracks.length)
				pos = 0;
			
			play();
		}
		
		public void play(){
			// A null or empty array plays nothing and leaves mp unchanged.
			if(tracks!=null&&tracks.length>0){
				try {
					AssetManager assetManager = Application.getInstance()
							.getApplicationContext().getAssets();

					AssetFileDescriptor descriptor = assetManager.openFd(tracks[pos]);

					mp = new MediaPlayer();

					// advance to the next track when the current one finishes
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
						@Override
						public void onCompletion(MediaPlayer mp){
							next();
						}
					});

					mp.setDataSource(descriptor.getFileDescriptor(),
							descriptor.getStartOffset(), descriptor.getLength());

					mp.prepare();

					mp.start();		

					descriptor.close();

				} catch (Resources.NotFoundException e) {
					Log.e(TAG, "", e);
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "", e);
				} catch (IllegalStateException e) {
					Log.e(TAG, "", e);
				} catch (IOException e) {
					Log.e(TAG, "", e);
				} 
			}
		}			
		
		public void stop(){
			if(mp!=null){				
				try{										
					mp.stop();
					mp.reset();
					mp.release();					
				} catch(IllegalStateException e){
					// An IllegalStateException from a player that cannot be stopped is passed to
					// ErrorHandler with code 0 instead of being thrown.
					ErrorHandler.handleError(TAG, 0, e);
				}				
			}
		}
	}
}

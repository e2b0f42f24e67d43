package com.drabeto.fruitcut.fruit;

import android.app.Activity;
import android.content.Context;

import com.drabeto.fruitcut.R;
import com.drabeto.fruitcut.base.SoundManager;
import com.drabeto.fruitcut.base.SoundPoolManager;

public class SoundPlayer extends SoundPoolManager {

	private static volatile SoundManager instance = null;

	public SoundPlayer(Context context) {
		super(6, 12);
		// Each sound's index comes from its place in this array, so inserting or reordering an
		// entry shifts every sound after it.
		loadSounds(context, new int[] { 
				R.raw.slice_strawberry, //1番 
				R.raw.slice_pear, //2番
				R.raw.slice_kiwifriut, //3番
				R.raw.slice_apple, //4番
				R.raw.slice_banana, //5番
				R.raw.slice_watermelon,//6番
				R.raw.slice_tomato, //7番
				R.raw.wield_normal_middle, //8番
				R.raw.wield_normal_high, //9番
				R.raw.wield_reverse_middle, //10番
				R.raw.wield_reverse_high, //11番
				R.raw.shoot, //12番
				R.raw.buring, //13番
				R.raw.combo, //14番
				R.raw.super_combo, //15番
				R.raw.fruit_fallout, //16番
				R.raw.gameover,   //GAME OVER音
				R.raw.slice_bomb, //炸弹音
				R.raw.stageup},
		        null, 6);
	}

	/**
	 * When soundOn is false this delegates to SoundManager; when it is true it builds one shared
	 * SoundPlayer, or returns the existing one, under the class lock.
	 */
	public static SoundManager getInstance(final Activity context, boolean soundOn) {
		SoundManager tmpInstance = null;
		if (!soundOn) {
			tmpInstance = SoundManager.getInstance(context);
		} else {
			synchronized (SoundPlayer.class) {
				if(instance == null){
					if (instance == null) {
						instance = new SoundPlayer(context);
					}
				}
				tmpInstance = instance;
			}
		}
		return tmpInstance ;
	}
	
	/**
	 * Releases the shared player under the same lock, so the next getInstance call with sound on builds a
	 * new one.
	 */
	public static void releaseInstance(){
		synchronized (SoundPlayer.class) {
			if(instance != null){
				instance.release();
			}
			instance = null;
		}
	}

}

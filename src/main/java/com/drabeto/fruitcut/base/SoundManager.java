/*
 * Sound interface whose playback methods do nothing here. getInstance creates one shared plain
 * instance on first use and returns it afterwards; the context argument is not used.
 */
package com.drabeto.fruitcut.base;

import android.content.Context;

public class SoundManager
{
	private static SoundManager instance = null;

	public static SoundManager getInstance(Context context)
	{
		synchronized (SoundManager.class)
		{
			if (instance == null)
			{
				synchronized (SoundManager.class)
				{
					if (instance == null)
					{
						instance = new SoundManager();
					}
				}
			}
		}
		return instance;
	}

	public void playSound(int id)
	{

	}

	public synchronized void playSound(int id, PlayCallback cb)
	{

	}

	public int playEffect(int id)
	{
		// Returns 0 in place of a stream id.
		return 0;
	}

	public synchronized void stopMusic()
	{

	}

	public void release()
	{

	}

	public synchronized void playMusic()
	{

	}

	public synchronized void stopThread()
	{

	}

	public interface PlayCallback
	{
		public abstract void onResult(int resultStatus);
	}

	/**
	 * One queued playback request: the sound to play and an optional callback.
	 */
	protected static class Request
	{
		public PlayCallback callback = null;
		public int soundId = 0;
	}
}

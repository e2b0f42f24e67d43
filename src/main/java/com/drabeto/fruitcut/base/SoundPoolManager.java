package com.drabeto.fruitcut.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

/**
 * 声音播放管理器.
 *
 */
public class SoundPoolManager extends SoundManager implements Runnable
{

	/**
	 * Entries are allocated once and relinked, never recreated.
	 */
	protected static class QueueEntry
	{
		public final int index;

		public QueueEntry next = null;

		public Request request = new Request();

		public QueueEntry(int index)
		{
			this.index = index;
		}

		@Override
		public String toString()
		{
			return "entry:" + this.index + ", next[" +
					(this.next == null ? "-1" : this.next.index) +
					"]" + super.toString();
		}
	}

	/**
	 * 上下文.
	 */
	protected Context context;

	/**
	 * 每次最多播放的曲目.
	 */
	protected int queueLimit;

	/**
	 * 队列长度.
	 */
	protected int capacity;

	/**
	 * 音效池.
	 */
	protected SoundPool soundPool;

	/**
	 * 背景音乐.
	 */
	protected MediaPlayer music;

	/**
	 * 线程.
	 */
	protected volatile Thread thread;

	/**
	 * 是否待播放.
	 */
	private volatile boolean pending;

	/**
	 * 队列.
	 */
	protected QueueEntry[] entries;

	/**
	 * 队尾.
	 */
	protected volatile QueueEntry tail = null;

	/**
	 * 队头.
	 */
	protected volatile QueueEntry head = null;

	/**
	 * 最后一个空闲节点.
	 */
	protected volatile QueueEntry ringEnd = null;

	/**
	 * 背景音是否在播放中.
	 */
	protected boolean musicPlaying = false;

	/**
	 * 是否进入了debug模式.
	 */
	private boolean debug = false;

	/**
	 * 是否退出了.
	 */
	private boolean quit = false;

	/**
	 * 是否进入ready状态.
	 */
	protected boolean ready = false;

	/**
	 * 已加载的音效ID.
	 */
	protected int[] loadedSoundIds = null;

	/**
	 * 音量.
	 */
	protected float volume = 1;
	
	/**
	 * 构造器.
	 *
	 * @param maxPlay	每批最多播放数
	 * @param capacity 	队列容量
	 *
	 * 创建一个长度为<var>capacity</var>的队列.
	 *
	 */
	public SoundPoolManager(int maxPlay, int capacity)
	{
		this.queueLimit = maxPlay;
		this.capacity = capacity;
		// Holds capacity + 1 entries. The last free entry (ringEnd) is never written, so at most
		// capacity requests wait at once.
		this.entries = new QueueEntry[capacity + 1];

		for (int theIndex = 0; theIndex <= capacity; theIndex++)
		{
			this.entries[theIndex] = new QueueEntry(theIndex);
		}

		initRing();
	}
	
	/**
	 * 停止当前线程.
	 */
	private void joinThread()
	{
		Thread t = this.thread;
		if (t != null)
		{
			this.quit = true;
			try
			{
				// Gives the loop 100 ms to see quit, then interrupts it and waits another 100 ms.
				// thread is cleared even if it has not stopped.
				t.join(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			t.interrupt();
			try
			{
				t.join(100);
			}
			catch (InterruptedException e)
			{
				Log.e("com.fruitslice.game",
						"SoundManager not stop successfully.");
			}
		}
		this.thread = null;
	}

	@Override
	public void playSound(int id)
	{
		playSound(id, null);
	}

	@Override
	public synchronized void playSound(int id, PlayCallback cb)
	{
		if (id == -1)
		{
			return;
		}
		// The queue is full, so the request is dropped silently and its callback is never called.
		if (this.tail == this.ringEnd)
		{
			return;
		}
		QueueEntry e = this.tail.next;
		if (e != null)
		{
			Request r = this.tail.request;
			r.soundId = id;
			r.callback = cb;
			// Moving tail hands the filled entry to the player thread, which plays everything from
			// head up to tail. pending is set after it, so the thread never reads the old tail.
			this.tail = e;
			this.pending = true;
		}
	}
	
	/**
	 * 装载音效.
	 * 
	 * @param context	上下文
	 * @param soundIds	对应的属性ID表
	 * @param musicName	背景音乐Asset文件
	 * @param maxStreams	播放数量
	 */
	public void loadSounds(Context context, int[] soundIds, String musicName,
			int maxStreams)
	{

		// Only the application context is kept. Assets and sounds are still loaded through the
		// passed context.
		this.context = context.getApplicationContext();
		if (musicName != null)
		{
			try (AssetFileDescriptor afd = context.getAssets().openFd(musicName))
			{
				this.music = new MediaPlayer();
				this.music.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				this.music.setLooping(true);
				this.music.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		int len = soundIds.length;
		this.soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		this.loadedSoundIds = new int[len];
		for (int i = 0; i < len; i++)
		{
			// loadedSoundIds is indexed by position in soundIds, so playEffect takes that index, not
			// a resource id.
			int id = this.soundPool.load(context, soundIds[i], 1);
			this.loadedSoundIds[i] = id;
		}
	}

	@Override
	public int playEffect(int id)
	{
		int streamId = 0;
		if (id != -1)
		{
			// id must be 0 to soundIds.length - 1. -1 plays nothing and returns 0.
			streamId = this.soundPool.play(this.loadedSoundIds[id],
					this.volume, this.volume, 1, 0, 1.0f);
			if (this.debug)
			{
				Log.d("playEffectSyn", "id:" + streamId);
			}
		}
		return streamId;
	}

	@Override
	public synchronized void stopMusic()
	{
		if (this.music != null)
		{
			try
			{
				if (this.music.isPlaying())
				{
					this.music.stop();
				}
			}
			catch (Exception e)
			{
			}
		}
		this.musicPlaying = false;
	}
	
	/**
	 * 释放资源.
	 */
	@Override
	public void release()
	{
		// The player thread is stopped before soundPool is released. Calling this before
		// loadSounds throws NullPointerException.
		stopThread();
		if (this.music != null)
		{
			this.music.stop();
			this.music.release();
		}
		this.soundPool.release();
	}

	@Override
	public synchronized void playMusic()
	{
		// Restarts the player thread and resets the ring, which discards any queued requests.
		if (this.thread != null)
		{
			joinThread();
		}
		initRing();
		this.quit = false;
		this.thread = new Thread(this);
		this.thread.start();
		// Background music, when loaded, is prepared (again after stopMusic) and started.
		if (this.music != null && !this.musicPlaying)
		{
			try
			{
				this.music.prepare();
				this.music.start();
				this.musicPlaying = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public synchronized void stopThread()
	{
		joinThread();
	}

	/**
	 * Chains entries 0 → 1 → … → capacity, with head and tail on the first entry and ringEnd on
	 * the last.
	 */
	public void initRing()
	{
		for (int i = 0; i < this.capacity; i++)
		{
			this.entries[i].next = this.entries[(i + 1)];
		}

		this.entries[this.capacity].next = null;
		this.tail = (this.head = this.entries[0]);
		this.ringEnd = this.entries[this.capacity];
	}
	
	/**
	 * 线程核心方法.
	 * 
	 * @see java.lang.Runnable#run()	
	 */
	@Override
	public void run()
	{
		while (!this.quit && !Thread.interrupted())
		{
			if (this.pending)
			{
				this.pending = false;

				// tail is read once. Requests added during this batch are played in the next pass.
				QueueEntry originalHead = this.head;
				QueueEntry newHead = this.tail;
				QueueEntry theEntry = originalHead;
				QueueEntry lastEntry = null;
				int playCount = 0;

				while (theEntry != newHead)
				{
					Request theRequest = theEntry.request;
					playCount++;
					// Only the first queueLimit requests are played. With queueLimit 4, four play
					// and the rest are consumed without sound or callback.
					if (playCount <= this.queueLimit)
					{
						int streamId = playEffect(theRequest.soundId);
						PlayCallback callback = theRequest.callback;
						if (callback != null)
						{
							callback.onResult(streamId);
						}
					}
					// Cleared so the recycled entry does not keep the callback reachable.
					theRequest.callback = null;
					lastEntry = theEntry;
					theEntry = theEntry.next;
				}

				// Return the played entries to the end of the free list.
				if (lastEntry != null)
				{
					// The played run is cut off and appended after ringEnd, becoming free space
					// again.
					lastEntry.next = null;
					this.head = newHead;

					this.ringEnd.next = originalHead;
					this.ringEnd = lastEntry;
				}
				// Skips the sleep, so a batch queued meanwhile is handled at once.
				continue;
			}
			try
			{
				Thread.sleep(10L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				// The interrupt from joinThread ends the loop here.
				break;
			}
		}
	}
}

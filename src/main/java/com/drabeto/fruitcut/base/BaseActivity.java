/*
 * Base activity for the game screen. In onCreate it keeps the screen on, creates the message
 * handler and routes the volume keys to the music stream. After that, postMessage can queue
 * message codes to the subclass's onMessage. initScreenMetrics fills the static DisplayScale
 * fields from the display. throttleFrame paces a frame loop at about 40 frames per second.
 */
package com.drabeto.fruitcut.base;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager.LayoutParams;

public abstract class BaseActivity extends Activity
{

    /**
     * 上一帧耗时.
     */
    public long frameElapsed = 0;
    
    /**
     * 消息处理器.
     */
    protected Handler handler = null;
    
    /**
     * 上一帧处理时间.
     */
    public long lastFrameTime = 0;
    
    /**
     * 帧处理间隔(毫秒).40fps.
     */
    public long frameInterval = 1000 / 40;
    
    /**
     * 处理消息.
     * 
     * @param msg 消息
     */
    protected abstract boolean onMessage(Message msg);
    
    /**
     * 发送消息.
     * 
     * @param msgCode 消息代码
     */
    public void postMessage(int msgCode)
    {
        // handler is assigned only in onCreate, so calling this earlier throws a
        // NullPointerException.
        handler.sendMessage(handler.obtainMessage(msgCode, 0, 0));
    }
   
    protected void initScreenMetrics()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        // Width is forced to the longer side and height to the shorter one, so the same values
        // come out in portrait and in landscape.
        int width = Math.max(displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        int height = Math.min(displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        displayMetrics.widthPixels = width;
        displayMetrics.heightPixels = height;
        
        // Maps 320 design units onto the short side. For example, on 800x480, scale = 1.5,
        // scaledWidth = 800 / 1.5 = 533, and designRatio = 533 / 320 ≈ 1.67.
        DisplayScale.scale = (float) displayMetrics.heightPixels
                / 320;
        DisplayScale.baseHeight = 320;
        DisplayScale.scaledWidth = (int)(displayMetrics.widthPixels
                / DisplayScale.scale);
        DisplayScale.designRatio = (float) DisplayScale.scaledWidth
                / DisplayScale.baseHeight;
        DisplayScale.designWidth = DisplayScale.baseHeight;
        DisplayScale.designHeight = DisplayScale.scaledWidth;
        DisplayScale.screenHeight = displayMetrics.heightPixels;
        DisplayScale.screenWidth = displayMetrics.widthPixels;
    }
    
    /**
     * Sleeps for whatever is left of frameInterval (25 ms) after the work done since the previous
     * call. For example, 10 ms of work gives a 15 ms sleep, and 30 ms of work gives the 2 ms
     * minimum.
     */
    protected void throttleFrame()
    {
        frameElapsed = System.currentTimeMillis() - lastFrameTime;
        try
        {
            Thread.sleep(Math.max(2, frameInterval - frameElapsed));
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // The timestamp is taken after the sleep, so the next frameElapsed counts only the work
        // between calls. On the first call, lastFrameTime is 0, which makes frameElapsed huge and
        // the sleep 2 ms.
        lastFrameTime = System.currentTimeMillis();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Keep the screen on.
        getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
                LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Initialize handler.
        handler = new ActivityHandler(this);
        
        // 设置按键的作用音量范围
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}

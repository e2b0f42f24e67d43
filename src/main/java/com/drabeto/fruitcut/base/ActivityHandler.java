/*
 * Forwards each message this handler receives to the owning BaseActivity's onMessage. Messages
 * arrive on the thread whose Looper the handler was bound to when it was constructed.
 */
package com.drabeto.fruitcut.base;

import android.os.Handler;
import android.os.Message;

public class ActivityHandler extends Handler
{
    
    /**
     * Owner activity.
     */
    protected BaseActivity activity = null;
    
    /**
     * @param owner
     */
    public ActivityHandler(BaseActivity owner)
    {
        this.activity = owner;
    }
    
    /**
     * {@inheritDoc}
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) 
    {
        activity.onMessage(msg);
    }
    
    

}

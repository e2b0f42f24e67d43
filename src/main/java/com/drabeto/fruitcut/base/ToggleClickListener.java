/*
 * Makes a view act as a two-state toggle. Each click flips the selected flag, swaps the view's
 * background between two drawable resources, then reports the new state to a ToggleListener.
 * setSelected changes the state and background without notifying the listener.
 */
package com.drabeto.fruitcut.base;

import android.view.View;

public class ToggleClickListener implements android.view.View.OnClickListener
{
    private View view;
    private int selectedRes;
    private int normalRes;
    private ToggleListener listener;
    
    /**
     * Starts false. No background is applied until setSelected or the first click.
     */
    private boolean selected;
    
    public ToggleClickListener(View view, int selectedResId, int normalResId,
            ToggleListener listener)
    {
        this.view = view;
        this.selectedRes = selectedResId;
        this.normalRes = normalResId;
        this.listener = listener;
        // Registering in the constructor replaces any click listener the view already had.
        this.view.setOnClickListener(this);
    }
    
    public void updateBackground()
    {
        if (selected)
        {
            view.setBackgroundResource(selectedRes);
        }
        else
        {
            view.setBackgroundResource(normalRes);
        }
    }
    
    public void setSelected(boolean selected)
    {
        this.selected = selected;
        
        updateBackground();
    }

    @Override
    public void onClick(View v)
    {
        this.selected = !selected;
        updateBackground();
        // The listener gets the stored view and the state after flipping. A null listener throws
        // here on the first click, after the background has already changed.
        this.listener.onToggle(view, selected);
    }
    
    public static interface ToggleListener
    {
        void onToggle(View v, boolean selected);
    }
}

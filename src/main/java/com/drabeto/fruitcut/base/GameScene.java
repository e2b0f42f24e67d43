package com.drabeto.fruitcut.base;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.fruit.FruitGame;
import com.drabeto.fruitcut.fruit.effect.BladeTrail;

/**
 * 游戏场景.
 * 
 */
public abstract class GameScene extends BladeTrail
{
    
    /**
     * 主制程.
     */
    protected FruitGame game = null;
    
    /**
     * 场景ID.
     */
    public int sceneId = -1;
    
    /**
     * 是否处于运行中.
     */
    protected boolean running;
    
    /**
     * @param app
     * @param theSceneId
     */
    public GameScene(FruitGame app, int theSceneId)
    {
        // The game must be non-null, because activate, deactivate and trimTrail call it.
        this.sceneId = theSceneId;
        this.game = app;
    }
    
    public boolean isRunning()
    {
        return running;
    }
    
    public abstract void load(FruitGame app);
    
    /**
     * @param rc
     */
    public abstract void onSoundPlayed(RenderContext rc);
    
    public abstract void release();
    
    public abstract void update();
  

    public void activate()
    {
        // running is set before the game is notified, so its callback already sees isRunning() as
        // true.
        running = true;
        game.onSceneActivated();
    }
    
    public void deactivate()
    {
        // Cleared before notifying the game, so the callback sees isRunning() as false.
        running = false;
        game.onSceneDeactivated();
    }
    
    public void stopBackground(FruitGame app)
    {
        app.stopBackground();
    }

    public void onTouch(float x, float y, int action)
    {}

    @Override
    protected void trimTrail(int len)
    {
        // Base trimming runs first. Lengths above 3 play sound 14, length 3 plays sound 13, and
        // shorter trails play nothing.
        super.trimTrail(len);
        // Play a combo sound.
        if (len > 3)
        {
            game.soundPlayer.playSound(14);
        }
        else if (len > 2)
        {
            game.soundPlayer.playSound(13);
        }
    }
}

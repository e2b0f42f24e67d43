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
     * 是否处于暂停中.
     */
    protected boolean paused;
    
    /**
     * @param app
     * @param theSceneId
     */
    public GameScene(FruitGame app, int theSceneId)
    {
        // The game must be non-null, because pause, resume and trimTrail call it.
        this.sceneId = theSceneId;
        this.game = app;
    }
    
    public boolean isPaused()
    {
        return paused;
    }
    
    public abstract void step(FruitGame app);
    
    /**
     * @param rc
     */
    public abstract void render(RenderContext rc);
    
    public abstract void release();
    
    public abstract void restart();
  

    public void pause()
    {
        // paused is set before the game is notified, so its callback already sees isPaused() as
        // true.
        paused = true;
        game.onScenePaused();
    }
    
    public void resume()
    {
        // Cleared before notifying the game, so the callback sees isPaused() as false.
        paused = false;
        game.onSceneResumed();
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

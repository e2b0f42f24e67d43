/*
 * Plays a BladeSprite's frames once by advancing a fractional frame counter by frameRate times the
 * game's delta, and hides the sprite after the last frame.
 */
package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.base.sprite.blade.BladeSprite;
import com.drabeto.fruitcut.fruit.FruitGame;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;

public class TimedAnimation extends BladeSprite{

    public float frameRate;

    public float frameTime;

    public TimedAnimation(FruitSpriteSheet spriteSheet, int[] frames){
        super(spriteSheet,frames);
    }

    public int getFrameCount() {
        return this.frames.length;
    }

    public void update(FruitGame game)
    {
        if (this.finished) {
            return;
        }

        // frameTime counts frames. frameRate is frames per unit of getDeltaScale.
        this.frameTime += this.frameRate * game.getDeltaScale();

        // With 4 frames and a step of 0.5, frameTime 2.5 rounds to frame 3; at 3.5 it rounds to 4,
        // so the animation finishes and stays on frame 3.
        int frame = Math.round(this.frameTime);
        if (frame >= getFrameCount())
        {
            this.finished = true;
            this.visible = false;
            frame = getFrameCount() - 1;
        }

        setFrame(frame);
    }
}

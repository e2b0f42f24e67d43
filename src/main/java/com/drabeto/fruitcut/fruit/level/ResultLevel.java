/*
 * Three-fruit page that also draws a score banner showing the bonus flag and modeId. Callers push
 * score, modeId, bonus flag and start time through setters, and render refreshes the banner from
 * them each frame. The round follows the base flow, except that every touched fruit also posts
 * signal 10. At the end it posts score and modeId with lastCutId when that id is 65, and lastCutId
 * alone otherwise.
 */
package com.drabeto.fruitcut.fruit.level;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.CompositeSprite;
import com.drabeto.fruitcut.sprite.ScoreBar;
import com.drabeto.fruitcut.fruit.FruitGame;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;
import com.drabeto.fruitcut.fruit.effect.Cut;

/**
 * Three-fruit level with a progress banner. When fruit 65 is cut it forwards score and modeId to
 * the next page.
 */
public class ResultLevel extends AbstractLevel {
    /**
     * Set and cleared by freeze and unfreeze; restart reads it when choosing the fruit links.
     */
    private boolean frozen;
    /**
     * Only stored and returned; volatile makes a write from one thread visible to a getStartTime
     * call on another.
     */
    private volatile long startTime;
    private ScoreBar banner = null;
    private CompositeSprite leftFruit = null;
    private CompositeSprite rightFruit = null;
    private CompositeSprite centerFruit = null;
    private int score = 0;
    private int bonusCount = 0;
    protected int modeId = -1;
    protected boolean bonusActive = false;
    /**
     * The side fruits sit at y -70, and the centre fruit 30 lower at -100.
     */
    protected float topY = -70.0F;
    protected float bottomY = -100.0F;

    public ResultLevel(FruitGame game, int pageIndex) {
        super(game, pageIndex);
        this.banner = new ScoreBar(game.spriteSheet);
        // Score is still 0 here; render sets the real progress each frame.
        this.banner.setProgress(this.score);
        this.banner.setPosition(-110.0F, -25.0F);
        
        this.leftFruit = createFruit(65, 118, 128);
        this.leftFruit.scaleFactor = 1.2F;
        this.leftFruit.setPosition(-140.0F, this.topY);
        this.leftFruit.setHeadPose(0.0F, -30.0F, -20.0F);
        this.leftFruit.setAnchor(-3.0F, 20.0F, -2.2F);
        this.leftFruit.spin = 2.0F;
        
        this.centerFruit = createFruit(66, 116, 145);
        this.centerFruit.setPosition(0.0F, this.bottomY);
        this.centerFruit.setHeadPose(0.0F, -36.0F, 0.0F);
        this.centerFruit.setAnchor(4.0F, 25.0F, -2.2F);
        this.centerFruit.spin = -2.0F;
        
        this.rightFruit = createFruit(67, 115, 133);
        this.rightFruit.scaleFactor = 1.2F;
        this.rightFruit.setPosition(150.0F, this.topY);
        this.rightFruit.setHeadPose(0.0F, -32.0F, 17.0F);
        this.rightFruit.setAnchor(3.5F, 18.0F, -2.2F);
        this.rightFruit.spin = 2.0F;

        // Index 1 is centerFruit, where restart also places the guide hand.
        this.defaultIndex = 1;
        this.fruits = new CompositeSprite[] { this.leftFruit, this.centerFruit, this.rightFruit };
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void render(RenderContext renderContext) {
        this.background.draw(renderContext);
        // Reapplied every frame so that setScore shows up on the next draw.
        this.banner.setProgress(this.score);
        this.banner.drawBar(renderContext, this.bonusActive, this.modeId);
        super.render(renderContext);
    }

    @Override
    public void onFruitTouched(FruitInfo fruit, Cut cut) {
        super.onFruitTouched(fruit, cut);
        // Runs after super even when super ignores the cut (state not 1): message 10 takes the
        // focus off the name field on every touched fruit.
        game.postSignal(10);
    }

    public void setBonusActive(boolean bonusActive) {
        this.bonusActive = bonusActive;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    @Override
    public void onFruitOut(FruitInfo fruit) {
        if (this.state != 2) {
            return;
        }

        int count = 0;
        CompositeSprite sprite = null;

        for (int i = 0; i < this.fruits.length; i++) {
            sprite = this.fruits[i];
            if (sprite.visible && sprite.fruit.active) {
                count++;
            }
        }

        if (count == 0) {
            // Only id 65 carries score and modeId to the next page.
            if (this.lastCutId == 65) {
                game.postMessage(this.lastCutId, this.score, this.modeId);
            } else {
                game.postSignal(this.lastCutId);
            }

            this.state = -1;
        }
    }

    public void setBonusCount(int bonusCount) {
        this.bonusCount = bonusCount;
    }

    @Override
    public void restart() {
        // super.restart unlinks fruits, so attaching must come after it.
        super.restart();
        // The hand starts on the centre fruit, matching defaultIndex 1.
        this.guideHand.setPosition(this.centerFruit.x, this.centerFruit.y);

        if (this.modeId == 79 || this.frozen) {
            attachSprite(this.leftFruit, 0);
            attachSprite(this.centerFruit, 5);
            attachSprite(this.rightFruit, 3);
        } else {
            attachSprite(this.leftFruit, 0);
            attachSprite(this.centerFruit, 5);
            attachSprite(this.rightFruit, 3);
        }

        // Growth restarts from minScale, and state 0 keeps cuts off until every visible fruit is
        // full size.
        resetFruits();
        this.state = 0;
    }

    public int getScore() {
        return this.score;
    }

    public int getModeId() {
        return this.modeId;
    }

    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Synchronized setters. restart reads frozen without a lock.
     */
    public synchronized void freeze() {
        this.frozen = true;
    }

    public synchronized void unfreeze() {
        this.frozen = false;
    }
}

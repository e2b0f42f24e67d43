/*
 * Shared base for the fruit levels. It takes the layers that FruitGame owns (background, splash,
 * launcher, effects, slices, sign and wave spawner) instead of creating them, so levels built on
 * it drive the same objects. restart points the launcher and slice listeners at this level and
 * resets score, phase, clock and gravity. Subclass step methods call updateTimedHints each frame
 * to step the gravity up as the clock passes thresholds, and call updateGameOver during the end
 * phase. Scoring runs through addScore.
 */
package com.drabeto.fruitcut.fruit;

import com.drabeto.fruitcut.base.GameScene;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.FrameAnimation;
import com.drabeto.fruitcut.a.timing.ClockTimer;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;
import com.drabeto.fruitcut.fruit.effect.Cut;
import com.drabeto.fruitcut.fruit.effect.FruitManager;
import com.drabeto.fruitcut.fruit.effect.FruitSpawner;
import com.drabeto.fruitcut.fruit.effect.FruitSpawner2;
import com.drabeto.fruitcut.fruit.effect.HangingSign;
import com.drabeto.fruitcut.fruit.effect.ShadowEffect;
import com.drabeto.fruitcut.fruit.effect.SliceManager;

import java.util.Random;

/**
 * Shared scene for the fruit levels. It wires up the game-owned layers and handles scoring, the
 * stepwise gravity ramp and the end-of-round timer.
 */
public abstract class FruitLevelBase extends GameScene implements FruitSpawner.FruitListener, SliceManager.SliceListener {
    private float leftLimit;
    private float topLimit;

    public FruitLevelBase(FruitGame argGame, int argMode) {
        super(argGame, argMode);
        // Both limits lie 50 units inside the negative x and y edges of the centred screen.
        // onTouch treats points below both as the corner region.
        leftLimit = -FruitConstants.screenWidth / 2.0f + 50.0f;
        topLimit = -FruitConstants.screenHeight / 2.0f + 50.0f;
        background = null;
        effects = null;
        fruitLauncher = null;
        gameOverTip = null;
        highScore = 0;
        hintLimit = 70f;
        idleLimit = 50f;
        nextThreshold = 0;
        random = new Random();
        score = 0;
        hangingSign = null;
        waveSpawner = null;
        splashEffect = null;
        phase = 0;
        gameClock = null;
        sliceManager = null;
        elapsedHint = 0;
        background = argGame.background;
        splashEffect = argGame.splashEffect;
        fruitLauncher = argGame.fruitLauncher;
        effects = argGame.fruitManager;
        sliceManager = argGame.sliceManager;
        hangingSign = argGame.hangingSign;
        waveSpawner = argGame.waveSpawner;
        score = 0;
        elapsedHint = 0;
        gameOverTip = new FrameAnimation(argGame.spriteSheet.getTexture(163), FruitConstants.scaleFactors, 1f);
        gameClock = argGame.createTimer();
    }

    public int getScore() {
        return score;
    }

    /**
     * Applies a gravity value to the wave spawner, reconfiguring its bounds between halfHeight -
     * 150 and halfHeight - 20, with 300 and a quarter of the screen width, before setting the
     * gravity itself.
     */
    protected void drawHelp(float gravity) {
        float halfHeight = FruitConstants.screenHeight / 2;
        waveSpawner.configureBounds(gravity, halfHeight - 150, halfHeight - 20, 300,
                FruitConstants.screenWidth * 0.25f);
        waveSpawner.setGravity(gravity);
    }

    @Override
    public void onTouch(float x, float y, int action) {
        // Touches are only handled while the count is 10 or less. Once it passes 10, the corner
        // gesture stays spent until restart or resume resets it.
        if (touchCooldown <= 10) {
            // Cases 0 and 1/3 fall through to the next case when their condition fails
            switch (action) {
                // Example: action 0 in the corner raises the count from 0 to 10. A following
                // action 1 or 3 still in the corner makes it 11, posts signal 8 and ends handling.
                // Action 2 outside the corner while at 10 resets it to 0.
                case 0:
                    if (x < leftLimit && y < topLimit) {
                        touchCooldown += 10;
                        break;
                    }
                case 1:
                case 3:
                    if (touchCooldown > 9 && x < leftLimit && y < topLimit) {
                        ++touchCooldown;
                        break;
                    }
                case 2:
                    if (touchCooldown > 9 && (x > leftLimit || y > topLimit))
                        touchCooldown = 0;
                    break;
            }
            if (touchCooldown > 10)
                game.postSignal(8);
        }
    }

    public void setScore(int n) {
        score = n;
    }

    @Override
    public void onTrailSegment(int comboLength, float x, float y) {
        // A combo of 3 scores 5 and a combo of 4 or more scores 10, each with a combo label
        // (super combo for 4 or more). Shorter combos score nothing.
        int points;
        if (comboLength > 3) {
            points = 10;
            effects.spawnComboLabel(x, y, 153, 30f);
            addScore(points);
        } else if (comboLength > 2) {
            points = 5;
            effects.spawnComboLabel(x, y, 120, 24f);
            addScore(points);
        }
    }

    @Override
    public void render(RenderContext renderContext) {
        background.draw(renderContext);
        splashEffect.draw(renderContext);
        fruitLauncher.draw(renderContext);
        effects.draw(renderContext);
        sliceManager.draw(renderContext);
        hangingSign.draw(renderContext);
    }

    @Override
    public void onFruitTouched(FruitInfo fruit, Cut cut) {
        // Scores the fruit type's points and shows the new score. It then hands the fruit and cut
        // to the splash layer and the effects manager, and sets the fruit's vertical velocity to
        // -2.2.
        addScore(fruit.type.points);
        hangingSign.setScore(score);
        splashEffect.spawn(fruit, cut);
        effects.spawnFruit(fruit, cut);
        fruit.setVelocityY(-2.2f);
    }

    /**
     * Scans thresholds from the largest down and applies the speed of the largest one passed.
     * Example: at elapsed 80000, index 1 matches, gravity becomes -1 and nextThreshold becomes
     * 150000, so nothing runs again until then. Past 450000, nextThreshold becomes Long.MAX_VALUE.
     * Below 37500 the scan runs every frame and finds nothing.
     */
    protected void updateTimedHints(FruitGame argGame) {
        long elapsed = gameClock.elapsed();
        if (elapsed > nextThreshold) {
            int last = timeThresholds.length - 1;
            for (int i = last; i >= 0; i--) {
                if (elapsed > timeThresholds[i]) {
                    drawHelp(timeSpeeds[i]);
                    if (i == last)
                        nextThreshold = Long.MAX_VALUE;
                    else
                        nextThreshold = timeThresholds[i + 1];
                    break;
                }
            }
        }
    }

    protected void updateGameOver(FruitGame argGame, int gameOverSignal) {
        // Advances the game-over tip by deltaScale times speed. Once it is past its limit, extra
        // time builds up in elapsedHint. The round ends at hintLimit, or earlier at idleLimit when
        // no fruit is visible. The image index newFrame - 1 needs the frame to be at least 1.
        float newFrame = gameOverTip.position + argGame.getDeltaScale() * gameOverTip.speed;
        // With hintLimit 70 and idleLimit 50, the round ends about 50 delta units after the tip
        // finishes if no fruit is visible, and at 70 otherwise.
        if (newFrame > gameOverTip.end) {
            if (elapsedHint >= hintLimit) {
                phase = 5;
                game.postSignal(gameOverSignal);
            } else if (elapsedHint >= idleLimit && fruitLauncher.getVisibleCount() == 0) {
                phase = 5;
                game.postSignal(gameOverSignal);
            }
            elapsedHint += argGame.getDeltaScale();
        } else {
            gameOverTip.position = newFrame;
            gameOverTip.currentFrame = gameOverTip.frames[(int) (newFrame - 1)];
        }
    }

    @Override
    public boolean shouldSkip(FruitInfo fruit) {
        return false;
    }

    public int getHighScore() {
        return highScore;
    }

    protected void addScore(int points) {
        score += points;
        hangingSign.reset();
    }

    /**
     * Listeners are rebound because the launcher and slice manager come from FruitGame. Gravity
     * restarts at -0.8 and nextThreshold at 0, so updateTimedHints applies the ramp again from the
     * restarted clock.
     */
    @Override
    public void restart() {
        touchCooldown = 0;
        sliceManager.stopped = false;
        sliceManager.inputBlocked = false;
        fruitLauncher.setListener(this);
        sliceManager.setListener(this);
        reset();
        gameOverTip.reset();
        float halfHeight = FruitConstants.screenHeight / 2;
        waveSpawner.configureBounds(-0.8f, halfHeight - 150, halfHeight - 20, 300,
                FruitConstants.screenWidth * 0.25f);
        waveSpawner.setGravity(-0.8f);
        waveSpawner.topEdge = halfHeight;
        waveSpawner.deactivateAll();
        score = 0;
        hangingSign.setScore(score);
        hangingSign.setBest(highScore);
        elapsedHint = 0;
        phase = 0;
        gameClock.restart();
        drawHelp(-0.8f);
        nextThreshold = 0;
    }

    public void setHighScore(int n) {
        highScore = n;
    }

    @Override
    public void resume() {
        super.resume();
        // Points the shared slice manager and launcher back at this level and clears the touch
        // count, so the corner gesture works again.
        sliceManager.setListener(this);
        fruitLauncher.setListener(this);
        touchCooldown = 0;
    }

    @Override
    public void release() {
        // Does not call super.release. It only clears the end timer and removes all launched
        // fruit.
        elapsedHint = 0;
        fruitLauncher.removeAll();
    }

    /* FruitLevelBase extends GameScene */
    private int touchCooldown;
    protected ShadowEffect background;
    protected FruitManager effects;
    protected FruitSpawner fruitLauncher;
    protected FrameAnimation gameOverTip;
    protected int highScore;
    protected float hintLimit;
    protected float idleLimit;
    /**
     * Elapsed clock time that must be exceeded before updateTimedHints scans again.
     */
    protected long nextThreshold;
    protected Random random;
    protected int score;
    protected HangingSign hangingSign;
    protected com.drabeto.fruitcut.fruit.spawn.FruitSpawner waveSpawner;
    protected FruitSpawner2 splashEffect;
    /**
     * Subclasses define the values. updateGameOver sets 5.
     */
    protected int phase;
    protected ClockTimer gameClock;
    protected SliceManager sliceManager;
    /**
     * Time built up after the game-over tip finishes, compared with hintLimit and idleLimit.
     */
    protected float elapsedHint;
    /* FruitLevelBase extends GameScene */

    protected static long[] timeThresholds = new long[]{37500, 75000, 150000, 225000, 300000, 375000, 450000};
    /**
     * Gravity for each threshold at the same index. It grows in magnitude by 0.1 per step, from
     * -0.9 at 37500 to -1.5 at 450000, after the -0.8 set by restart.
     */
    protected static float[] timeSpeeds = new float[]{-0.90f, -1f, -1.1f, -1.2f, -1.3f, -1.4f, -1.5f};
}

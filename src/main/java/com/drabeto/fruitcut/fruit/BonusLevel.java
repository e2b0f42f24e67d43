/*
 * Runs a lives-based round on top of FruitLevelBase. Unsliced fruit that leave the screen cost a
 * life, shown by the life bar and a short-lived marker sprite at the miss position. A sliced bomb
 * freezes play for the graph and flash sequence before the end timer. step advances the phase
 * machine each frame, render draws the layers for the current phase, and the launcher and slice
 * callbacks move it between phases. Markers cycle between activeSprites and spritePool, always
 * under a lock on activeSprites.
 */
package com.drabeto.fruitcut.fruit;

import com.drabeto.fruitcut.a.queue.ArrayQueue;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.BarGraph;
import com.drabeto.fruitcut.base.sprite.LifeBar;
import com.drabeto.fruitcut.sprite.PlainSprite;
import com.drabeto.fruitcut.base.sprite.ScreenFlash;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;
import com.drabeto.fruitcut.fruit.effect.Cut;
import com.drabeto.fruitcut.fruit.effect.FruitSpawner;
import com.drabeto.fruitcut.fruit.effect.SliceManager;

import java.util.Iterator;

/**
 * Lives-based mode. Phase 0 is play. A bomb runs phase 1 (the trail grows), phase 2 (the
 * flash fades in and the board is cleared) and phase 3 (the flash fades out). Phase 4 runs the end
 * timer, and updateGameOver sets phase 5.
 */
public class BonusLevel extends FruitLevelBase implements FruitSpawner.FruitListener,
        SliceManager.SliceListener {

    public BonusLevel(FruitGame argGame) {
        super(argGame, 81);
        spawnInterval = 60f;
        rays = null;
        trailPoints = 10;
        trailXY = null;
        trailSpeed = 6f;
        trailFade = 0.004f;
        trailDrag = 0.06f;
        lives = 3;
        flashSpeed = 0.1f;
        trailLength = 12;
        trailMaxLength = 200;
        lifeBar = null;
        rays = null;
        flash = null;
        activeSprites = null;
        spritePool = null;
        frozen = true;
        spawnTimer = 0;
        // Objects are built after the scalar fields because the graph reads spawnInterval,
        // trailFade, trailDrag and trailMaxLength as its parameters.
        lifeBar = new LifeBar(argGame.spriteSheet.getTexture(130), -2, 3);
        lifeBar.setPivot(-1, -1);
        // With pivot (-1, -1), the bar sits 5 and 10 units in from the positive x and y edges of
        // the centred screen.
        lifeBar.setPosition(FruitConstants.screenWidth / 2 - 5, FruitConstants.screenHeight / 2 - 10);
        trailXY = BarGraph.createVertexArray(trailPoints);
        // The graph shares trailXY with spawnTrail, which refills the array and passes it back
        // through setValues.
        rays = new BarGraph(trailXY, 0);
        // spawnInterval, trailFade, trailDrag and trailMaxLength are used only here, as the
        // graph's base width, slope, top scale and height scale.
        rays.baseWidth = spawnInterval;
        rays.slope = trailFade;
        rays.topScale = trailDrag;
        rays.heightScale = trailMaxLength;
        flash = new ScreenFlash(1.0f, 1.0f, 1.0f, 0.0f, FruitConstants.screenWidth, FruitConstants.screenHeight);
        // spawnSprite takes markers from the pool, and updateSprites and recycleSprites return
        // them.
        activeSprites = new ArrayQueue<>(10);
        spritePool = new ArrayQueue<>(10);
        lives = 3;
    }

    /**
     * Returns every active marker to the pool at once, hidden and with fade at 0. This leaves no
     * markers after the board clears in phase 2 or on release.
     */
    private void recycleSprites() {
        synchronized (activeSprites) {
            Iterator<PlainSprite> sprIter = activeSprites.iterator();
            while (sprIter.hasNext()) {
                PlainSprite sprite = sprIter.next();
                sprite.visible = false;
                spritePool.add(sprite);
                sprIter.remove();
                sprite.fade = 0.0f;
            }
        }
    }

    @Override
    public void render(RenderContext renderContext) {
        // Base layers and markers draw first so the graph, flash and game-over tip overlay them.
        // Phase 0 draws nothing more.
        super.render(renderContext);
        drawSprites(renderContext);
        switch (phase) {
            case 1:
                rays.draw(renderContext);
                break;
            case 2:
                rays.draw(renderContext);
                flash.draw(renderContext);
                break;
            case 3:
                flash.draw(renderContext);
                break;
            case 4:
                gameOverTip.draw(renderContext);
                flash.draw(renderContext);
                break;
            // Phase 5 draws the same as phase 4, so the final tip and flash stay on screen while
            // step no longer advances them.
            case 5:
                gameOverTip.draw(renderContext);
                flash.draw(renderContext);
                break;
            default:
        }
    }

    @Override
    public void onFruitTouched(FruitInfo fruit, Cut cut) {
        // A bomb starts the trail from its position, stops slicing and enters phase 1.
        // Other fruit score through the base class.
        if (fruit.isBomb()) {
            rays.setPosition(fruit.getX(), fruit.getY());
            // Both slice flags are raised and live slices are cleared. restart lowers both flags
            // again.
            sliceManager.stopped = true;
            sliceManager.inputBlocked = true;
            sliceManager.clearSlices();
            spawnTrail();
            fruitLauncher.stopAllSounds();
            phase = 1;
            game.postSignal(42);
            game.soundPlayer.playSound(17);
        } else {
            super.onFruitTouched(fruit, cut);
        }
    }

    /**
     * Reuses the last pooled marker when there is one, otherwise creates one at half scale on the
     * -screenHeight/2 + 16 row. Pooled markers keep that scale and row, so only x, the flags and a
     * fade of 10 are set here. updateSprites lowers fade by deltaScale, so a marker finishes after
     * 10 delta units.
     */
    public void spawnSprite(float x) {
        synchronized (activeSprites) {
            PlainSprite sprite = null;
            if (spritePool.size() > 0) {
                sprite = spritePool.removeLast();
            }
            if (sprite == null) {
                sprite = new PlainSprite(game.spriteSheet, 122);
                sprite.scale = 0.5f;
                sprite.y = -FruitConstants.screenHeight / 2 + 16;
            }
            sprite.x = x;
            sprite.finished = false;
            sprite.visible = true;
            sprite.fade = 10.0f;
            activeSprites.add(sprite);
        }
    }

    /**
     * A marker that updateSprites flagged as finished is hidden after this last draw, and the next
     * updateSprites moves it to the pool.
     */
    protected void drawSprites(RenderContext renderContext) {
        lifeBar.draw(renderContext);
        synchronized (activeSprites) {
            int size = activeSprites.size();
            for (int i = 0; i < size; i++) {
                PlainSprite sprite = activeSprites.get(i);
                sprite.draw(renderContext);
                if (sprite.visible && sprite.finished)
                    sprite.visible = false;
            }
        }
    }

    @Override
    public void onFruitOut(FruitInfo fruit) {
        // A bomb leaving the screen costs no life. Its value is handed off and then zeroed.
        if (fruit.isBomb()) {
            Data_GameActivity.ignoreCode(fruit.soundId);
            fruit.soundId = 0;
        } else {
            // Misses outside phase 0 still cost a life but play no sound and add no marker. A miss
            // that empties lives sets phase 4 from any phase, even during the bomb sequence.
            if (!fruit.sliced) {
                lives--;
                if (phase == 0) {
                    fruitLauncher.stopAllSounds();
                    game.soundPlayer.playSound(15);
                    spawnSprite(fruit.getX());
                }
                if (lives <= 0) {
                    // Starts phase 4 with the flash at 0 rather than left over from a bomb.
                    flash.progress = 0.0f;
                    // Lives are clamped to 0 because fruit still leave the screen in phase 4, and
                    // each further miss decrements again.
                    lives = 0;
                    lifeBar.setLives(0);
                    if (phase == 0) {
                        game.soundPlayer.playSound(16);
                    }
                    phase = 4;
                } else {
                    lifeBar.setLives(lives);
                }
            }
        }
    }

    @Override
    public void step(FruitGame argGame) {
        updateTimedHints(argGame);
        // The right counter starts at highScore and follows the score once the score is higher.
        if (score > highScore) {
            hangingSign.setBest(score);
        }
        // Phases 1 to 3 update only the graph and flash, so fruit, slices and the background stand
        // still during the bomb sequence.
        switch (phase) {
            case 0:
                hangingSign.setScore(score);
                sliceManager.update(argGame);
                background.update(argGame);
                splashEffect.update(argGame);
                waveSpawner.update(argGame);
                fruitLauncher.update(argGame);
                effects.update(argGame);
                hangingSign.update(argGame);
                spawnObjects(argGame);
                updateSprites(argGame);
                // Running out of lives in phase 0 restarts the game-over tip and stops slicing
                // before phase 4 begins.
                if (lives <= 0) {
                    gameOverTip.reset();
                    phase = 4;
                    sliceManager.stopped = true;
                    return;
                }
                return;
            case 1:
                // maxValue grows by deltaScale each frame. From 0 it reaches trailLength 12 after
                // about 12 delta units.
                rays.maxValue += argGame.getDeltaScale();
                if (rays.maxValue >= trailLength) {
                    phase = 2;
                    flash.progress = 0.0f;
                    return;
                }
                return;
            case 2:
                rays.maxValue += argGame.getDeltaScale();
                // At flashSpeed 0.1 the flash goes from 0 to 1 in about 10 delta units. The board
                // is cleared on the frame it would pass 1.
                float fl = flash.progress + flashSpeed * argGame.getDeltaScale();
                if (fl >= 1.0f) {
                    flash.setProgress(1.0f);
                    fruitLauncher.removeAll();
                    splashEffect.reset();
                    effects.clear();
                    sliceManager.clearSlices();
                    recycleSprites();
                    game.postSignal(40);
                    phase = 3;
                    return;
                }
                flash.setProgress(fl);
                return;
            case 3:
                // Fade-out stops below 0.3, not at 0: from 1 at 0.1 per unit that takes about 7
                // delta units, and phase 4 keeps lowering progress from there.
                fl = flash.progress - flashSpeed * argGame.getDeltaScale();
                flash.setProgress(fl);
                if ((double) fl < 0.3) {
                    gameOverTip.reset();
                    phase = 4;
                    sliceManager.stopped = true;
                    return;
                }
                return;
            case 4:
                // Unlike phase 0, the wave spawner, spawnObjects and updateSprites are left out.
                // This level requests no new waves, while fruit already launched keep moving.
                hangingSign.setScore(score);
                sliceManager.update(argGame);
                background.update(argGame);
                splashEffect.update(argGame);
                fruitLauncher.update(argGame);
                effects.update(argGame);
                hangingSign.update(argGame);
                flash.setProgress(flash.progress - flashSpeed * argGame.getDeltaScale());
                // Phase 4 keeps the board moving while updateGameOver runs the end timer with event
                // 35.
                updateGameOver(argGame, 35);
                return;
            default:
                return;
        }
    }

    @Override
    public void restart() {
        super.restart();
        // Lives are reset after super.restart so the life bar shows 3 at the start of the round.
        lives = 3;
        lifeBar.setLives(lives);
        frozen = true;
    }

    /**
     * Moves hidden markers back to the pool and counts fade down on each. At 0 it sets finished,
     * so drawSprites hides the marker after one more draw.
     */
    public void updateSprites(FruitGame argGame) {
        synchronized (activeSprites) {
            Iterator<PlainSprite> sprIter = activeSprites.iterator();
            while (sprIter.hasNext()) {
                PlainSprite sprite = sprIter.next();
                if (!sprite.visible) {
                    spritePool.add(sprite);
                    sprIter.remove();
                }
                sprite.fade -= argGame.getDeltaScale();
                if (sprite.fade <= 0.0f)
                    sprite.finished = true;
            }
        }
    }

    /**
     * spawnTimer keeps the remainder over 40, so frame size causes no drift. Example: at 41.5 one
     * wave fires and 1.5 carries over. Each wave picks one of four kinds with equal odds: a random
     * layout of 4 to 6, mixed groups with an argument of 1 to 4, a random pattern with 1 or 2, or
     * the bomb schedule below.
     */
    protected void spawnObjects(FruitGame argGame) {
        int nBombs;
        spawnTimer += argGame.getDeltaScale();
        if (spawnTimer > 40) {
            spawnTimer -= 40;
            int nFruits = random.nextInt(3) + 4;
            switch (random.nextInt(4)) {
                case 0:
                    waveSpawner.spawnRandomLayout(nFruits);
                    break;
                case 1:
                    nBombs = random.nextInt(4) + 1;
                    waveSpawner.spawnMixedGroups(nBombs);
                    break;
                case 2:
                    nFruits = random.nextInt(2) + 1;
                    waveSpawner.spawnRandomPattern(nFruits);
                    break;
                case 3:
                    long elapsed = gameClock.elapsed();
                    // Up to 30000 elapsed, a single bomb is added only while fewer than 4 are
                    // visible. Between 30000 and 60000, one is added every time. After 60000,
                    // frozen is cleared for the rest of the round.
                    if (frozen) {
                        if (elapsed > 60000)
                            frozen = false;
                        else if (elapsed > 30000)
                            waveSpawner.spawnBombs(1);
                        else if (fruitLauncher.getVisibleCount() < 4)
                            waveSpawner.spawnBombs(1);
                    }
                    if (!frozen)
                        if (random.nextFloat() < Math.min(0.70f, (float) elapsed / 150000.0f)) {
                            waveSpawner.spawnBombs(2);
                            if (fruitLauncher.getVisibleCount() < 4)
                                waveSpawner.spawnBombs(1);
                        } else {
                            // Frozen is only cleared past 60000 and is reset together with the
                            // clock in restart, so the bound here is at least 1. This gives 1 bomb
                            // before 120000 and 1 or 2 after.
                            nBombs = random.nextInt(Math.min(2, (int) (elapsed / 60000))) + 1;
                            waveSpawner.spawnBombs(nBombs);
                        }
            }
        }
    }

    @Override
    public void release() {
        fruitLauncher.stopAllSounds();
        super.release();
        splashEffect.reset();
        effects.clear();
        recycleSprites();
    }

    /**
     * Builds trailPoints vertices along a random walk outward. Each point gets a random angle from
     * 0 to 360 at the current radius, starting at 0. The radius then grows by up to trailSpeed, or
     * in 30% of steps by up to 0.3 times that. Example: with trailSpeed 6 a step is up to 6 or up
     * to 1.8. The final index from putVertex is passed to setValues.
     */
    public void spawnTrail() {
        int index = 0;
        float radius = 0;
        for (int i = 0; i < trailPoints; i++) {
            float theta = 360f * random.nextFloat();
            float step = random.nextFloat() * trailSpeed;
            if (random.nextFloat() < 0.3f) {
                step = random.nextFloat() * trailSpeed * 0.3f;
            }
            index = BarGraph.putVertex(trailXY, index, radius, theta);
            radius += step;
        }
        rays.setValues(trailXY, index);
    }

    @Override
    public void pause() {
        super.pause();
        fruitLauncher.stopAllSounds();
    }

    /* BonusLevel extends FruitLevelBase */
    private float spawnInterval;
    /**
     * Drawn in phases 1 and 2. Its vertices come from spawnTrail, and its maxValue grows in step.
     */
    private BarGraph rays;
    private int trailPoints;
    private float[] trailXY;
    private float trailSpeed;
    private float trailFade;
    private float trailDrag;
    private int lives;
    private float flashSpeed;
    /**
     * maxValue at which phase 1 ends.
     */
    private float trailLength;
    private float trailMaxLength;
    private LifeBar lifeBar;
    private ScreenFlash flash;
    /**
     * Markers being shown. This queue is also the lock for both queues.
     */
    private ArrayQueue<PlainSprite> activeSprites;
    private ArrayQueue<PlainSprite> spritePool;
    /**
     * True from restart until a bomb wave sees the clock past 60000. It selects the early bomb
     * schedule.
     */
    protected boolean frozen;
    /**
     * Delta units built up toward the next 40-unit wave.
     */
    protected float spawnTimer;
    /* BonusLevel extends FruitLevelBase */
}

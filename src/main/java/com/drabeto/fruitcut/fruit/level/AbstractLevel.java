/*
 * Base scene for a page of fruits where the player picks one by cutting it. Each level borrows the
 * game's shared background, spawner, fruit manager, slice manager, splash effect and guide hand,
 * and restart or resume points the spawner and slice listeners back at itself. Each frame, step
 * grows the fruit sprites from minScale to maxScale. Once all visible ones are full size,
 * advanceState moves to state 1 and turns slicing on. A cut on a linked fruit in state 1 poses the
 * fruits and moves to state 2, and when onFruitOut finds no visible sprite with an active fruit it
 * posts lastCutId to the game and moves to -1.
 */
package com.drabeto.fruitcut.fruit.level;

import com.drabeto.fruitcut.base.GameScene;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.CompositeSprite;
import com.drabeto.fruitcut.fruit.FruitGame;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;
import com.drabeto.fruitcut.fruit.effect.Cut;
import com.drabeto.fruitcut.fruit.effect.FruitManager;
import com.drabeto.fruitcut.fruit.effect.FruitSpawner;
import com.drabeto.fruitcut.fruit.effect.Pendulum;
import com.drabeto.fruitcut.fruit.effect.ShadowEffect;
import com.drabeto.fruitcut.fruit.effect.SliceManager;
import com.drabeto.fruitcut.fruit.effect.FruitSpawner2;

public abstract class AbstractLevel extends GameScene implements FruitSpawner.FruitListener, SliceManager.SliceListener {
    protected ShadowEffect background = null;
    /**
     * Set from the cut sprite's index in onFruitTouched and sent to the game once every fruit is
     * out; stays -1 until a cut lands on one of this level's sprites.
     */
    protected int lastCutId = -1;
    /**
     * Fallback index into fruits that selectTouchedFruit uses when a press hits no fruit;
     * subclasses set it to a valid index.
     */
    protected int defaultIndex = -1;
    /**
     * Filled by subclasses, and it must be set before step, render or any listener callback runs,
     * since only releaseSprites and detachSprites check it for null.
     */
    protected CompositeSprite[] fruits = null;
    protected FruitManager effects = null;
    protected FruitSpawner fruitLauncher = null;
    /**
     * Last reported touch position, read by selectTouchedFruit on the next step.
     */
    protected float touchX = 0.0f;
    protected float touchY = 0.0f;
    public float maxScale = 1.0f;
    /**
     * The level state described above: 0 growing, 1 accepting cuts, 2 waiting, -1 page opened.
     */
    protected int state = 0;
    public float minScale = 0.3f;
    public float scaleStep = 0.07f;
    protected FruitSpawner2 splashEffect = null;
    protected Pendulum guideHand = null;
    protected SliceManager sliceManager = null;
    /**
     * Set on a press and cleared only by selectTouchedFruit in state 1, so a press made while
     * fruits are still growing is handled once cuts open.
     */
    protected boolean touchPressed = false;

    public AbstractLevel(FruitGame game, int pageIndex) {
        super(game, pageIndex);
        // These objects belong to the game and are shared with every other level built on it; this
        // level only borrows them.
        this.background = game.background;
        this.splashEffect = game.splashEffect;
        this.fruitLauncher = game.fruitLauncher;
        this.effects = game.fruitManager;
        this.sliceManager = game.sliceManager;
        this.guideHand = game.guideHand;

        state = 0;

        // Overrides the field initialisers, so fruits start at 0.2 and grow by 0.13 per unit of
        // delta up to 1.0.
        this.minScale = 0.2f;
        this.maxScale = 1.0f;
        this.scaleStep = 0.13f;
    }

    /**
     * New sprites start at minScale so that state 0 in step grows them up to maxScale.
     */
    protected CompositeSprite createFruit(int spawnType, int headFrame, int bodyFrame) {
        CompositeSprite sprite = new CompositeSprite(spawnType, game.spriteSheet, headFrame, bodyFrame);

        sprite.scale = this.minScale;

        return sprite;
    }

    /**
     * Deactivates each linked fruit and unlinks it from its sprite; restart calls it so subclasses
     * can attach fresh fruits afterwards.
     */
    protected void releaseSprites() {
        if (this.fruits != null) {
            int count = this.fruits.length;
            for (int i = 0; i < count; i++) {
                if (this.fruits[i].fruit != null) {
                    this.fruits[i].fruit.active = false;
                }

                this.fruits[i].fruit = null;
            }
        }
    }

    @Override
    public void onTouch(float tx, float ty, int action) {
        this.touchX = tx;
        this.touchY = ty;

        // Only action 0 marks a press; other actions just move the recorded touch point.
        if (action == 0) {
            this.touchPressed = true;
        }
    }

    @Override
    public void onTrailSegment(int position, float x, float y) {
    }

    /**
     * Takes a fruit of spawnType from the launcher and zeroes its speed and spin so it holds
     * still. It then links it both ways to the sprite, through info.spriteIndex and sprite.fruit,
     * and copies the sprite's position and scale.
     */
    protected void attachSprite(CompositeSprite sprite, int spawnType) {
        FruitInfo info = this.fruitLauncher.obtainFruit(spawnType);
        info.setSpeedX(0.0f);
        info.setSpeedY(0.0f);
        info.setRotationSpeed(0.0f);

        info.spriteIndex = sprite.index;
        sprite.fruit = info;

        info.setX(sprite.x);
        info.setY(sprite.y);
        info.scale = sprite.scale;
    }

    @Override
    public void render(RenderContext renderContext) {
        int count = this.fruits.length;
        for (int i = 0; i < count; i++) {
            CompositeSprite sprite = this.fruits[i];
            if (sprite.state != 2) {
                sprite.draw(renderContext);
            }
        }

        this.splashEffect.draw(renderContext);
        this.fruitLauncher.draw(renderContext);
        drawFruits(renderContext);
        this.effects.draw(renderContext);
        this.sliceManager.draw(renderContext);
        this.guideHand.draw(renderContext);
    }

    @Override
    public void onFruitTouched(FruitInfo fruit, Cut cut) {
        if (this.state != 1) {
            return;
        }

        fruit.cutScale = 1.5f;

        this.splashEffect.spawn(fruit, cut);
        this.effects.spawnFruit(fruit, cut);

        int typeId = fruit.spriteIndex;
        int idx = -1;
        int count = this.fruits.length;

        // Linear search for the sprite this fruit was linked to in attachSprite.
        for (int i = 0; i < count; i++) {
            if (this.fruits[i].index == typeId) {
                idx = i;
                break;
            }
        }

        // Pauses the hand, stops further slicing, poses the fruits and waits in state 2 for
        // onFruitOut.
        if (idx != -1) {
            this.guideHand.pause();
            this.lastCutId = typeId;
            this.sliceManager.stopped = true;
            placeFruits();
            this.state = 2;
        }
    }

    @Override
    public boolean shouldSkip(FruitInfo fruit) {
        boolean found = false;
        int count = this.fruits.length;

        for (int i = 0; i < count; i++) {
            CompositeSprite sprite = this.fruits[i];
            if (sprite.flipped && sprite.fruit == fruit) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Draws the heads of sprites not in state 2; render calls it after the launcher draw, so heads
     * are painted after the launched fruit.
     */
    public void drawFruits(RenderContext renderContext) {
        int count = this.fruits.length;
        for (int i = 0; i < count; i++) {
            CompositeSprite sprite = this.fruits[i];
            if (sprite.state != 2) {
                sprite.drawHead(renderContext);
            }
        }
    }

    @Override
    public void onFruitOut(FruitInfo fruit) {
        if (this.state != 2) {
            return;
        }

        int count = 0;
        int total = this.fruits.length;

        for (int i = 0; i < total; i++) {
            CompositeSprite sprite = this.fruits[i];
            if (sprite.visible && sprite.fruit.active) {
                count++;
            }
        }

        if (count == 0) {
            game.postSignal(this.lastCutId);
            this.state = -1;
        }
    }

    @Override
    public void step(FruitGame game) {
        selectTouchedFruit();

        int count = this.fruits.length;
        float delta = game.getDeltaScale();

        for (int i = 0; i < count; i++) {
            CompositeSprite sprite = this.fruits[i];
            if (!sprite.visible) {
                continue;
            }

            // Sprite state 0 grows until maxScale and becomes 3, full size. State 1 shrinks until
            // minScale and becomes 2, which render skips. With 0.2, 0.13 and delta 1, a sprite
            // reads 0.98 after six frames, and on the seventh reaches 1.11, which is clamped to
            // 1.0.
            switch (sprite.state) {
                case 0:
                    sprite.scale += this.scaleStep * delta;
                    if (sprite.scale >= this.maxScale) {
                        sprite.state = 3;
                        sprite.scale = this.maxScale;
                    }
                    // Only the growing case copies scale to the linked fruit; shrinking leaves
                    // fruit.scale as it was.
                    sprite.fruit.scale = sprite.scale;
                    break;
                case 1:
                    sprite.scale -= this.scaleStep * delta;
                    if (sprite.scale > this.minScale) {
                        break;
                    }
                    sprite.state = 2;
                    sprite.scale = this.minScale;
                    break;
            }

            sprite.rotation += sprite.spin * delta;

            // One 360 correction per frame keeps rotation near the range -360 to 360 without a
            // modulo.
            if (sprite.rotation > 360.0f) {
                sprite.rotation -= 360.0f;
            }

            if (sprite.rotation < -360.0f) {
                sprite.rotation += 360.0f;
            }
        }

        this.splashEffect.update(game);
        this.fruitLauncher.update(game);
        this.effects.update(game);
        this.sliceManager.update(game);

        // Runs before guideHand.update, so a guideHand restart made in state 0→1 is followed by this
        // frame's guideHand update.
        advanceState();
        this.guideHand.update(game);
    }

    @Override
    public void restart() {
        this.guideHand.resume();
        this.sliceManager.stopped = true;
        this.sliceManager.inputBlocked = false;
        this.fruitLauncher.setListener(this);
        this.sliceManager.setListener(this);
        this.splashEffect.reset();
        this.effects.clear();
        releaseSprites();
    }

    @Override
    public void resume() {
        super.resume();
        // Listeners are re-registered after super.resume so this level still receives spawner
        // and slice events.
        this.fruitLauncher.setListener(this);
        this.sliceManager.setListener(this);
    }

    @Override
    public void release() {
        this.guideHand.release();
        detachSprites();
        this.fruitLauncher.recycleDead();
        this.sliceManager.stopped = false;
        this.sliceManager.inputBlocked = false;
    }

    protected void detachSprites() {
        if (this.fruits != null) {
            int count = this.fruits.length;
            for (int i = 0; i < count; i++) {
                CompositeSprite sprite = this.fruits[i];
                if (sprite.fruit != null) {
                    sprite.fruit.active = false;
                }

                sprite.fruit = null;
            }
        }
    }

    /**
     * Only sprite scale and state are reset. fruit.scale catches up on the first growth tick in
     * step.
     */
    public void resetFruits() {
        int count = this.fruits.length;
        for (int i = 0; i < count; i++) {
            CompositeSprite sprite = this.fruits[i];
            sprite.scale = this.minScale;
            sprite.state = 0;
        }
    }

    /**
     * Puts each visible sprite's fruit at the sprite's pivot and angle and activates the sprite,
     * so every visible sprite needs a linked fruit here.
     */
    public void placeFruits() {
        int count = this.fruits.length;
        for (int i = 0; i < count; i++) {
            CompositeSprite sprite = this.fruits[i];
            if (sprite.visible) {
                sprite.fruit.setPose(sprite.pivotX, sprite.pivotY, sprite.angle);
                sprite.activate();
            }
        }
    }

    /**
     * Moves the guide hand to the first non-flipped fruit within 70 units of the press on both
     * axes, or to fruits[defaultIndex] when none is hit, and consumes the press. A press 60 right
     * of and 80 above a sprite misses it, because 80 is not under 70.
     */
    public void selectTouchedFruit() {
        if (!this.touchPressed || this.state != 1) {
            return;
        }

        int selected = this.defaultIndex;
        int count = this.fruits.length;

        for (int i = 0; i < count; i++) {
            CompositeSprite sprite = this.fruits[i];
            if (!sprite.flipped && Math.abs(this.touchX - sprite.x) < 70.0f && Math.abs(this.touchY - sprite.y) < 70.0f) {
                selected = i;
                break;
            }
        }

        this.touchPressed = false;
        this.guideHand.setPosition(this.fruits[selected].x, this.fruits[selected].y);
        this.guideHand.reset();
    }

    /**
     * Only state 0 moves on here; 1 to 2 happens in onFruitTouched and 2 to -1 in onFruitOut.
     */
    protected void advanceState() {
        switch (this.state) {
            case 0:
                // Waits until every visible fruit has grown to full size
                boolean ready = true;
                int count = this.fruits.length;

                for (int i = 0; i < count; i++) {
                    CompositeSprite sprite = this.fruits[i];
                    if (sprite.visible && sprite.state != 3) {
                        ready = false;
                        break;
                    }
                }

                // All visible sprites are at full size, so cuts are enabled and the slice manager
                // starts.
                if (ready) {
                    this.state = 1;
                    onLevelStart();
                    this.guideHand.reset();
                    this.sliceManager.stopped = false;
                    break;
                }
                break;
        }
    }

    /**
     * Hook called once when state 0 becomes 1, before the guide hand resets and slicing starts; it
     * does nothing by default.
     */
    protected void onLevelStart() {
    }
}

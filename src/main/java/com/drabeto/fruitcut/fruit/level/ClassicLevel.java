/*
 * Three-fruit page drawn over the shared background and a base sprite, with the right fruit a
 * MultiSprite that animates only while cuts are open. The constructor lays out the sprites and
 * fills fruits. restart links them to spawn types 0, 9 and 3 after the base restart unlinks them,
 * resets growth and returns to state 0. When growth ends, the base class calls onLevelStart, which
 * starts the right fruit's effect only if the activity reports hasFeature.
 */
package com.drabeto.fruitcut.fruit.level;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.BufferedSprite;
import com.drabeto.fruitcut.sprite.CompositeSprite;
import com.drabeto.fruitcut.base.sprite.MultiSprite;
import com.drabeto.fruitcut.fruit.Data_GameActivity;
import com.drabeto.fruitcut.fruit.FruitGame;

public class ClassicLevel extends AbstractLevel {
    /**
     * Centre fruit position; the side fruits are placed relative to it.
     */
    private float centerX = 0.0F;
    private float centerY = -90.0F;
    protected CompositeSprite leftFruit = null;
    protected BufferedSprite base = null;
    protected MultiSprite rightFruit = null;
    protected CompositeSprite centerFruit = null;
    private Data_GameActivity activity;

    public ClassicLevel(FruitGame game, Data_GameActivity activity2, int pageIndex2) {
        super(game, pageIndex2);

        this.activity = activity2;

        // Drawn at (0, 40) beneath the fruits by render.
        this.base = new BufferedSprite(game.spriteSheet, 131);
        this.base.setPosition(0.0f, 40.0f);

        this.leftFruit = createFruit(17, 117, 128);
        this.leftFruit.scaleFactor = 0.95f;
        // The side fruits sit 150 to each side of the centre fruit and 44 above its y of -90, at y
        // -46.
        this.leftFruit.setPosition(this.centerX - 150.0f, this.centerY + 44.0f);
        this.leftFruit.setHeadPose(0.0f, -25.0f, -20.0f);
        this.leftFruit.setAnchor(-3.0f, 20.0f, -2.2f);
        this.leftFruit.spin = 2.0f;

        this.centerFruit = createFruit(18, 116, 136);
        this.centerFruit.setPosition(this.centerX, this.centerY);
        this.centerFruit.setHeadPose(0.0f, -38.0f, 0.0f);
        this.centerFruit.setAnchor(4.0f, 25.0f, -2.2f);
        this.centerFruit.spin = -2.0f;

        // Takes two head frames and a body frame; it is stored in the CompositeSprite array, so
        // MultiSprite is a CompositeSprite subtype.
        this.rightFruit = createWideFruit(19, 115, 133, 134);
        this.rightFruit.scaleFactor = 1.2f;
        // Mirrors the left fruit, at x 150 and y -46.
        this.rightFruit.setPosition(this.centerX + 150.0f, this.centerY + 44.0f);
        this.rightFruit.setHeadPose(0.0f, -32.0f, 20.0f);
        this.rightFruit.setAnchor(3.5f, 18.0f, -2.2f);
        this.rightFruit.spin = 2.0f;

        this.fruits = new CompositeSprite[]{this.leftFruit, this.centerFruit, this.rightFruit};
        // Index 1 is centerFruit, the same fruit the guide hand starts on in restart.
        this.defaultIndex = 1;
        this.state = 0;
    }

    /**
     * Same start scale rule as createFruit, so the right fruit grows from minScale like the
     * others.
     */
    private MultiSprite createWideFruit(int spawnType, int frame1, int frame2, int bodyFrame) {
        MultiSprite sprite = new MultiSprite(spawnType, game.spriteSheet, frame1, frame2, bodyFrame);

        sprite.scale = this.minScale;

        return sprite;
    }

    @Override
    public void render(RenderContext renderContext) {
        this.background.draw(renderContext);
        this.base.draw(renderContext);
        super.render(renderContext);
    }

    @Override
    public void step(FruitGame game) {
        super.step(game);
        // Checked after super.step, so on the frame growth finishes and advanceState sets state 1,
        // the right fruit already animates.
        if (this.state == 1) {
            this.rightFruit.animate(game);
        }
    }

    @Override
    public void restart() {
        // super.restart goes first because it unlinks fruits. Attaching before it would be undone.
        super.restart();
        this.guideHand.setPosition(this.centerFruit.x, this.centerFruit.y);

        // The linked fruit's spriteIndex is what ties a later cut back to the sprite in
        // onFruitTouched.
        attachSprite(this.leftFruit, 0);
        attachSprite(this.centerFruit, 9);
        attachSprite(this.rightFruit, 3);

        // Resetting after attaching puts sprite scale back at minScale and state 0; the linked
        // fruits took the sprite scale in attachSprite.
        resetFruits();
        this.state = 0;
    }

    @Override
    protected void onLevelStart() {
        if (this.activity.hasFeature()) {
            this.rightFruit.startEffect();
        }
    }
}

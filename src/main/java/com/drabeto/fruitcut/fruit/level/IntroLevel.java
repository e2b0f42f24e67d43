/*
 * Title page with a logo, a backdrop and four fruits to cut. It is built on the shared level flow
 * and does not override step or onLevelStart. restart links the sprites to spawn types 3, 5, 0 and
 * 2 after the base restart unlinks them, then resets growth and returns to state 0.
 */
package com.drabeto.fruitcut.fruit.level;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.BoxQuad;
import com.drabeto.fruitcut.sprite.BufferedSprite;
import com.drabeto.fruitcut.sprite.CompositeSprite;
import com.drabeto.fruitcut.fruit.FruitConstants;
import com.drabeto.fruitcut.fruit.FruitGame;

public class IntroLevel extends AbstractLevel {
    /**
     * Layout origin for the fruits, which sit at x -79, 19, 77 and 161, the same left-to-right
     * order as in fruits.
     */
    private float startX = -89.0f;
    private float startY = 0.0f;
    private CompositeSprite firstFruit = null;
    private BufferedSprite logo = null;
    /**
     * Declared as BoxQuad but built as a BufferedSprite, so BufferedSprite is a BoxQuad subtype.
     */
    private BoxQuad backdrop = null;
    private CompositeSprite secondFruit = null;
    private CompositeSprite thirdFruit = null;
    private CompositeSprite fourthFruit = null;

    public IntroLevel(FruitGame game, int pageIndex) {
        super(game, pageIndex);
        this.logo = new BufferedSprite(game.spriteSheet, 151);
        this.logo.setPivot(0.0f, 0.0f);
        // Pivot (0,0) places the logo's corner 5 units left of the screen's left edge, at the bottom
        // edge.
        this.logo.setPosition((-FruitConstants.screenWidth / 2) + -5.0f, -FruitConstants.screenHeight / 2);
        this.backdrop = new BufferedSprite(game.spriteSheet, 132);
        this.backdrop.setPosition(0.0f, 80.0f);
        this.firstFruit = createFruit(81, 115, 119);
        this.firstFruit.scaleFactor = 1.2f;
        // At -89 + 10 this gives (-79, 0), the leftmost fruit and the guide hand's start point.
        this.firstFruit.setPosition(this.startX + 10.0f, this.startY);
        this.firstFruit.setHeadPose(0.0f, -32.0f, -20.0f);
        this.firstFruit.setAnchor(-3.0f, 20.0f, -2.2f);
        this.firstFruit.spin = 2.0f;
        this.fourthFruit = createFruit(82, 116, 158);
        // At (19, -93) this is the lowest of the four, and it is second in fruits.
        this.fourthFruit.setPosition(this.startX + 108.0f, this.startY - 93.0f);
        this.fourthFruit.setHeadPose(0.0f, -38.0f, 0.0f);
        this.fourthFruit.setAnchor(4.0f, 25.0f, -2.2f);
        this.fourthFruit.spin = -2.0f;
        this.secondFruit = createFruit(83, 118, 142);
        this.secondFruit.scaleFactor = 1.1f;
        this.secondFruit.setPosition(this.startX + 166.0f, this.startY + 20.0f);
        this.secondFruit.setHeadPose(0.0f, -30.0f, 10.0f);
        this.secondFruit.setAnchor(3.5f, 18.0f, -2.2f);
        this.secondFruit.spin = 2.0f;
        // Keeping flipped false leaves these fruits selectable in selectTouchedFruit and not
        // skipped by shouldSkip.
        this.secondFruit.flipped = false;
        this.thirdFruit = createFruit(79, 117, 140);
        this.thirdFruit.scaleFactor = 1.1f;
        this.thirdFruit.setPosition(this.startX + 250.0f, this.startY - 75.0f);
        this.thirdFruit.setHeadPose(0.0f, -30.0f, 20.0f);
        this.thirdFruit.setAnchor(3.5f, 18.0f, -2.2f);
        this.thirdFruit.spin = 2.0f;
        this.thirdFruit.flipped = false;
        // Index 0 is firstFruit, the same fruit the guide hand starts on in restart.
        this.defaultIndex = 0;
        this.fruits = new CompositeSprite[]{this.firstFruit, this.fourthFruit, this.secondFruit, this.thirdFruit};
    }

    @Override
    public void render(RenderContext renderContext) {
        // Background, logo and backdrop go beneath the fruits and effects drawn by super.render.
        this.background.draw(renderContext);
        this.logo.draw(renderContext);
        this.backdrop.draw(renderContext);
        super.render(renderContext);
    }

    @Override
    public void restart() {
        super.restart();
        this.guideHand.setPosition(this.firstFruit.x, this.firstFruit.y);

        // Must follow super.restart, which unlinks every sprite's fruit.
        attachSprite(this.firstFruit, 3);
        attachSprite(this.fourthFruit, 5);
        attachSprite(this.secondFruit, 0);
        attachSprite(this.thirdFruit, 2);

        resetFruits();
        this.state = 0;
    }
}

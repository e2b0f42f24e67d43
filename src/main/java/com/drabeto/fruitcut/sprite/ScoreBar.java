/*
 * Draws a score panel made of a background, one of two slot icons, a numeric counter and an
 * optional marker, all in the bar's local space under one translate and scale. The constructor
 * places each part from base coordinates and percentOf. setProgress updates the counter and moves
 * the marker just past the counter's width.
 */
package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;
import com.drabeto.fruitcut.engine.sprite.number.NumberDisplay;

import javax.microedition.khronos.opengles.GL10;

public class ScoreBar
        extends BaseSprite
{
    protected BufferedSprite background = null;
    protected NumberDisplay counter = null;
    private BufferedSprite marker = null;
    private BufferedSprite leftSlot;
    private BufferedSprite rightSlot;
    private float slotStartX = 105.0F;
    private float slotY = 54.0F;
    private float markerBaseX = 95.0F;
    private float markerBaseY = 52.0F;

    public ScoreBar(FruitSpriteSheet spriteSheet)
    {
        this.background = new BufferedSprite(spriteSheet, 124);

        background.setPosition(0.0F, 0.0F);
        background.setPivot(0.0F, 0.0F);

        this.counter = new NumberDisplay(spriteSheet.getRegion(137), -1.5F, 12);
        // percentOf(105, 80) is 84, so the counter's left edge sits at x = 189, vertically
        // centered on y = 54.
        counter.setPosition(this.slotStartX + percentOf(this.slotStartX, 80), this.slotY);
        counter.setPivot(0.0F, -0.5F);

        // Only one of the two slots is drawn
        this.rightSlot = new BufferedSprite(spriteSheet, 147);
        // A pivot of (-1, -0.5) puts the sprite's right edge at its x; the right slot's x is 95 +
        // 47.5 = 142.5 and the left slot's is 95.
        rightSlot.setPosition(this.slotStartX - 10.0F + percentOf(this.slotStartX - 10.0F, 50), this.slotY);
        rightSlot.setPivot(-1.0F, -0.5F);

        this.leftSlot = new BufferedSprite(spriteSheet, 150);
        leftSlot.setPosition(this.slotStartX - 10.0F, this.slotY);
        leftSlot.setPivot(-1.0F, -0.5F);

        this.marker = new BufferedSprite(spriteSheet, 135);
        marker.setPosition(this.markerBaseX + percentOf(this.markerBaseX, 80), this.markerBaseY + percentOf(this.markerBaseY, 80));
        marker.setPivot(0.0F, -0.5F);
    }

    public float percentOf(float _baseValue, int _percentage) {
        return _percentage * _baseValue / 100.0F;
    }

    public void setProgress(int _value)
    {
        this.counter.setValue(_value);
        // Replaces the marker position set by the constructor with the base x plus the counter's
        // width, at y = 52.
        this.marker.setPosition(this.markerBaseX + this.counter.getWidth(), this.markerBaseY);
    }

    public void drawBar(RenderContext painter, boolean _showProgress, int _slot)
    {
        GL10 g = painter.gl;
        g.glPushMatrix();
        g.glTranslatef(this.x, this.y, 0.0F);
        if (this.scale != 1.0F) {
            g.glScalef(this.scale, this.scale, this.scale);
        }
        this.background.draw(painter);

        // Id 79 selects the left slot; any other value draws the right one.
        if (_slot == 79)
            this.leftSlot.draw(painter);
        else
            this.rightSlot.draw(painter);

        this.counter.draw(painter);
        if(_showProgress){
            this.marker.draw(painter);
        }
        g.glPopMatrix();
    }
}

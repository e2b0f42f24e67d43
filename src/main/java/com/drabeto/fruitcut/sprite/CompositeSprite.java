/*
 * Draws a fruit as two sprites from one sheet, a body and a head, each in its own call with its
 * own transform. draw places the body at (x, y) with scale times scaleFactor and with rotation.
 * drawHead uses plain scale, rotation2 and the offsetX2/offsetY2 shift, and the head's own
 * position comes from setHeadPose.
 */
package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;

import javax.microedition.khronos.opengles.GL10;

public class CompositeSprite
		extends BaseSprite
{
	public int index;
	public BufferedSprite body;
	public float pivotX;      // The anchor position
	public float pivotY;

	public float angle;          // The angle of the anchor
    public float scaleFactor;    // Extra scaling applied when drawing the body
    public boolean flipped;
	public BufferedSprite head;
	public FruitInfo fruit;        // Info about this fruit, for special behavior
	public float spin;

	public int state;
	public float rotation2;
	public float offsetX2;
	public float offsetY2;

	public CompositeSprite(int _index, FruitSpriteSheet _spriteSheet, int _bodyIndex, int _headIndex)
	{
		this.angle = 0.0F;
		this.scaleFactor = 1.0F;
		this.flipped = false;

		this.fruit = null;
		this.spin = 0.0F;
		// state starts at 2 and activate sets it to 1; nothing here reads it.
		this.state = 2;
		this.rotation2 = 0.0F;
		this.offsetX2 = 0.0F;
		this.offsetY2 = 0.0F;

		this.index = _index;
		this.body = new BufferedSprite(_spriteSheet, _bodyIndex);
		this.head = new BufferedSprite(_spriteSheet, _headIndex);
	}

	public void activate()
	{
		this.state = 1;
	}

	public void setHeadPose(float _x, float _y, float _rotation)
	{
		this.head.setPosition(_x, _y);
		// The rotation goes to rotation2, which drawHead applies around the composite's (x, y)
		// before the head's own transform.
		this.rotation2 = _rotation;
	}

	public void draw(RenderContext painter)
	{
        if (!visible) {
            return;
        }

        GL10 g = painter.gl;
        g.glPushMatrix();

        g.glTranslatef(this.x, this.y, 0.0F);

        // Example: scale 2 with scaleFactor 0.5 gives 1, so glScalef is skipped.
        float _scale = this.scale * this.scaleFactor;
        if (_scale != 1.0F) {
            g.glScalef(_scale, _scale, _scale);
        }
        if (this.rotation != 0.0F) {
            g.glRotatef(this.rotation, 0.0F, 0.0F, 1.0F);
        }

		this.body.draw(painter);

		g.glPopMatrix();

	}

	public void setAnchor(float _x, float _y, float a)
	{
		this.pivotX = _x;
		this.pivotY = _y;
		this.angle = a;
	}

	public void drawHead(RenderContext painter)
	{
        if (!visible) {
            return;
        }

        GL10 g = painter.gl;
        g.glPushMatrix();

        g.glTranslatef(this.x, this.y, 0.0F);

        if (this.scale != 1.0F) {
            g.glScalef(this.scale, this.scale, this.scale);
        }
        if (this.rotation2 != 0.0F) {
            g.glRotatef(this.rotation2, 0.0F, 0.0F, 1.0F);
        }
        // Applied after rotation2, so this shift turns with the head.
        g.glTranslatef(this.offsetX2, this.offsetY2, 0.0F);

        this.head.draw(painter);
        g.glPopMatrix();
	}
}

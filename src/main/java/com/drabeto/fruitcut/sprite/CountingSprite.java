/*
 * Shows a row of glyphs for a level's slot ids and keeps a tally of how many of each id are still
 * expected. setSlots copies the ids, maps each one through FruitConstants.shuffleOrder to the
 * glyph shown, and counts them per id. takeSlot spends one count, resetCounts rebuilds the tally
 * from the stored ids, and isFull and isEmpty report on it.
 */
package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.fruit.FruitConstants;
import com.drabeto.fruitcut.engine.sprite.number.CountedSprite;

import javax.microedition.khronos.opengles.GL10;

public class CountingSprite
        extends CountedSprite
{
    public int level;

	public int[] values = null;

	private int totalCount;
	private int remaining;
	private int overflow;

	private int[] slotCounts;
	private int[] slotIds;

    public float yOffset = 0.0F;

    public CountingSprite(TextureRegion _textureRegion, float _spacing, int _maxCount)
    {
        super(_textureRegion, _spacing, _maxCount);

		this.values = new int[_maxCount];
		this.slotCounts = new int[10];
		// Slot ids must lie in 0..9 for slotCounts, and a level may hold at most 5 ids and no more
		// than _maxCount, or the copies in setSlots overflow.
		this.slotIds = new int[5];
	}

    @Override
    public void draw(RenderContext painter)
    {
        GL10 g = painter.gl;

        painter.bindTexture(this.glyphRegion);
        g.glPushMatrix();
        g.glTranslatef(this.x, this.y, this.z);
        if (this.scale != 1.0F) {
            g.glScalef(this.scale, this.scale, this.scale);
        }
        g.glTranslatef(this.offsetX, this.offsetY, 0.0F);

        g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.glyphVertexBuffer);
        g.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.glyphIndexBuffer);
        g.glPopMatrix();
    }

	public void setSlots(int[] _EnemySlots, int _startIndex, int _levelSize, int _level)
    {
        this.level = _level;

        // The saved ids let resetCounts rebuild the tally without the caller's array.
        System.arraycopy(_EnemySlots, _startIndex, slotIds, 0, _levelSize);

        this.totalCount = _levelSize;
        this.remaining = _levelSize;
        this.overflow = 0;

        for (int i = 0; i < slotCounts.length; ++i) {
            slotCounts[i] = 0;
        }

        for (int i = 0; i < _levelSize; ++i) {
            int slot = _EnemySlots[(i + _startIndex)];
            values[i] = FruitConstants.shuffleOrder[slot];
            ++slotCounts[slot];
        }

        setGlyphs(values, 0, _levelSize);
        setPivot(pivotFactorX, pivotFactorY);
    }

	/**
	 * Returns the internal array, so changes the caller makes alter what resetCounts rebuilds.
	 */
	public int[] getSlotIds() {
		return this.slotIds;
	}

	// Draws the sprite shifted vertically by yOffset
	public void drawLowered(RenderContext painter)
	{
		GL10 g = painter.gl;

		painter.bindTexture(this.glyphRegion);
		g.glPushMatrix();
		// Same as draw except for the vertical yOffset shift; neither method checks visible.
		g.glTranslatef(this.x, this.y + this.yOffset, this.z);
		if (this.scale != 1.0F) {
			g.glScalef(this.scale, this.scale, this.scale);
		}
		g.glTranslatef(this.offsetX, this.offsetY, 0.0F);

		g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.glyphVertexBuffer);
		g.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.glyphIndexBuffer);
		g.glPopMatrix();
	}

    public boolean takeSlot(int _slot) {

        boolean result = false;

        // Example with ids {3, 3, 7}: two takeSlot(3) calls return true and leave remaining at 1;
        // a third drops the count to -1, adds an overflow and returns false. Counts stay negative
        // until resetCounts.
        slotCounts[_slot] = (this.slotCounts[_slot] - 1);

        if (this.slotCounts[_slot] < 0)
        {
            ++this.overflow;
            result = false;
        }
        else
        {
            this.remaining -= 1;
            result = true;
        }

        return result;
    }

    public void resetCounts()
    {
        // Nothing has been taken or overflowed, so the tally already matches the ids.
        if ((this.overflow <= 0) && (this.remaining >= this.totalCount)) {
            return;
        }

        for (int i = 0; i < this.slotCounts.length; ++i) {
            this.slotCounts[i] = 0;
        }

        for (int i = 0; i < this.totalCount; ++i)
        {
            int slot = this.slotIds[i];
            slotCounts[slot] += 1;
        }

        this.remaining = this.totalCount;
        this.overflow = 0;
    }

    public boolean isFull(){
        return (this.remaining == this.totalCount) && (this.overflow == 0);
    }

    public int getTotal(){
        return this.totalCount;
    }

	public boolean isEmpty() {
		return (this.remaining == 0) && (this.overflow == 0);
	}
}

/*
 * Holds a textured rectangle as plain float arrays for four corners and their texture coordinates,
 * for the sprite classes that fill GPU buffers from them. setSize writes corner positions and
 * setTarget writes texture coordinates from a region, and both mark the quad dirty. draw calls the
 * prepare hook, binds the region's texture and draws the six indices as two triangles. Pivot
 * offsets are computed from the current width and height, so setPivot has to follow setSize to
 * take effect.
 */
package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.engine.util.BufferUtils;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.a.texture.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public abstract class BoxQuad
        extends TexturedQuad
{
    /**
     * Three floats per corner; after setSize the corners are (0,h), (0,0), (w,0), (w,h), so
     * indices 0-1-3 and 1-2-3 cover the whole rectangle.
     */
    public float[] vertexCoords = null;  // The vertex array, 4 vertices
    public float[] texCoords = null;    // The texture array
    protected float targetWidth = 0.0F;   // U extent of the TextureRegion
    protected float targetHeight = 0.0F;   // V extent of the TextureRegion

    protected static short[] quadIndices = null; // A static set of vertex indexes for 2 triangles
    static
    {
        quadIndices = new short[] { 0, 1, 3, 1, 2, 3 };
    }

    protected static float[] quadTexCoords = {0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F};

    protected static float[] whiteColors = {1.0F, 1.0F, 1.0F, 1.0F,
            1.0F, 1.0F, 1.0F, 1.0F,
            1.0F, 1.0F, 1.0F, 1.0F,
            1.0F, 1.0F, 1.0F, 1.0F };

    public BoxQuad()
    {
        this.vertexCoords = new float[12];
        this.texCoords = new float[8];
        this.indexCount = 6;
    }

    public void allocateBuffers(int numSprites)
    {
        // Bytes per sprite: 4 corners × 8 bytes (two floats) of texture coordinates, 4 × 12 bytes
        // (three floats) of positions, and 6 indices × 2 bytes (shorts).
        this.texCoordBuffer = BufferUtils.newByteBuffer(numSprites * 4 * 8);
        this.vertexBuffer = BufferUtils.newByteBuffer(numSprites * 4 * 12);
        this.indices = BufferUtils.newByteBuffer(numSprites * 6 * 2);
    }

    public void setTarget(TextureRegion textureRegion)
    {
        this.target = textureRegion;

        this.targetWidth = textureRegion.uScale;
        this.targetHeight = textureRegion.vScale;

        setTexCoordU(0.0F, this.targetWidth);
        setTexCoordV(0.0F, this.targetHeight);

        this.dirty = true;
    }

    @Override
    public void draw(RenderContext painter)
    {
        if (!this.visible) {
            return;
        }

        prepare();

        GL10 g = painter.gl;
        boolean blended = false;
        if (this.alpha != 1.0F) {
            blended = true;
            // Alpha goes into all four channels, scaling color along with opacity; white is
            // restored after drawing so later draws are unaffected.
            g.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);
        }

        painter.bindTexture(this.target);

        g.glPushMatrix();
        // The pivot offset is applied last, so it is scaled and rotated with the sprite, and
        // rotation turns around (x, y).
        g.glTranslatef(this.x, this.y, this.z);
        if (this.scale != 1.0F) {
            g.glScalef(this.scale, this.scale, this.scale);
        }
        if (this.rotation != 0.0F) {
            g.glRotatef(this.rotation, 0.0F, 0.0F, 1.0F);
        }
        g.glTranslatef(this.offsetX, this.offsetY, 0.0F);

        g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        g.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indices);
        g.glPopMatrix();

        if (blended) {
            g.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    public void allocateDefaultBuffers(){
        this.texCoordBuffer = BufferUtils.newByteBuffer(4 * 8);
        this.vertexBuffer = BufferUtils.newByteBuffer(4 * 12);
        this.indices = BufferUtils.newByteBuffer(6 * 2);
    }

    // Center around the pivot for drawing
    public void centerPivot() {
        setPivot(-0.5F, -0.5F);
    }

    public void setPivot(float percentageX, float percentageY)
    {
        // Example: a 64×32 quad given centerPivot gets offset (-32, -16), which centers it on (x,
        // y).
        this.offsetX = (this.width * percentageX);
        this.offsetY = (this.height * percentageY);
    }

    public void resetPivot() {
        setPivot(0.0F, 0.0F);
    }

    protected void setVertexY(float top, float bottom)
    {
        // Update y-coordinate of vertices
        this.vertexCoords[10] = top;
        this.vertexCoords[1] = top;
        this.vertexCoords[7] = bottom;
        this.vertexCoords[4] = bottom;
    }

    protected void prepare(){
        // Hook for subclasses to refresh their buffers before drawing
    }

    protected void setVertexX(float vertexLeft, float vertexRight)
    {
        // Update x-coordinate of vertices
        this.vertexCoords[3] = vertexLeft; this.vertexCoords[0] = vertexLeft;
        this.vertexCoords[9] = vertexRight; this.vertexCoords[6] = vertexRight;
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    /**
     * Corners 0 and 1 take left and corners 2 and 3 take right, matching the x layout written by
     * setVertexX.
     */
    protected void setTexCoordU(float left, float right)
    {
        // Update u-coordinate of texture data
        this.texCoords[2] = left; this.texCoords[0] = left;
        this.texCoords[6] = right; this.texCoords[4] = right;
    }

    @Override
    public float getHeight(){
        return this.height;
    }

    /**
     * Corners 0 and 3 (the top edge, y = h) take vTop and corners 1 and 2 take vBottom, so
     * setTarget maps v = 0 to the top edge.
     */
    protected void setTexCoordV(float vTop, float vBottom)
    {
        // Update v-coordinate of texture data
        this.texCoords[7] = vTop;
        this.texCoords[1] = vTop;
        this.texCoords[5] = vBottom;
        this.texCoords[3] = vBottom;
    }

    public void setSize(float w, float h)
    {
        this.width = w;
        this.height = h;

        setVertexX(0.0F, w);
        setVertexY(h, 0.0F);

        // Force buffer refresh
        this.dirty = true;
    }
}

/*
 * Holds the vertex, texture-coordinate and index buffers for one textured mesh and draws them as
 * triangles with the mesh's texture bound. The draw is wrapped in a matrix push and pop.
 */
package com.drabeto.fruitcut.graphics.mesh;

import com.drabeto.fruitcut.base.render.RenderContext;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Mesh{
 
	protected boolean visible = true;
	protected short[] indices = null;
	protected int indexCount = 0;
	protected int drawMode = 0;
	protected ShortBuffer indexBuffer= null;
	
	protected FloatBuffer colorBuffer = null;
	
	protected int textureId = 0;
	

	protected float[] texCoordArray = null;
	protected FloatBuffer texCoordBuffer = null;
	
	
	protected int vertexCount = 0;
	protected float[] vertexArray = null;
	protected short nextVertex	  = 0;
	protected FloatBuffer vertexBuffer = null;
	
	
	public void draw(RenderContext rContext){
		GL10 gl_c = rContext.gl;
		
		rContext.bindTexture(textureId);
		
		gl_c.glPushMatrix();

		gl_c.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		
		
		gl_c.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		// The count is the index buffer's full capacity, so every slot must hold a valid vertex
		// index; TrailMesh draws only indexCount instead.
		gl_c.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer);
		
		
		gl_c.glPopMatrix();
	}

}

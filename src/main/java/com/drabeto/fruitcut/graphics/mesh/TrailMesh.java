/*
 * Builds a ribbon-shaped trail out of triangles in plain arrays, then copies them into buffers for
 * drawing. After reset, addSegment must come first, because it sets the previous upper and lower
 * vertices that appendSegment and addPoint join onto. upload must run after the geometry is built
 * and before draw, which renders only the indices added since the last reset.
 */
package com.drabeto.fruitcut.graphics.mesh;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.base.math.AngleUtils;
import com.drabeto.fruitcut.engine.util.BufferUtils;

import javax.microedition.khronos.opengles.GL10;

public class TrailMesh extends Mesh{

	protected float angle = 0.0f;
	protected short previousLower = -1;
	protected int capacity = -1;
	protected short previousUpper = -1;
	
	/**
	 * Capacities below 8 become 8. Callers must keep vertices at or below capacity and indices at
	 * or below 3*capacity between resets.
	 */
	public TrailMesh(int textureId, int capacity) {
		
		if(capacity <8){
			capacity = 8;
		}
		
		this.textureId = textureId;
		
		
		vertexBuffer = BufferUtils.newFloatBuffer(capacity*3);
		vertexBuffer.position(0);
		
		texCoordBuffer = BufferUtils.newFloatBuffer(capacity*2);
		texCoordBuffer.position(0);
		
		indexBuffer = BufferUtils.createShortBuffer(3*capacity);
		indexBuffer.position(0);		
		
		 vertexArray = new float[capacity*3];
		 texCoordArray = new float[capacity*2];
		indices = new short[3*capacity];
		
		
		this.capacity = capacity;
		
		
	}
	

	// Returns the index of the added vertex.
	public short addVertex(float x, float y, float z, float u, float v){
		
		// nextVertex and vertexCount rise together and are zeroed together, so both arrays stay in
		// step.
		int top = nextVertex*3;
		vertexArray[top++] = x;
		vertexArray[top++] = y;
		vertexArray[top++] = z;
		
		top = vertexCount*2;
		texCoordArray[top++] = u;
		texCoordArray[top++] = v;
		
		vertexCount++;
		return nextVertex++;
		
	}
	
	public void reset() {
		previousUpper = -1;
		previousLower = -1;
		angle = 0.f;
		vertexCount= 0;
		nextVertex=0;
		indexCount = 0;
	}
	

	/**
	 * Adds one centre vertex and closes the last pair into a tip, without updating the previous
	 * pair.
	 */
	public void addPoint(float x, float y, float v) {
		short upper	 = addVertex(x, y, 0.f, 0.5f, v);		
		addTriangle(previousUpper, upper, previousLower);
	}
	
	public void addSegment(float x, float y, float angle, float width, float length, float v) {		
		float cosa = (float) Math.cos(angle);
		float sina = (float) Math.sin(angle);
		// At (0,0) with angle 0, width 1 and length 2, this gives origin (0,-2), upper (1,0) and
		// lower (-1,0).
		short lower = addVertex(x- -sina*length, y- cosa*length, 0.f, 0.5f, 0.f);
		short upper, origin = lower;
		
		float dx = width*cosa;
		float dy = width*sina;
		
		upper = addVertex(x+dx, y+dy, 0.f, 1.f, v);
		lower = addVertex(x-dx, y-dy, 0.f, 0.f, v);
		

		addTriangle(origin, upper, lower);
		
		
		previousUpper = upper;		
		previousLower = lower;
		
		this.angle = angle;

	}
	
	public void setTextureId(int textureId){
		this.textureId = textureId;
	}
	
	@Override
	public void draw(RenderContext rContext){
		GL10 gl_c = rContext.gl;
		
		rContext.bindTexture(textureId);
		
		gl_c.glPushMatrix();

		gl_c.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		
		
		gl_c.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl_c.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		
		
		gl_c.glPopMatrix();
		
	}
	
	public void addTriangle(short a, short b, short c){
		
		indices[indexCount]   = a;
		indices[indexCount+1] = b;
		indices[indexCount+2] = c;
		indexCount += 3;
		
	}
	
	/**
	 * Each put starts at position 0 after the previous rewind, so every upload overwrites the data
	 * from the start.
	 */
	public void upload() {
		vertexBuffer.put(vertexArray, 0, nextVertex*3);				
		vertexBuffer.position(0);
		
		texCoordBuffer.put(texCoordArray, 0, vertexCount*2);				
		texCoordBuffer.position(0);
		
		indexBuffer.put(indices, 0, indexCount);
		indexBuffer.position(0);
	}
	
	public void appendSegment(float x, float y, float angle, float length, float v) {
		float dx		= length*((float) Math.cos(angle));
		float dy		= length*((float)Math.sin(angle));
		
		short upper		= addVertex(x+dx, y+dy, 0.f, 1.f, v);
		short lower		= addVertex(x-dx, y-dy, 0.f, 0.f, v);
		
		// Past a quarter turn, the new upper lies on the old lower's side, so the quad between the
		// pairs is split the other way.
		if(Math.abs(AngleUtils.angleDiff(this.angle, angle))>Math.PI/2) {
			addTriangle(previousLower, upper, previousUpper);			
			addTriangle(previousUpper, upper, lower);
		}
		else{
			addTriangle(previousUpper, upper, previousLower);			
			addTriangle(previousLower, upper, lower);
		}
		
		previousLower = lower;		
		previousUpper = upper;
		this.angle = angle;
	}

}

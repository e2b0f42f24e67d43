package com.drabeto.fruitcut.fruit.behavior;

import com.drabeto.fruitcut.a.matrix.MatrixStack;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.fruit.data.FruitCatalog;
import com.drabeto.fruitcut.fruit.effect.Cut;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import math.linear.Vector3;
import shared.util.pool.generic.base.PoolItem;

/**
 * A live thrown fruit (or bomb): position, velocity, gravity, spin about its axis, bounds and cut
 * state. Scene coordinates have y up, so gravity is negative. Once cut it is two halves drifting
 * apart at x ± halfWidth, y ± halfHeight.
 */
public class FruitInfo extends PoolItem {

	/** Screen bounds of a long fruit; empty (min above max) for round ones. */
	public static class Slice {
		public float minX, maxX, minY, maxY;
		public boolean active = false;

		public Slice() {
			clear();
		}

		public void clear() {
			minX = minY = Float.MAX_VALUE;
			maxX = maxY = -Float.MAX_VALUE;
		}

		public boolean isEmpty() {
			return minX > maxX || minY > maxY;
		}
	}

	public FruitCatalog.Entry type = FruitCatalog.defaults.lookup(0);
	public int kind = 0;
	public boolean active = true;
	public boolean launched = false;
	/** Cut: drawn and clipped as two halves. */
	public boolean halved = false;
	public boolean sliced = false;
	public boolean leftHalfVisible = true, rightHalfVisible = true;
	public boolean onScreen = true;
	public boolean flipped = false;
	/** Cut direction in radians. */
	public float cutAngle = 0;
	/** Normal of the cut plane. */
	public Vector3 normal = new Vector3();
	/** Axis the fruit spins about. */
	public Vector3 spinAxis = new Vector3();
	/** Planes of the two halves. */
	public double[] cutCache = new double[4], cutCache2 = new double[4];
	/** Orientation at the cut, column-major. */
	public double[] rotationCache = new double[16];
	public Slice bounds = new Slice();
	public int soundId = 0;
	public int spriteIndex = -1;
	public int slotIndex = -1;
	public float scale = 1f;
	/** Size of the halves relative to the whole fruit. */
	public float cutScale = 1f;

	protected float x, y, velocityX, velocityY, gravity;
	/** Drift of the halves away from the centre. */
	protected float speedX, speedY, halfWidth, halfHeight;
	/** Degrees, and degrees per step. */
	protected float rotation, rotationSpeed;
	/** Angle and spin of each half after the cut. */
	protected float firstHalfAngle, firstHalfSpin, secondHalfAngle, secondHalfSpin;
	private float axisX = 1, axisY = 0;
	private final c.c.a.b.d body = new c.c.a.b.d();

	private static FloatBuffer quad, texCoords;
	private static final float[] matrix = new float[16];

	public FruitInfo() {
		spinAxis.z = 1;
	}

	public void setDefinition(FruitCatalog.Entry entry) {
		this.type = entry;
		this.kind = entry.kind;
	}

	public void initAt(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() { return x; }
	public float getY() { return y; }
	public void setX(float x) { this.x = x; }
	public void setY(float y) { this.y = y; }
	public float getVelocityX() { return velocityX; }
	public float getVelocityY() { return velocityY; }
	public void setVelocityX(float v) { velocityX = v; }
	public void setVelocityY(float v) { velocityY = v; }
	public void setGravity(float g) { gravity = g; }
	public void setSpeedX(float v) { speedX = v; }
	public void setSpeedY(float v) { speedY = v; }
	public float getSpeedX() { return speedX; }
	public float getSpeedY() { return speedY; }
	public float getHalfWidth() { return halfWidth; }
	public float getHalfHeight() { return halfHeight; }
	public float getRotation() { return rotation; }
	public void setRotation(float degrees) { rotation = degrees; }
	public void setRotationSpeed(float degreesPerStep) { rotationSpeed = degreesPerStep; }
	public void setFirstHalfAngle(float v) { firstHalfAngle = v; }
	public void setFirstHalfSpin(float v) { firstHalfSpin = v; }
	public void setSecondHalfAngle(float v) { secondHalfAngle = v; }
	public void setSecondHalfSpin(float v) { secondHalfSpin = v; }

	public float getSize() {
		return type.radius * 2f * scale;
	}

	/** A bomb, which the levels treat apart from the fruits. */
	public boolean isBomb() {
		return false;
	}

	/** Already cut, so no further cut can hit it. */
	public boolean isDead() {
		return sliced;
	}

	/** Puts the fruit at a place and angle and lets it fall from there. */
	public void setPose(float x, float y, float degrees) {
		this.x = x;
		this.y = y;
		this.rotation = degrees;
		this.gravity = -0.85f;
	}

	/** Clears the cut state before a new cut is set up. */
	public void reset() {
		halved = false;
		flipped = false;
		halfWidth = halfHeight = 0;
		speedX = speedY = 0;
		firstHalfAngle = firstHalfSpin = secondHalfAngle = secondHalfSpin = 0;
	}

	/** Ends the cut set-up: from here on the fruit is two halves. */
	public void finishSetup() {
		halved = true;
		sliced = true;
		leftHalfVisible = rightHalfVisible = true;
	}

	public void update(float delta) {
		x += velocityX * delta;
		y += velocityY * delta;
		velocityY += gravity * delta;
		rotation += rotationSpeed * delta;
		if (halved) {
			halfWidth += speedX * delta;
			halfHeight += speedY * delta;
			firstHalfAngle += firstHalfSpin * delta;
			secondHalfAngle += secondHalfSpin * delta;
		}
	}

	/**
	 * Bounds of the turned long axis (a) and its perpendicular (b), for long fruits.
	 */
	public void updateSlice(MatrixStack m, Vector3 a, Vector3 b) {
		m.loadIdentity();
		m.rotate(rotation, spinAxis);
		m.multiplyInto(type.shape, a);
		double len = Math.hypot(a.x, a.y);
		if (len < 0.001) {
			a.x = 1;
			a.y = 0;
		} else {
			a.x /= len;
			a.y /= len;
		}
		b.x = -a.y;
		b.y = a.x;
		axisX = (float) a.x;
		axisY = (float) a.y;
		float r = getSize() / 2f, t = r * 0.4f;
		float ex = (float) (Math.abs(a.x) * r + Math.abs(b.x) * t);
		float ey = (float) (Math.abs(a.y) * r + Math.abs(b.y) * t);
		bounds.minX = x - ex;
		bounds.maxX = x + ex;
		bounds.minY = y - ey;
		bounds.maxY = y + ey;
	}

	/**
	 * Tests the long fruit's box against the cut's box; both are built in scene coordinates, so
	 * the transforms are left at identity for the test.
	 */
	public boolean collide(c.c.a.b.b_2 collider, c.c.a.b.f bodyTransform, Cut cut, c.c.a.b.f cutTransform) {
		if (!bounds.active || bounds.isEmpty() || cut.shape == null) {
			return false;
		}
		float r = getSize() / 2f;
		body.a(r * 0.8f, r * 2f);
		body.d();
		bodyTransform.a();
		bodyTransform.a((float) Math.atan2(axisY, axisX));
		bodyTransform.a(x + axisX * r, y + axisY * r);
		for (c.c.a.b.g p : body.c()) {
			bodyTransform.b(p);
		}
		bodyTransform.a();
		body.a();
		return collider.a(body, bodyTransform, cut.shape, cutTransform);
	}

	public void draw(RenderContext rc, MatrixStack renderState) {
		GL10 gl = rc.gl;
		prepareBuffers();
		rc.bindSpriteTexture(type.region);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		float size = getSize();
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		if (!halved) {
			gl.glRotatef(rotation, (float) spinAxis.x, (float) spinAxis.y, (float) spinAxis.z);
			gl.glScalef(size, size, size);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		} else {
			for (int i = 0; i < 16; i++) {
				matrix[i] = (float) rotationCache[i];
			}
			size *= cutScale;
			drawHalf(gl, halfWidth, halfHeight, firstHalfAngle, size, 4);
			drawHalf(gl, -halfWidth, -halfHeight, secondHalfAngle, size, 8);
		}
		gl.glPopMatrix();
	}

	/** One half: the upper (first 4) or lower (next 4) half of the picture. */
	private void drawHalf(GL10 gl, float dx, float dy, float angle, float size, int first) {
		gl.glPushMatrix();
		gl.glTranslatef(dx, dy, 0);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glMultMatrixf(matrix, 0);
		gl.glScalef(size, size, size);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, first, 4);
		gl.glPopMatrix();
	}

	/** A unit quad, then its upper and lower halves, as triangle strips. */
	private static void prepareBuffers() {
		if (quad != null) {
			return;
		}
		quad = floats(-.5f, -.5f, .5f, -.5f, -.5f, .5f, .5f, .5f,
				-.5f, 0, .5f, 0, -.5f, .5f, .5f, .5f,
				-.5f, -.5f, .5f, -.5f, -.5f, 0, .5f, 0);
		texCoords = floats(0, 1, 1, 1, 0, 0, 1, 0,
				0, .5f, 1, .5f, 0, 0, 1, 0,
				0, 1, 1, 1, 0, .5f, 1, .5f);
	}

	private static FloatBuffer floats(float... values) {
		FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(values).position(0);
		return b;
	}

	/** Back in the pool: fresh state for the next throw. */
	@Override
	public void onRecycle() {
		reset();
		active = true;
		launched = sliced = false;
		onScreen = true;
		leftHalfVisible = rightHalfVisible = true;
		x = y = velocityX = velocityY = gravity = 0;
		rotation = rotationSpeed = 0;
		scale = cutScale = 1f;
		soundId = 0;
		spriteIndex = slotIndex = -1;
		bounds.clear();
	}
}

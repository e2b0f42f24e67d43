/*
 * Keeps a current transform and a stack of saved ones, with every matrix borrowed from MatrixPool,
 * so MatrixPool.initialize must have run before construction. push saves the current matrix and
 * keeps working on a pooled copy. pop releases that copy and restores the saved one. rotate
 * multiplies a rotation built from the axis into the current matrix and then hands every temporary
 * back to the pool.
 */
package com.drabeto.fruitcut.a.matrix;

import math.linear.Matrix4;
import math.linear.Vector3;

import java.util.ArrayList;

public class MatrixStack {
	static final int MAX_DEPTH = 32;
	private ArrayList<Matrix4> savedMatrices = null;
	private Matrix4 current = null;
	private int depth = 0;
	
	public MatrixStack() {
		savedMatrices = new ArrayList<Matrix4>(MAX_DEPTH);
		current = MatrixPool.instance.borrowMatrix();
		Matrix4.setIdentity(current);
	}


	// Builds a rotation matrix from the quaternion of an axis and an angle in radians.
	public static Matrix4 rotationMatrix(double theta, Vector3 axis) {
	    Matrix4 m = MatrixPool.instance.borrowMatrix();
	
	    // The axis must be unit length for a pure rotation; rotate normalizes it first. For theta
	    // = π about (0,0,1), unit = (0,0,1) and w = 0, so m00 = -1, m11 = -1 and m22 = 1.
	    Vector3 unit = axis.scaled(Math.sin(theta / 2.0));
	    double w = Math.cos(theta / 2.0);
	
	    m.m00 = 1.0 - 2.0 *(unit.y *unit.y + unit.z*unit.z);
	    m.m01 = 2.0 * unit.x*unit.y - 2.0 * w*unit.z;
	    m.m02 = 2.0 * w*unit.y + 2.0 * unit.x*unit.z;
	    m.m10 = 2.0 * unit.x*unit.y + 2 * w*unit.z;
	    m.m11 = 1.0 - 2.0 * (unit.x *unit.x + unit.z*unit.z);
	    m.m12 = -2.0 * w*unit.x + 2.0 * unit.y*unit.z;
	    m.m20 = -2.0 * w*unit.y + 2.0 * unit.x*unit.z;
	    m.m21 = 2.0 * w*unit.x + 2.0 * unit.y*unit.z;
	    m.m22 = 1.0 - 2.0 * (unit.x *unit.x + unit.y*unit.y);
	    // Translation entries stay 0 from the identity that borrowMatrix set.
	    m.m33 = 1;
	    
	    MatrixPool.instance.releaseVector(unit);
	    return m;
	}
	
	public Matrix4 getCurrent() { return this.current; }
	
	public Vector3 transform(Vector3 v) {
		return this.current.transformed(v);
	}
	
	public void rotate(double radians, Vector3 axis) {
		Vector3 normAxis = axis.normalized();
		Matrix4 r = rotationMatrix(radians, normAxis);
		Matrix4 old = this.current;
		// The rotation is on the left of the product, and the old current is released only after
		// multiply has read it.
		this.current = r.multiply(this.current);
		MatrixPool.instance.releaseMatrix(old);
		MatrixPool.instance.releaseMatrix(r);
		MatrixPool.instance.releaseVector(normAxis);
	}
	
	/**
	 * A float argument picks this overload, which converts degrees to radians; a double argument
	 * picks the radians overload.
	 */
	public void rotate(float degrees, Vector3 axis) {
		Vector3 normAxis = axis.normalized();
		Matrix4 r = rotationMatrix(Math.toRadians(degrees), normAxis);
		Matrix4 old = this.current;
		this.current = r.multiply(this.current);
		MatrixPool.instance.releaseMatrix(old);
		MatrixPool.instance.releaseMatrix(r);
		MatrixPool.instance.releaseVector(normAxis);
	}
	
	public void multiplyInto(Vector3 src, Vector3 dst) {
		Matrix4.transform(this.current, src, dst);
	}

	public void push() {
		depth++;
		// With MAX_DEPTH 32, the 33rd nested push throws.
		if(depth > MAX_DEPTH)
			throw new RuntimeException("matirx stack overflow");
		// The saved entry is the old object itself, and current becomes a pooled copy, so edits
		// after push leave the saved matrix untouched.
		savedMatrices.add(this.current);
		this.current = MatrixPool.instance.copyMatrix(this.current);
	}

	public void pop() {
		// pop on an empty stack does nothing.
		if(depth > 0) {
			depth--;
			MatrixPool.instance.releaseMatrix(this.current);
			// After the decrement, depth is the index of the last saved entry.
			this.current = savedMatrices.remove(depth);
		}
	}

	public void loadIdentity() {
		Matrix4.setIdentity(this.current);
	}

}

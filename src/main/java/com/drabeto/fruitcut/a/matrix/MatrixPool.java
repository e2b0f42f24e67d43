/*
 * Recycles Vector3 and Matrix4 objects through two lists, so callers borrow and release them
 * instead of allocating new ones. initialize must run before anything reads instance. Borrowed
 * vectors come back zeroed and borrowed matrices come back as identity. Each pool has its own lock
 * and a counter of the objects currently out.
 */
package com.drabeto.fruitcut.a.matrix;

import math.linear.Matrix4;
import math.linear.Vector3;

import java.util.ArrayList;

public class MatrixPool {
	public static MatrixPool instance = null;
	
	protected ArrayList<Vector3> vectorPool = null;
	protected int vectorsInUse = 0;
	
	protected ArrayList<Matrix4> matrixPool = null;
	protected int matricesInUse = 0;
	
	private MatrixPool() {
		vectorPool = new ArrayList<Vector3>(64);
		matrixPool = new ArrayList<Matrix4>(64);
	}
	
	public static void initialize() {
		MatrixPool.instance = new MatrixPool();
	}
	
	public Matrix4 copyMatrix(Matrix4 mat) {
		Matrix4 copy = borrowMatrix();
		Matrix4.copy(mat, copy);
		return copy;
	}
	
	public Vector3 obtainVector(double x, double y, double z) {
		Vector3 v = borrowVector();
		v.x = x;
		v.y = y;
		v.z = z;
		return v;
	}
	
	public void releaseVector(Vector3 vec) {
		synchronized(vectorPool) {
			vectorsInUse--;
			vectorPool.add(vec);
		}
	}
	
	public Vector3 borrowVector() {
		synchronized(vectorPool) {
			vectorsInUse++;
			Vector3 vec = null;
			if(vectorPool.size() > 0) {
				// Taking from the end avoids shifting the list, and the zeroing is needed because
				// a released vector keeps the values it last held.
				vec = vectorPool.remove(vectorPool.size()-1);
				vec.x = 0;
				vec.y = 0;
				vec.z = 0;
			}
			if(vec == null)
				vec = new Vector3();
			return vec;
		}
	}
	
	public void releaseMatrix(Matrix4 vec) {
		synchronized(matrixPool) {
			matricesInUse--;
			matrixPool.add(vec);
		}
	}
	
	public Matrix4 borrowMatrix() {
		synchronized(matrixPool) {
			matricesInUse++;
			Matrix4 vec;
			if(matrixPool.size() > 0) {
				vec = matrixPool.remove(matrixPool.size()-1);
			} else {
				vec = new Matrix4();
			}
			
			// Identity is set on both reused and new matrices, so callers never see a previous
			// user's values.
			Matrix4.setIdentity(vec);
			return vec;
		}
	}
}

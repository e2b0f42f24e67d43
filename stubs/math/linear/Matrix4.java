// Stand-in for the outside matrix library (math.linear): a 4x4 double matrix, row-major fields
// mRC, with the members the matrix stack and pool call. Results are new objects;
// callers may hand them to a pool.
package math.linear;

public class Matrix4 {
	public double m00, m01, m02, m03;
	public double m10, m11, m12, m13;
	public double m20, m21, m22, m23;
	public double m30, m31, m32, m33;

	public static void setIdentity(Matrix4 m) {
		m.m00 = 1; m.m01 = 0; m.m02 = 0; m.m03 = 0;
		m.m10 = 0; m.m11 = 1; m.m12 = 0; m.m13 = 0;
		m.m20 = 0; m.m21 = 0; m.m22 = 1; m.m23 = 0;
		m.m30 = 0; m.m31 = 0; m.m32 = 0; m.m33 = 1;
	}

	public static void copy(Matrix4 src, Matrix4 dst) {
		dst.m00 = src.m00; dst.m01 = src.m01; dst.m02 = src.m02; dst.m03 = src.m03;
		dst.m10 = src.m10; dst.m11 = src.m11; dst.m12 = src.m12; dst.m13 = src.m13;
		dst.m20 = src.m20; dst.m21 = src.m21; dst.m22 = src.m22; dst.m23 = src.m23;
		dst.m30 = src.m30; dst.m31 = src.m31; dst.m32 = src.m32; dst.m33 = src.m33;
	}

	/** Writes m * (src, 1) into dst; src and dst may be the same vector. */
	public static void transform(Matrix4 m, Vector3 src, Vector3 dst) {
		double x = src.x, y = src.y, z = src.z;
		dst.x = m.m00 * x + m.m01 * y + m.m02 * z + m.m03;
		dst.y = m.m10 * x + m.m11 * y + m.m12 * z + m.m13;
		dst.z = m.m20 * x + m.m21 * y + m.m22 * z + m.m23;
	}

	public Vector3 transformed(Vector3 v) {
		Vector3 r = new Vector3();
		transform(this, v, r);
		return r;
	}

	/** Returns this * b as a new matrix. */
	public Matrix4 multiply(Matrix4 b) {
		Matrix4 r = new Matrix4();
		double[] a = toArray(this), c = toArray(b), o = new double[16];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				o[i * 4 + j] = a[i * 4] * c[j] + a[i * 4 + 1] * c[4 + j] + a[i * 4 + 2] * c[8 + j] + a[i * 4 + 3] * c[12 + j];
		r.m00 = o[0]; r.m01 = o[1]; r.m02 = o[2]; r.m03 = o[3];
		r.m10 = o[4]; r.m11 = o[5]; r.m12 = o[6]; r.m13 = o[7];
		r.m20 = o[8]; r.m21 = o[9]; r.m22 = o[10]; r.m23 = o[11];
		r.m30 = o[12]; r.m31 = o[13]; r.m32 = o[14]; r.m33 = o[15];
		return r;
	}

	private static double[] toArray(Matrix4 m) {
		return new double[] { m.m00, m.m01, m.m02, m.m03, m.m10, m.m11, m.m12, m.m13,
				m.m20, m.m21, m.m22, m.m23, m.m30, m.m31, m.m32, m.m33 };
	}
}

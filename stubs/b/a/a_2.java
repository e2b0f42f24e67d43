// Stand-in for the outside vector helpers b.a (names kept as the callers use them): copies a
// Matrix4 into a 16-entry array in OpenGL's column-major order.
package b.a;

import math.linear.Matrix4;

public class a_2 {
	public static void a(Matrix4 m, double[] out) {
		out[0] = m.m00; out[1] = m.m10; out[2] = m.m20; out[3] = m.m30;
		out[4] = m.m01; out[5] = m.m11; out[6] = m.m21; out[7] = m.m31;
		out[8] = m.m02; out[9] = m.m12; out[10] = m.m22; out[11] = m.m32;
		out[12] = m.m03; out[13] = m.m13; out[14] = m.m23; out[15] = m.m33;
	}
}

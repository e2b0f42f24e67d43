// Stand-in for the outside vector helpers b.a: the plane of one half of a cut fruit.
package b.a;

import math.linear.Vector3;

public class b_2 {
	/**
	 * Writes into plane (a, b, c, d) the plane with the given unit normal lying offset along it
	 * from point; a negative spin turns the plane round so it keeps the other half. Returns the
	 * spin the half takes: spin scaled by how much the normal lies in the screen plane.
	 */
	public static float a(Vector3 point, float offset, Vector3 normal, float spin, double[] plane) {
		double sign = spin < 0 ? -1 : 1;
		plane[0] = normal.x * sign;
		plane[1] = normal.y * sign;
		plane[2] = normal.z * sign;
		plane[3] = -(plane[0] * point.x + plane[1] * point.y + plane[2] * point.z) + offset;
		return (float) (spin * Math.sqrt(normal.x * normal.x + normal.y * normal.y));
	}
}

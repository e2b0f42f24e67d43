// Stand-in for the outside vector library (math.linear): a 3-component double vector with the
// members the matrix stack and the slice code call. Results are new objects; callers may
// hand them to a pool.
package math.linear;

public class Vector3 {
	public double x;
	public double y;
	public double z;

	public Vector3() {
	}

	private static Vector3 of(double x, double y, double z) {
		Vector3 v = new Vector3();
		v.x = x;
		v.y = y;
		v.z = z;
		return v;
	}

	public void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	public double dot(Vector3 v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public Vector3 cross(Vector3 v) {
		return of(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	public Vector3 scaled(double s) {
		return of(x * s, y * s, z * s);
	}

	public Vector3 normalized() {
		Vector3 n = of(x, y, z);
		normalize(n);
		return n;
	}

	public static void scale(Vector3 v, double s) {
		v.x *= s;
		v.y *= s;
		v.z *= s;
	}

	public static void normalize(Vector3 v) {
		double len = v.length();
		if (len != 0) {
			scale(v, 1.0 / len);
		}
	}
}

package com.drabeto.fruitcut.base.math;

/**
 * Angles in radians.
 */
public class AngleUtils {
	// Direction of (dx, dy), whose length is dist, in (-pi, pi].
	public static double angleOf(double dist, double dx, double dy) {
		double angle = Math.acos(dx / dist);
		return dy < 0 ? -angle : angle;
	}

	// a - b, wrapped into (-pi, pi].
	public static double angleDiff(double a, double b) {
		double d = (a - b) % (2 * Math.PI);
		if (d > Math.PI)
			d -= 2 * Math.PI;
		else if (d <= -Math.PI)
			d += 2 * Math.PI;
		return d;
	}
}

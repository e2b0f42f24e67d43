// Stand-in for the outside 2-D collision package c.c.a.b: a box kept as four corner points plus
// its centre, with its bounds (a = min y, c_4 = min x, d = max x, e = max y). Handed on to
// JBox2D's PolygonShape for the overlap tests.
package c.c.a.b;

import org.jbox2d.collision.shapes.PolygonShape;

public class d extends PolygonShape {
	public float a, c_4, d, e;
	private float width, length;
	private final g[] corners = { h.b(), h.b(), h.b(), h.b() };
	private final g center = h.b();

	/** Sets the box size: thickness across, length back along the x axis from the origin. */
	public void a(float thickness, float length) {
		this.width = thickness;
		this.length = length;
	}

	/** Puts the corners back in the box's own frame: x from -length to 0, y within ±width/2. */
	public void d() {
		float hw = width / 2f;
		corners[0].set(-length, -hw);
		corners[1].set(0, -hw);
		corners[2].set(0, hw);
		corners[3].set(-length, hw);
		center.set(-length / 2f, 0);
	}

	public g[] c() {
		return corners;
	}

	public g b() {
		return center;
	}

	/** Takes the corners as they stand now: recomputes the bounds and the polygon. */
	public void a() {
		c_4 = d = corners[0].x;
		a = e = corners[0].y;
		for (g p : corners) {
			c_4 = Math.min(c_4, p.x);
			d = Math.max(d, p.x);
			a = Math.min(a, p.y);
			e = Math.max(e, p.y);
		}
		set(corners, 4);
	}
}

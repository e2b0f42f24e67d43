// Stand-in for the outside 2-D collision package c.c.a.b: a circle, handed on to JBox2D's
// CircleShape.
package c.c.a.b;

import org.jbox2d.collision.shapes.CircleShape;

public class a_2 extends CircleShape {
	public void a(float x, float y) {
		m_p.set(x, y);
	}

	public void a(float radius) {
		m_radius = radius;
	}
}

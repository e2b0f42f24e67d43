// Stand-in for the outside 2-D collision package c.c.a.b: the overlap test, handed on to JBox2D's
// Collision.testOverlap.
package c.c.a.b;

import org.jbox2d.collision.Collision;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.pooling.normal.DefaultWorldPool;

public class b_2 {
	private final Collision collision = new Collision(new DefaultWorldPool(4, 4));

	/** True when the shape (placed by xfA) and the box (placed by xfB) overlap. */
	public boolean a(Shape shape, f xfA, d box, f xfB) {
		return collision.testOverlap(shape, 0, box, 0, xfA, xfB);
	}
}

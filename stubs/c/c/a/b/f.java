// Stand-in for the outside 2-D collision package c.c.a.b: a rigid transform (angle in radians,
// then translation), handed on to JBox2D's Transform.
package c.c.a.b;

import org.jbox2d.common.Transform;

public class f extends Transform {
	/** Back to identity. */
	public void a() {
		setIdentity();
	}

	public void a(float angle) {
		q.set(angle);
	}

	public void a(float x, float y) {
		p.set(x, y);
	}

	/** Transforms the point in place. */
	public void b(g point) {
		Transform.mulToOut(this, point, point);
	}
}

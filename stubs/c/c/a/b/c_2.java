// Stand-in for the outside 2-D collision package c.c.a.b: the world, which only keeps the points
// it is given.
package c.c.a.b;

public class c_2 {
	private g[] points = new g[0];

	public void a(g[] points) {
		this.points = points;
	}
}

// Stand-in for the outside 2-D collision package c.c.a.b: the point factory.
package c.c.a.b;

public class h {
	public static g b() {
		return new g();
	}
}

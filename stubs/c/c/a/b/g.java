// Stand-in for the outside 2-D collision package c.c.a.b (names kept as the callers use them):
// a point, handed on to JBox2D's Vec2.
package c.c.a.b;

public class g extends org.jbox2d.common.Vec2 {
}

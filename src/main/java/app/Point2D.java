/*
 * Mutable integer point: multiply scales both coordinates in place, clone returns a separate copy,
 * and getDist gives the Euclidean distance.
 */
package app;

/**
 * A point with integer coordinates.
 */
public class Point2D implements Cloneable {

	public int x;
	public int y;

	public Point2D(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void multiply(int factor) {
		x *= factor;
		y *= factor;
	}

	public double getDist(Point2D p) {
		return Math.hypot(p.x - x, p.y - y);
	}

	@Override
	public Point2D clone() {
		return new Point2D(x, y);
	}
}

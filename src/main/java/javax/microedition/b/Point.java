/*
 * Mutable integer point with public x and y; copy, clone and the copy constructor give detached
 * points, while translate and setLocation change this one in place for every holder.
 */
package javax.microedition.b;

public final class Point
{

	public int x;
	public int y;



	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point(Point other) {

		this.x = other.x;
		this.y = other.y;
	}

	/**
	 * Returns a detached copy; clone() relies on this.
	 */
	public final Point copy() {
		return new Point(this.x, this.y);
	}

	public final void translate(int dx, int dy) {
		this.x += dx;
		this.y += dy;
	}

	/**
	 * Adds the point's coordinates as an offset instead of moving to it.
	 */
	public final void translate(Point point) {
		// With this point at (5, 5), translate with (2, 3) gives (7, 8).
		translate(point.x, point.y);
	}

	public final void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public final Object clone() {
		return copy();
	}


	@Override
	public final String toString() {
		return "ZPoint(" + this.x + "," + this.y + ")";
	}

}

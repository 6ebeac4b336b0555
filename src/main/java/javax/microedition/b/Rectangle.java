/*
 * Mutable integer rectangle with public x, y, width and height, read from a stream as four shorts
 * or four ints. intersects and contains treat the right and bottom edges as outside, reject empty
 * or negative sizes, and cope with coordinate sums that overflow int.
 */
package javax.microedition.b;

import java.io.DataInputStream;
import java.io.IOException;

public final class Rectangle
{

	public int x;
	public int y;
	public int width;
	public int height;



	public Rectangle() {
	}

	/**
	 * Arguments are x, y, width and height, in that order.
	 */
	public Rectangle(int a, int b, int c, int d) {
		this.x = a;
		this.y = b;
		this.width = c;
		this.height = d;
	}


	public final int getRight() {
		return this.x + this.width;
	}

	public final void translate(int dx, int dy) {
		this.x += dx;
		this.y += dy;
	}

	/**
	 * Reads four signed big-endian 16-bit values; on IOException the message is printed, and
	 * fields not yet read keep their old values.
	 */
	public final void readShorts(DataInputStream dis) {
		try {
			this.x = dis.readShort();
			this.y = dis.readShort();
			this.width = dis.readShort();
			this.height = dis.readShort();

		} catch (IOException e) {
			System.out.println("矩形读取error");
		}
	}

	public final void draw(Graphics g, int offsetX, int offsetY, int color, String text) {
		g.setColor(color);
		g.drawRect(this.x + offsetX, this.y + offsetY, this.width, this.height);
		if (text != null) {
			g.drawString(text, this.x + offsetX, this.y + offsetY, 0);
		}
	}

	public final void translate(Point point) {
		translate(point.x, point.y);
	}

	// true when both rectangles are non-empty and overlap; the "<" tests catch integer overflow
	public final boolean intersects(Rectangle other) {
		int w = this.width;
		int h = this.height;
		int otherW = other.width;
		int otherH = other.height;
		// Any zero or negative side means no intersection.
		if (otherW > 0 && otherH > 0 && w > 0 && h > 0) {
			int left = this.x;
			int top = this.y;
			int otherLeft = other.x;
			int otherTop = other.y;
			int otherRight = otherLeft + otherW;
			int otherBottom = otherTop + otherH;
			int right = left + w;
			int bottom = top + h;
			// Edges must pass strictly, so touching rectangles miss: for (0,0,10,10) and
			// (10,0,5,5), right is 10, which is not greater than otherLeft 10, so the result is
			// false.
			if (((otherRight < otherLeft) || (otherRight > left)) && ((otherBottom < otherTop) || (otherBottom > top)) && ((right < left) || (right > otherLeft)) &&
					((bottom < top) || (bottom > otherTop))) {
				return true;
			}
			return false;
		}
		return false;
	}


	public final Point getLocation() {
		return new Point(this.x, this.y);
	}

	/**
	 * Unlike readShorts, a read failure propagates to the caller.
	 */
	public final void readInts(DataInputStream dis) throws IOException {
		this.x = dis.readInt();
		this.y = dis.readInt();
		this.width = dis.readInt();
		this.height = dis.readInt();
	}


	public final boolean contains(int x, int y) {
		int w = this.width;
		int h = this.height;
		if ((w | h) < 0) {
			// At least one of the dimensions is negative...
			return false;
		}
		// Note: if either dimension is zero, tests below must return false...
		int left = this.x;
		int top = this.y;
		if ((x < left) || (y < top)) {
			return false;
		}
		w += left;
		h += top;
		//    overflow || inside
		return ((w < left) || (w > x)) &&
				((h < top) || (h > y));
	}

	public final boolean contains(Point point) {
		return contains(point.x, point.y);
	}

	public final Rectangle copy() {
		return new Rectangle(this.x, this.y, this.width, this.height);
	}


	public final void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public final Object clone() {
		return copy();
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}


	@Override
	public final String toString() {
		return "Rectangle[x=" + this.x + ",y=" + this.y + ",width=" + this.width + ",height=" + this.height + "]";
	}


}

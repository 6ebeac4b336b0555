package javax.microedition.b;

import java.io.DataInputStream;
import java.io.IOException;

public final class r
{

	public int a;
	public int b;
	public int c;
	public int d;



	public r() {
	}

	public r(int a, int b, int c, int d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}


	public final int a() {
		return this.a + this.c;
	}

	public final void a(int dx, int dy) {
		this.a += dx;
		this.b += dy;
	}

	public final void a(DataInputStream dis) {
		try {
			this.a = dis.readShort();
			this.b = dis.readShort();
			this.c = dis.readShort();
			this.d = dis.readShort();

		} catch (IOException e) {
			System.out.println("矩形读取error");
		}
	}

	public final void a(l g, int offsetX, int offsetY, int color, String text) {
		g.a(color);
		g.c(this.a + (offsetX), this.b + (offsetY), this.c, this.d);
		if (text != null) {
			g.a(text, this.a + (offsetX), this.b + (offsetY), 0);
		}
	}

	public final void a(p point) {
		int dx = point.a;
		int dy = point.b;
		a(dx, dy);
	}

	// true when both rectangles are non-empty and overlap; the "<" tests catch integer overflow
	public final boolean a(r other) {
		int w = this.c;
		int h = this.d;
		int otherW = other.c;
		int otherH = other.d;
		if (otherW > 0 && otherH > 0 && w > 0 && h > 0) {
			int left = this.a;
			int top = this.b;
			int otherLeft = other.a;
			int otherTop = other.b;
			int otherRight = otherLeft + otherW;
			int otherBottom = otherTop + otherH;
			int right = left + w;
			int bottom = top + h;
			if (((otherRight < otherLeft) || (otherRight > left)) && ((otherBottom < otherTop) || (otherBottom > top)) && ((right < left) || (right > otherLeft)) &&
					((bottom < top) || (bottom > otherTop))) {
				return true;
			}
			return false;
		}
		return false;
	}


	public final p b() {
		return new p(this.a, this.b);
	}

	public final void b(DataInputStream dis) throws IOException {
		this.a = dis.readInt();
		this.b = dis.readInt();
		this.c = dis.readInt();
		this.d = dis.readInt();
	}


	public final boolean b(int x, int y) {
		int w = this.c;
		int h = this.d;
		if ((w | h) < 0) {
			// At least one of the dimensions is negative...
			return false;
		}
		// Note: if either dimension is zero, tests below must return false...
		int left = this.a;
		int top = this.b;
		if ((x < left) || (y < top)) {
			return false;
		}
		w += left;
		h += top;
		//    overflow || inside
		return ((w < left) || (w > x)) &&
				((h < top) || (h > y));
	}

	public final boolean b(p point) {
		int x = point.a;
		int y = point.b;
		return b(x, y);
	}

	public final r c() {
		r copy = new r(this.a, this.b, this.c, this.d);
		return copy;
	}


	public final void c(int x, int y) {
		this.a = x;
		this.b = y;
	}

	@Override
	public final Object clone() {
		return c();
	}

	public final void d(int width, int height) {
		this.c = width;
		this.d = height;
	}


	@Override
	public final String toString() {
		return "Rectangle[x=" + this.a + ",y=" + this.b + ",width=" + this.c + ",height=" + this.d + "]";
	}


}

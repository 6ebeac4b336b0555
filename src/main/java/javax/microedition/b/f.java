package javax.microedition.b;

/**
 * Digit font: the image holds ten equal cells, 0 to 9, side by side.
 */
public class f
{

	private m a;
	private int b;

	public f(m image) {
		this.a = image;
	}

	/**
	 * Minimum number of digits; shorter numbers are padded with zeros.
	 */
	public void b(int digits) {
		this.b = digits;
	}

	/**
	 * Draws the number left-aligned with its top-left at x, y.
	 */
	public void a(l g, int x, int y, int value) {
		String text = String.valueOf(Math.abs(value));
		while (text.length() < this.b) {
			text = "0" + text;
		}
		int w = this.a.c() / 10;
		int h = this.a.d();
		for (int i = 0; i < text.length(); i++) {
			g.a(this.a, (text.charAt(i) - '0') * w, 0, w, h, 0, x + i * w, y);
		}
	}

	public void a(l g, Point point, int value) {
		a(g, point.x, point.y, value);
	}
}

package javax.microedition.b;

import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public abstract class o
{

	public static int bi;
	public static int bj;
	private static Random c_2 = new Random();
	public static Font bk;
	public static int bl;
	public static int bm;
	private String a_3 = "";
	private boolean b_2 = true;
	private int d_2 = 0;
	private Point e_2 = new Point();

	static {
		bk = Font.getDefaultFont();
		bl = bk.getHeight();
		// Width of the glyph '宽' in the shared font.
		bm = bk.charWidth('宽');
	}


	/**
	 * Returns 0 to 100 inclusive.
	 */
	public static int rollPercent() {
		return random(0, 101);
	}

	public static final Rectangle M() {
		return MIDlet.getScreenRect();
	}


	/**
	 * Splits at the separator or when the summed glyph width exceeds width; width 0 disables
	 * wrapping.
	 */
	public static String[] a(String text, int width, char separator) {
		int i = 0;
		int lineWidth = 0;
		final Vector chunks = new Vector();

		// The appended separator flushes the last chunk, so "" yields one empty line and
		// consecutive separators yield empty lines.
		text += separator;
		final Font font = Font.getDefaultFont();

		for (int pos = 0; pos < text.length(); pos++) {
			if (width != 0) {
				lineWidth += font.charWidth(text.charAt(pos));
			}
			if ((text.charAt(pos) == separator) || (lineWidth > width)) {
				chunks.addElement(new String(text.substring(i, pos)));
				if (text.charAt(pos) == separator) {
					i = pos + 1;
				} else {
					i = pos;
				}
				lineWidth = 0;
			}
		}

		String[] r = new String[chunks.size()];

		for (int pos = 0; pos < chunks.size(); pos++) {
			r[pos] = (String) chunks.elementAt(pos);
		}

		return r;
	}


	public static String[] b(String text, int width) {
		return a(text, width, '\n');
	}

	/**
	 * Needs exactly two bounds in either order, upper exclusive; any other length returns 0.
	 */
	public static int f(int[] val) {
		if (val.length == 2) {
			return random(Math.min(val[0], val[1]), Math.max(val[0], val[1]));
		}
		return 0;
	}

	/**
	 * Result is in [min, max); when max <= min it is always min.
	 */
	public static int random(int min, int max) {
		if (max <= min) {
			max = min + 1;
		}
		return c_2.nextInt(max - min) + min;
	}

	public final boolean isVisible() {
		return this.b_2;
	}

	public final String getText() {
		return this.a_3;
	}

	public void a(boolean flag) {
		this.b_2 = flag;
	}

	public int b_() {
		return this.d_2;
	}

	public void c(int x, int y) {
		this.e_2.setLocation(x, y);
	}

	public void c(Point point) {
		// Stores a copy, so later changes to the caller's point do not move this object.
		this.e_2 = point.copy();
	}

	public final void d(String text) {
		this.a_3 = text;
	}

	/**
	 * Returns the live point; changing it moves this object.
	 */
	public Point w() {
		return this.e_2;
	}


	public int x() {
		return this.e_2.x;
	}

	public int y() {
		return this.e_2.y;
	}




}

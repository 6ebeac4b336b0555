/*
 * Base for drawable objects. Static fields hold the screen size, the default font and its metrics,
 * and one random generator shared by all objects, while each object keeps its own text, visibility
 * and location point. The static helpers give random numbers and wrap text by width, measuring
 * with the same shared font.
 */
package javax.microedition.b;

import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public abstract class GameObject
{

	public static int screenWidth;
	public static int screenHeight;
	/**
	 * One generator for all objects, so every random call draws from the same sequence.
	 */
	private static Random randomGenerator = new Random();
	public static Font font;
	public static int fontHeight;
	public static int charWidth;
	private String text = "";
	private boolean visible = true;
	private int d_2 = 0;
	private Point location = new Point();

	static {
		// Runs once when the class loads, so fontHeight and charWidth keep the font's measurements
		// from that moment.
		font = Font.getDefaultFont();
		fontHeight = font.getHeight();
		// Width of the glyph '宽' in the shared font.
		charWidth = font.charWidth('宽');
	}


	/**
	 * Returns 0 to 100 inclusive.
	 */
	public static int rollPercent() {
		return random(0, 101);
	}

	public static final Rectangle getScreenRect() {
		return MIDlet.getScreenRect();
	}


	/**
	 * Splits at the separator or when the summed glyph width exceeds width; width 0 disables
	 * wrapping.
	 */
	public static String[] wrapText(String text, int width, char separator) {
		int i = 0;
		int lineWidth = 0;
		final Vector chunks = new Vector();

		// The appended separator flushes the last chunk, so "" yields one empty line and
		// consecutive separators yield empty lines.
		text += separator;
		final Font font = Font.getDefaultFont();

		// Each character's width, the separator's included, is added before the test; once the sum
		// passes width, the chunk ends before that character and the character starts the next
		// chunk. With width 0 only separators split, so "a\nb" gives "a" and "b".
		for (int pos = 0; pos < text.length(); pos++) {
			if (width != 0) {
				lineWidth += font.charWidth(text.charAt(pos));
			}
			if ((text.charAt(pos) == separator) || (lineWidth > width)) {
				chunks.addElement(text.substring(i, pos));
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


	public static String[] wrapText(String text, int width) {
		return wrapText(text, width, '\n');
	}

	/**
	 * Needs exactly two bounds in either order, upper exclusive; any other length returns 0.
	 */
	public static int randomBetween(int[] val) {
		if (val.length == 2) {
			// Example: {5, 2} gives random(2, 5), which is one of 2, 3 or 4.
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
		// With max <= min, max - min becomes 1 and nextInt(1) is 0, so min comes back.
		return randomGenerator.nextInt(max - min) + min;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final String getText() {
		return this.text;
	}

	public void setVisibility(boolean visible) {
		this.visible = visible;
	}

	public int b_() {
		return this.d_2;
	}

	public void setLocation(int x, int y) {
		// Moves the existing point in place, so a point returned by getLocation follows the
		// change; setLocation(Point) replaces the point instead, and points returned earlier stop
		// tracking.
		this.location.setLocation(x, y);
	}

	public void setLocation(Point point) {
		// Stores a copy, so later changes to the caller's point do not move this object.
		this.location = point.copy();
	}

	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the live point; changing it moves this object.
	 */
	public Point getLocation() {
		return this.location;
	}


	public int x() {
		return this.location.x;
	}

	public int y() {
		return this.location.y;
	}




}

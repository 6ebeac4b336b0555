/*
 * Shared text metrics object, created on first use and backed by one anti-aliased Paint at text
 * size 24; every height and width comes straight from that Paint.
 */
package javax.microedition.b;

import android.graphics.Paint;

/**
 * The one shared font: a Paint used both to measure and to draw text, so it needs no view.
 */
public final class Font
{

	private static Font instance;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font() {
		this.paint.setTextSize(24);
	}

	public static Font getDefaultFont() {
		if (instance == null) {
			instance = new Font();
		}
		return instance;
	}

	/**
	 * Line height in pixels.
	 */
	public int getHeight() {
		Paint.FontMetricsInt metrics = this.paint.getFontMetricsInt();
		// ascent is negative, so the difference is the full line height; for example, ascent -22
		// and descent 6 give 28.
		return metrics.descent - metrics.ascent;
	}

	public int charWidth(char ch) {
		// Rounded up so a fractional measured width never comes out too small.
		return (int) Math.ceil(this.paint.measureText(String.valueOf(ch)));
	}

	public int stringWidth(String text) {
		return (int) Math.ceil(this.paint.measureText(text));
	}
}

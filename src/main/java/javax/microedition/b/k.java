package javax.microedition.b;

import android.graphics.Paint;

/**
 * The one shared font: a Paint used both to measure and to draw text, so it needs no view.
 */
public final class k
{

	private static k a;
	final Paint b = new Paint(Paint.ANTI_ALIAS_FLAG);

	private k() {
		this.b.setTextSize(24);
	}

	public static k a() {
		if (a == null) {
			a = new k();
		}
		return a;
	}

	/**
	 * Line height in pixels.
	 */
	public int e() {
		Paint.FontMetricsInt metrics = this.b.getFontMetricsInt();
		return metrics.descent - metrics.ascent;
	}

	public int a(char ch) {
		return (int) Math.ceil(this.b.measureText(String.valueOf(ch)));
	}

	public int a(String text) {
		return (int) Math.ceil(this.b.measureText(text));
	}
}

package javax.microedition.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Graphics over an android Canvas. Colours are 0xRRGGBB and drawn opaque.
 */
public class l
{

	private final Canvas a;
	private final Paint b = new Paint();
	private int c = 0xFF000000;
	private boolean d;

	public l(Bitmap bitmap) {
		this.a = new Canvas(bitmap);
	}

	public void a(int rgb) {
		this.c = 0xFF000000 | rgb;
	}

	private Paint a(Paint.Style style) {
		this.b.setColor(this.c);
		this.b.setStyle(style);
		return this.b;
	}

	/**
	 * Replaces the clip; e(0, 0, 2000, 2000) lifts it.
	 */
	public void e(int x, int y, int w, int h) {
		if (this.d) {
			this.a.restore();
		}
		this.a.save();
		this.a.clipRect(x, y, x + w, y + h);
		this.d = true;
	}

	/**
	 * Clears the whole canvas to white.
	 */
	public void b() {
		this.a.drawColor(Color.WHITE);
	}

	public void b(int x1, int y1, int x2, int y2) {
		this.a.drawLine(x1, y1, x2, y2, a(Paint.Style.STROKE));
	}

	public void c(int x, int y, int w, int h) {
		this.a.drawRect(x, y, x + w, y + h, a(Paint.Style.STROKE));
	}

	public void a(Rectangle rect) {
		c(rect.x, rect.y, rect.width, rect.height);
	}

	public void d(int x, int y, int w, int h) {
		this.a.drawRect(x, y, x + w, y + h, a(Paint.Style.FILL));
	}

	/**
	 * Grey track of the loading bar: fills (20, y, w, 8).
	 */
	public void b(int y, int w) {
		d(20, y, w, 8);
	}

	/**
	 * Oval outline inside the rect.
	 */
	public void a(int x, int y, int w, int h) {
		this.a.drawOval(new RectF(x, y, x + w, y + h), a(Paint.Style.STROKE));
	}

	/**
	 * Anchor 0: x, y is the top-left of the text.
	 */
	public void a(String text, int x, int y, int anchor) {
		Paint paint = k.a().b;
		paint.setColor(this.c);
		this.a.drawText(text, x, y - paint.ascent(), paint);
	}

	public void a(char ch, int x, int y) {
		a(String.valueOf(ch), x, y, 0);
	}

	public void a(m img, int x, int y) {
		this.a.drawBitmap(img.b(), x, y, null);
	}

	public void a(m img, Point point) {
		a(img, point.x, point.y);
	}

	public void a(f font, int x, int y, int value) {
		font.a(this, x, y, value);
	}

	/**
	 * J2ME drawRegion: the source region turned by transform 0-7 (NONE, MIRROR_ROT180, MIRROR,
	 * ROT180, MIRROR_ROT270, ROT90, ROT270, MIRROR_ROT90), its top-left at dx, dy.
	 */
	public void a(m img, int sx, int sy, int w, int h, int transform, int dx, int dy) {
		float[][] values = {
			{1, 0, 0, 0, 1, 0}, {1, 0, 0, 0, -1, h}, {-1, 0, w, 0, 1, 0}, {-1, 0, w, 0, -1, h},
			{0, 1, 0, 1, 0, 0}, {0, -1, h, 1, 0, 0}, {0, 1, 0, -1, 0, w}, {0, -1, h, -1, 0, w}};
		float[] v = values[transform];
		Matrix matrix = new Matrix();
		matrix.setValues(new float[] {v[0], v[1], v[2] + dx, v[3], v[4], v[5] + dy, 0, 0, 1});
		this.a.save();
		this.a.concat(matrix);
		this.a.drawBitmap(img.b(), new Rect(sx, sy, sx + w, sy + h), new Rect(0, 0, w, h), null);
		this.a.restore();
	}

	/**
	 * Act part: source rect into the destination rect moved by offset, centred in mode 2, turned
	 * by the angle around its centre; a negative destination width mirrors it.
	 */
	public void a(m img, c tr, Point offset) {
		Rectangle src = tr.e();
		Rectangle dst = tr.f();
		float left = offset.x + dst.x - (tr.d == 2 ? dst.width / 2 : 0);
		float top = offset.y + dst.y - (tr.d == 2 ? dst.height / 2 : 0);
		float cx = left + dst.width / 2f;
		float cy = top + dst.height / 2f;
		float hw = Math.abs(dst.width) / 2f;
		this.a.save();
		this.a.rotate((float) tr.c, cx, cy);
		if (dst.width < 0) {
			this.a.scale(-1, 1, cx, cy);
		}
		this.a.drawBitmap(img.b(), new Rect(src.x, src.y, src.x + src.width, src.y + src.height),
				new RectF(cx - hw, top, cx + hw, top + dst.height), null);
		this.a.restore();
	}
}

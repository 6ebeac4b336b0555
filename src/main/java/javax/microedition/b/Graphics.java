/*
 * Thin J2ME-style drawing layer over one Android Canvas bound to a bitmap at construction. Shape
 * calls share one Paint whose colour and style are set just before each draw, and text uses the
 * default Font's own Paint with the current colour copied in. The clip is one saved canvas level
 * that setClip swaps out, and drawRegion and drawPart wrap their transforms in their own balanced
 * save and restore, so that level survives them.
 */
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
public class Graphics
{

	private final Canvas canvas;
	private final Paint paint = new Paint();
	private int color = Color.BLACK;
	/**
	 * True once a clip save is on the canvas stack; setClip uses it to restore that level before
	 * saving a new one.
	 */
	private boolean clipped;

	public Graphics(Bitmap bitmap) {
		this.canvas = new Canvas(bitmap);
	}

	public void setColor(int rgb) {
		// Alpha is forced to full: 0x123456 becomes 0xFF123456, so nothing drawn through this
		// colour is translucent.
		this.color = 0xFF000000 | rgb;
	}

	private Paint preparePaint(Paint.Style style) {
		this.paint.setColor(this.color);
		this.paint.setStyle(style);
		return this.paint;
	}

	/**
	 * Replaces the clip; setClip(0, 0, 2000, 2000) lifts it.
	 */
	public void setClip(int x, int y, int w, int h) {
		if (this.clipped) {
			// clipRect intersects with the current clip, so without restoring first each new clip
			// could only shrink the old one.
			this.canvas.restore();
		}
		this.canvas.save();
		this.canvas.clipRect(x, y, x + w, y + h);
		this.clipped = true;
	}

	/**
	 * Clears the whole canvas to white.
	 */
	public void clear() {
		this.canvas.drawColor(Color.WHITE);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		this.canvas.drawLine(x1, y1, x2, y2, preparePaint(Paint.Style.STROKE));
	}

	public void drawRect(int x, int y, int w, int h) {
		this.canvas.drawRect(x, y, x + w, y + h, preparePaint(Paint.Style.STROKE));
	}

	public void drawRect(Rectangle rect) {
		drawRect(rect.x, rect.y, rect.width, rect.height);
	}

	public void fillRect(int x, int y, int w, int h) {
		this.canvas.drawRect(x, y, x + w, y + h, preparePaint(Paint.Style.FILL));
	}

	/**
	 * Grey track of the loading bar: fills (20, y, w, 8).
	 */
	public void fillBar(int y, int w) {
		fillRect(20, y, w, 8);
	}

	/**
	 * Oval outline inside the rect.
	 */
	public void drawOval(int x, int y, int w, int h) {
		this.canvas.drawOval(new RectF(x, y, x + w, y + h), preparePaint(Paint.Style.STROKE));
	}

	/**
	 * Anchor 0: x, y is the top-left of the text.
	 */
	public void drawString(String text, int x, int y, int anchor) {
		Paint paint = Font.getDefaultFont().paint;
		paint.setColor(this.color);
		// drawText takes a baseline and ascent is negative, so with ascent -12 and y 10 the
		// baseline is 22 and the glyph tops sit near y.
		this.canvas.drawText(text, x, y - paint.ascent(), paint);
	}

	public void drawChar(char ch, int x, int y) {
		drawString(String.valueOf(ch), x, y, 0);
	}

	public void drawImage(Image img, int x, int y) {
		this.canvas.drawBitmap(img.getBitmap(), x, y, null);
	}

	public void drawImage(Image img, Point point) {
		drawImage(img, point.x, point.y);
	}

	public void drawNumber(DigitFont font, int x, int y, int value) {
		font.drawNumber(this, x, y, value);
	}

	/**
	 * J2ME drawRegion: the source region turned by transform 0-7 (NONE, MIRROR_ROT180, MIRROR,
	 * ROT180, MIRROR_ROT270, ROT90, ROT270, MIRROR_ROT90), its top-left at dx, dy.
	 */
	public void drawRegion(Image img, int sx, int sy, int w, int h, int transform, int dx, int dy) {
		// Each row holds the affine terms a, b, c, d, e, f for region coordinates; the w or h
		// offsets pull a flipped or turned region back into non-negative space, so for transform
		// 2, x' = -x + w maps 0 to w and w to 0.
		float[][] values = {
			{1, 0, 0, 0, 1, 0}, {1, 0, 0, 0, -1, h}, {-1, 0, w, 0, 1, 0}, {-1, 0, w, 0, -1, h},
			{0, 1, 0, 1, 0, 0}, {0, -1, h, 1, 0, 0}, {0, 1, 0, -1, 0, w}, {0, -1, h, -1, 0, w}};
		// transform must be 0 to 7; any other value indexes outside the table.
		float[] v = values[transform];
		Matrix matrix = new Matrix();
		matrix.setValues(new float[] {v[0], v[1], v[2] + dx, v[3], v[4], v[5] + dy, 0, 0, 1});
		this.canvas.save();
		this.canvas.concat(matrix);
		this.canvas.drawBitmap(img.getBitmap(), new Rect(sx, sy, sx + w, sy + h), new Rect(0, 0, w, h), null);
		this.canvas.restore();
	}

	/**
	 * Act part: source rect into the destination rect moved by offset, centred in mode 2, turned
	 * by the angle around its centre; a negative destination width mirrors it.
	 */
	public void drawPart(Image img, PartTransform tr, Point offset) {
		Rectangle src = tr.getSource();
		Rectangle dst = tr.getDestination();
		// Integer halving in anchor mode 2: a width of 15 moves left by 7.
		float left = offset.x + dst.x - (tr.anchor == 2 ? dst.width / 2 : 0);
		float top = offset.y + dst.y - (tr.anchor == 2 ? dst.height / 2 : 0);
		float cx = left + dst.width / 2f;
		float cy = top + dst.height / 2f;
		// With width -40 and left 100, cx is 80 and hw is 20, so the part fills 60 to 100 and the
		// scale below then flips it about cx.
		float hw = Math.abs(dst.width) / 2f;
		this.canvas.save();
		this.canvas.rotate((float) tr.angle, cx, cy);
		if (dst.width < 0) {
			this.canvas.scale(-1, 1, cx, cy);
		}
		this.canvas.drawBitmap(img.getBitmap(), new Rect(src.x, src.y, src.x + src.width, src.y + src.height),
				new RectF(cx - hw, top, cx + hw, top + dst.height), null);
		// Undoes the rotate and scale together, leaving the clip level from setClip intact.
		this.canvas.restore();
	}
}

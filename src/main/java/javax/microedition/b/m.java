package javax.microedition.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public final class m
{

	public static final BitmapFactory.Options a = new BitmapFactory.Options();
	public static final BitmapFactory.Options b = new BitmapFactory.Options();

	private Bitmap c;
	private l d;
	private int e = 0;

	public m() {
	}

	/**
	 * If both attempts fail, c stays null, so c() and d() report 0 and b() returns null.
	 */
	private m(int width, int height) {
		// a failed allocation is retried once before giving up
		try {
			this.c = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (Throwable e) {
			try {
				this.c = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			} catch (Throwable e1) {
				System.out.println("\ufffd\ufffd\ufffd\ufffd");
			}
		}
	}

	private m(Bitmap bitmap) {
		this.c = bitmap;
	}

	public static m a(int width, int height) {
		return new m(width, height);
	}

	/**
	 * BitmapFactory yields null when the stream cannot be decoded, leaving c null.
	 */
	public static m a(String path) {
		m image = new m();
	    InputStream input = MIDlet.openAsset(path);
	    image.c = BitmapFactory.decodeStream(input);
		return image;
	}

	/**
	 * Copies a w-by-h region with row stride w; w=10, h=4 needs a 40-int buffer. The copy is
	 * ARGB_4444.
	 */
	public static m a(m image, int x, int y, int w, int h) {
		int[] pixels = new int[w * h];
		image.c.getPixels(pixels, 0, w, x, y, w, h);
		return a(pixels, w, h);
	}

	public static m a(byte[] buffer, int length) {
		// Both shared option sets are marked purgeable and input-shareable, but only b is passed
		// to the decoder.
		a(a);
		a(b);
		return new m(BitmapFactory.decodeByteArray(buffer, 0, length, b));

	}

	private static m a(int[] pixels, int w, int h) {
		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_4444);
		} catch (Throwable e) {
			bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_4444);
		}
		return new m(bitmap);
	}

	private static void a(BitmapFactory.Options options) {
		options.inPurgeable = true;
		options.inInputShareable = true;
	}

	/**
	 * Built once from the current bitmap and cached; later calls return the same object.
	 */
	public final l a() {
		if (this.d == null) {
			this.d = new l(this.c);
		}
		return this.d;
	}

	public final void a(int alpha) {
		this.e = alpha;
	}

	public final Bitmap b() {
		return this.c;
	}

	public final int c() {
		return this.c != null ? this.c.getWidth() : 0;
	}

	/**
	 * The copy shares this bitmap rather than its pixels, and starts with no cached l and e at 0.
	 */
	@Override
	public final Object clone() {
		return new m(this.c);
	}

	public final int d() {
		return this.c != null ? this.c.getHeight() : 0;
	}

}

/*
 * Wraps an Android Bitmap as a J2ME-style image, built from a blank size, an asset path, a byte
 * buffer or a region of another image. Any of these paths can leave the bitmap null, and getWidth
 * and getHeight then report 0. getGraphics hands out one cached Graphics that draws straight into
 * the bitmap.
 */
package javax.microedition.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public final class Image
{

	public static final BitmapFactory.Options sharedOptions = new BitmapFactory.Options();
	/**
	 * Passed to decodeByteArray; being static, every decode shares this one options object.
	 */
	public static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	private Bitmap bitmap;
	private Graphics graphics;
	private int alpha = 0;

	public Image() {
	}

	/**
	 * If both attempts fail, bitmap stays null, so getWidth() and getHeight() report 0 and getBitmap() returns null.
	 */
	private Image(int width, int height) {
		// a failed allocation is retried once before giving up
		try {
			// RGB_565 has no alpha channel, so blank images made here are fully opaque.
			this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (Throwable e) {
			try {
				this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			} catch (Throwable e1) {
				System.out.println("\ufffd\ufffd\ufffd\ufffd");
			}
		}
	}

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static Image createImage(int width, int height) {
		return new Image(width, height);
	}

	/**
	 * BitmapFactory yields null when the stream cannot be decoded, leaving bitmap null.
	 */
	public static Image createImage(String path) {
		Image image = new Image();
	    // openAsset returns the whole asset buffered in memory, or null when it cannot be read.
	    InputStream input = MIDlet.openAsset(path);
	    image.bitmap = BitmapFactory.decodeStream(input);
		return image;
	}

	/**
	 * Copies a w-by-h region with row stride w; w=10, h=4 needs a 40-int buffer. The copy is
	 * ARGB_4444.
	 */
	public static Image createImage(Image image, int x, int y, int w, int h) {
		int[] pixels = new int[w * h];
		image.bitmap.getPixels(pixels, 0, w, x, y, w, h);
		return createRGBImage(pixels, w, h);
	}

	public static Image createImage(byte[] buffer, int length) {
		// Both shared option sets are marked purgeable and input-shareable, but only decodeOptions is passed
		// to the decoder.
		setPurgeable(sharedOptions);
		setPurgeable(decodeOptions);
		// Only the first length bytes of buffer are decoded.
		return new Image(BitmapFactory.decodeByteArray(buffer, 0, length, decodeOptions));

	}

	private static Image createRGBImage(int[] pixels, int w, int h) {
		Bitmap bitmap;
		try {
			// ARGB_4444 keeps the source alpha but only 4 bits per channel, so colours are
			// coarsened in the copy.
			bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_4444);
		} catch (Throwable e) {
			bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_4444);
		}
		return new Image(bitmap);
	}

	private static void setPurgeable(BitmapFactory.Options options) {
		options.inPurgeable = true;
		options.inInputShareable = true;
	}

	/**
	 * Built once from the current bitmap and cached; later calls return the same object.
	 */
	public final Graphics getGraphics() {
		if (this.graphics == null) {
			// Drawing through it writes into this bitmap, and a clone sharing the bitmap sees
			// those changes too.
			this.graphics = new Graphics(this.bitmap);
		}
		return this.graphics;
	}

	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final int getWidth() {
		return this.bitmap != null ? this.bitmap.getWidth() : 0;
	}

	/**
	 * The copy shares this bitmap rather than its pixels, and starts with no cached Graphics and alpha at 0.
	 */
	@Override
	public final Object clone() {
		return new Image(this.bitmap);
	}

	public final int getHeight() {
		return this.bitmap != null ? this.bitmap.getHeight() : 0;
	}

}

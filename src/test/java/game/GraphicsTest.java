/*
 * Paints into a 120×60 bitmap through the platform Graphics and checks real pixels. It draws an
 * image, a string, a DigitFont number padded to three digits, and drawRegion with the
 * no-transform, mirror and 90-degree transforms. filled builds the test images as vertical colour
 * stripes, so each check knows which colour belongs where.
 */
package game;

import android.graphics.Bitmap;
import android.graphics.Color;

import javax.microedition.b.DigitFont;
import javax.microedition.b.Graphics;
import javax.microedition.b.Image;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Pixels really painted through the platform Graphics and DigitFont. */
public class GraphicsTest extends GameTest {

	private Bitmap out;
	private Graphics g;

	@Before
	public void whiteCanvas() {
		out = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
		g = new Graphics(out);
		// clear() leaves the canvas white, which every WHITE check below relies on.
		g.clear();
	}

	private static Image filled(int w, int h, int... colours) {
		Image image = Image.createImage(w, h);
		// Integer division: when the width does not divide by the number of colours, the
		// right-most columns stay unpainted.
		int cell = w / colours.length;
		for (int i = 0; i < colours.length; i++) {
			image.getGraphics().setColor(colours[i]);
			image.getGraphics().fillRect(i * cell, 0, cell, h);
		}
		return image;
	}

	@Test
	public void imageStringAndDigitFontPaint() {
		// The 10×10 image at 5,5 covers x 5 to 14, so x 14 is red and x 15 is the first white
		// column.
		g.drawImage(filled(10, 10, 0xFF0000), 5, 5);
		assertEquals(Color.RED, out.getPixel(14, 14));
		assertEquals(Color.WHITE, out.getPixel(15, 14));
		g.setColor(0x000000);
		g.drawString("W", 20, 0, 0);
		int dark = 0;
		// The glyph's exact shape depends on the font, so the check only asks for more than 20
		// non-white pixels in a 30×30 box.
		for (int x = 20; x < 50; x++) {
			for (int y = 0; y < 30; y++) {
				dark += out.getPixel(x, y) != Color.WHITE ? 1 : 0;
			}
		}
		assertTrue("text painted", dark > 20);
		// Ten colours over 40 pixels make ten 4-pixel cells, one for each digit from 0 to 9.
		Image strip = filled(40, 4, 0x000000, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF, 0x800000, 0x008000,
				0x000080);
		DigitFont font = new DigitFont(strip);
		font.setMinDigits(3);
		// With at least three digits, 7 draws as 007 from x 60. Columns 60–63 and 64–67 show the
		// zero colour, 68–71 the seven colour, and 72 onward stays white; pixels 61, 65, 69 and 73
		// sample each part.
		g.drawNumber(font, 60, 40, 7);
		// Pixel 1 lies in cell 0, and pixel 29 lies in cell 7, which spans 28–31.
		int zero = strip.getBitmap().getPixel(1, 1), seven = strip.getBitmap().getPixel(29, 1);
		assertNotEquals(zero, seven);
		assertEquals(zero, out.getPixel(61, 41));
		assertEquals(zero, out.getPixel(65, 41));
		assertEquals(seven, out.getPixel(69, 41));
		assertEquals(Color.WHITE, out.getPixel(73, 41));
	}

	@Test
	public void drawRegionTurnsTheRegionAsJ2meDoes() {
		Image image = filled(20, 10, 0xFF0000, 0x0000FF);
		// Transforms 0, 2 and 5 are the J2ME TRANS_NONE, TRANS_MIRROR and TRANS_ROT90 values. The
		// image's left half is red and its right half blue.
		g.drawRegion(image, 0, 0, 20, 10, 0, 0, 0);
		g.drawRegion(image, 0, 0, 20, 10, 2, 0, 20);
		g.drawRegion(image, 0, 0, 20, 10, 5, 50, 0);
		assertEquals(Color.RED, out.getPixel(2, 5));
		assertEquals(Color.BLUE, out.getPixel(17, 5));
		// MIRROR swaps left and right
		assertEquals(Color.BLUE, out.getPixel(2, 25));
		assertEquals(Color.RED, out.getPixel(17, 25));
		// ROT90 (clockwise): the left half comes on top, the region is 10 wide and 20 high
		assertEquals(Color.RED, out.getPixel(55, 2));
		assertEquals(Color.BLUE, out.getPixel(55, 17));
		// The turned region is 10 wide starting at x 50, so x 61 is past it.
		assertEquals(Color.WHITE, out.getPixel(61, 5));
	}
}

/*
 * Draws integers by copying one cell of a ten-digit strip image for each character, padding on the
 * left with zeros up to a minimum digit count.
 */
package javax.microedition.b;

/**
 * Digit font: the image holds ten equal cells, 0 to 9, side by side.
 */
public class DigitFont
{

	private Image image;
	private int minDigits;

	public DigitFont(Image image) {
		this.image = image;
	}

	/**
	 * Minimum number of digits; shorter numbers are padded with zeros.
	 */
	public void setMinDigits(int digits) {
		this.minDigits = digits;
	}

	/**
	 * Draws the number left-aligned with its top-left at x, y.
	 */
	public void drawNumber(Graphics g, int x, int y, int value) {
		// The sign is dropped, so -42 and 42 draw the same.
		String text = String.valueOf(Math.abs(value));
		while (text.length() < this.minDigits) {
			text = "0" + text;
		}
		int w = this.image.getWidth() / 10;
		int h = this.image.getHeight();
		for (int i = 0; i < text.length(); i++) {
			// Example: a strip 100 wide gives w 10; with minDigits 3, the value 7 becomes "007",
			// and its last digit is copied from x 70 of the strip to x + 20.
			g.drawRegion(this.image, (text.charAt(i) - '0') * w, 0, w, h, 0, x + i * w, y);
		}
	}

	public void drawNumber(Graphics g, Point point, int value) {
		drawNumber(g, point.x, point.y, value);
	}
}

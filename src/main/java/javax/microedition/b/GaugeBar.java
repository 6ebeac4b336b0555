/*
 * Draws a horizontal gauge by clipping an image to a width proportional to value over maximum,
 * then drawing it at a stored position. setImage must run before draw, since draw reads the image
 * height and the cached width.
 */
package javax.microedition.b;

public final class GaugeBar
{

	/**
	 * Owned instance: setPosition copies coordinates into it, so later edits to the caller's Point
	 * do not move the gauge.
	 */
	Point position = new Point();
	private Image image;
	private int imageWidth;
	private double value = 1.0D;
	private double maximum = 1.0D;

	public final void draw(Graphics g) {
		// Visible width scales the image width by value / maximum, capped at full width; 0.5 / 1 on 80 gives
		// 40.
		int clipWidth = (int) (this.value * this.imageWidth / this.maximum);
		if (clipWidth > this.imageWidth) {
			clipWidth = this.imageWidth;
		}
		g.setClip(this.position.x, this.position.y, clipWidth, this.image.getHeight());
		if (this.image != null) {
			g.drawImage(this.image, this.position);
		}
		// Widens the clip again so later drawing is not cut off.
		g.setClip(0, 0, 2000, 2000);
	}

	public final void setImage(Image image) {
		this.image = image;
		this.imageWidth = this.image.getWidth();
	}

	public final void setPosition(Point position) {
		this.position.setLocation(position.x, position.y);
	}

}

package javax.microedition.b;

public final class q
{

	Point a = new Point();
	private Image b;
	private int e;
	private double c = 1.0D;
	private double d = 1.0D;

	public final void a(Graphics g) {
		// Visible width scales the image width by c / d, capped at full width; 0.5 / 1 on 80 gives
		// 40.
		int clipWidth = (int) (this.c * this.e / this.d);
		if (clipWidth > this.e) {
			clipWidth = this.e;
		}
		g.setClip(this.a.x, this.a.y, clipWidth, this.b.getHeight());
		if (this.b != null) {
			g.drawImage(this.b, this.a);
		}
		// Widens the clip again so later drawing is not cut off.
		g.setClip(0, 0, 2000, 2000);
	}

	public final void a(Image image) {
		this.b = image;
		this.e = this.b.getWidth();
	}

	public final void a(Point position) {
		int x = position.x;
		int y = position.y;
		this.a.setLocation(x, y);
	}

}

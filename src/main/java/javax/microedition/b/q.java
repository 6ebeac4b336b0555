package javax.microedition.b;

public final class q
{

	Point a = new Point();
	private m b;
	private int e;
	private double c = 1.0D;
	private double d = 1.0D;

	public final void a(l g) {
		// Visible width scales the image width by c / d, capped at full width; 0.5 / 1 on 80 gives
		// 40.
		int clipWidth = (int) (this.c * this.e / this.d);
		if (clipWidth > this.e) {
			clipWidth = this.e;
		}
		g.e(this.a.x, this.a.y, clipWidth, this.b.d());
		if (this.b != null) {
			g.a(this.b, this.a);
		}
		// Widens the clip again so later drawing is not cut off.
		g.e(0, 0, 2000, 2000);
	}

	public final void a(m image) {
		this.b = image;
		this.e = this.b.c();
	}

	public final void a(Point position) {
		int x = position.x;
		int y = position.y;
		this.a.setLocation(x, y);
	}

}

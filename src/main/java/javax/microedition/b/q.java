package javax.microedition.b;

public final class q
{

	p a = new p();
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
		g.e(this.a.a, this.a.b, clipWidth, this.b.d());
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

	public final void a(p position) {
		int x = position.a;
		int y = position.b;
		this.a.b(x, y);
	}

}

package javax.microedition.b;

public final class p
{

	public int a;
	public int b;



	public p() {
	}

	public p(int a, int b) {
		this.a = a;
		this.b = b;
	}

	public p(p other) {

		this.a = other.a;
		this.b = other.b;
	}

	/**
	 * Returns a detached copy; clone() relies on this.
	 */
	public final p a() {
		return new p(this.a, this.b);
	}

	public final void a(int dx, int dy) {
		this.a += dx;
		this.b += dy;
	}

	/**
	 * Adds the point's coordinates as an offset instead of moving to it.
	 */
	public final void a(p point) {
		int dx = point.a;
		int dy = point.b;
		a(dx, dy);
	}

	public final void b(int a, int b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public final Object clone() {
		return a();
	}


	@Override
	public final String toString() {
		return "ZPoint(" + this.a + "," + this.b + ")";
	}

}

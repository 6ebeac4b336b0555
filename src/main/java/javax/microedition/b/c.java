package javax.microedition.b;

/**
 * Transform of one act part: source rect, destination rect, angle in degrees and anchor mode.
 */
public class c
{

	String a;
	int b;
	double c;
	int d;
	Rectangle e;
	Rectangle f;

	public c() {
	}

	public void a(String name) {
		this.a = name;
	}

	public void b(int layer) {
		this.b = layer;
	}

	public void a(double angle) {
		this.c = angle;
	}

	/**
	 * 2 centres the destination rect on its x, y.
	 */
	public void a(int mode) {
		this.d = mode;
	}

	public void a(Rectangle source) {
		this.e = source;
	}

	public void b(Rectangle destination) {
		this.f = destination;
	}

	public Rectangle e() {
		return this.e;
	}

	public Rectangle f() {
		return this.f;
	}
}

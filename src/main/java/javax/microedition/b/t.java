package javax.microedition.b;

public class t extends g
{

	public t() {
	}

	/**
	 * Width 0 is passed when none is given.
	 */
	public t(String text) {
		a(text, 0);
	}

	public t(String text, int width) {
		a(text, width);
	}

	/**
	 * This type reports "ui2".
	 */
	@Override
	public String b() {
		return "ui2";
	}

}

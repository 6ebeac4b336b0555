package javax.microedition.b;

public class UiScreen extends ActScreen
{

	public UiScreen() {
	}

	/**
	 * Width 0 is passed when none is given.
	 */
	public UiScreen(String text) {
		loadAct(text, 0);
	}

	public UiScreen(String text, int width) {
		loadAct(text, width);
	}

	/**
	 * This type reports "ui2".
	 */
	@Override
	public String getActDir() {
		return "ui2";
	}

}

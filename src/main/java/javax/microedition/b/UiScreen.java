/*
 * Act screen subclass whose named constructors load an act through loadAct and which overrides
 * getActDir; the no-argument constructor loads nothing.
 */
package javax.microedition.b;

public class UiScreen extends ActScreen
{

	public UiScreen() {
	}

	/**
	 * Scale 0 is passed when none is given.
	 */
	public UiScreen(String name) {
		loadAct(name, 0);
	}

	public UiScreen(String name, int scale) {
		loadAct(name, scale);
	}

	/**
	 * This type reports "ui2".
	 */
	@Override
	public String getActDir() {
		return "ui2";
	}

}

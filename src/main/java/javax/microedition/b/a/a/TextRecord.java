/*
 * Holds one string fixed at construction; no accessor is declared, so nothing here reads it back.
 */
package javax.microedition.b.a.a;

/**
 * One trimmed text record of a resource-pack text entry.
 */
public class TextRecord
{

	private final String text;

	public TextRecord(String text) {
		this.text = text;
	}
}

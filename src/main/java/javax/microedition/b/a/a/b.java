package javax.microedition.b.a.a;

/**
 * One trimmed text record of a resource-pack text entry.
 */
public class b
{

	private final String a;

	public b(String text) {
		this.a = text;
	}
}

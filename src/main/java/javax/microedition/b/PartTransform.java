/*
 * Plain holder for one act part's drawing parameters, filled through setters; Graphics.drawPart
 * reads source, destination, angle and anchor, the last two through package access.
 */
package javax.microedition.b;

/**
 * Transform of one act part: source rect, destination rect, angle in degrees and anchor mode.
 */
public class PartTransform
{

	String name;
	int layer;
	double angle;
	int anchor;
	/**
	 * Kept by reference: the setter stores and the getter returns the caller's Rectangle, so edits
	 * to it change this part.
	 */
	Rectangle source;
	Rectangle destination;

	public PartTransform() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	/**
	 * 2 centres the destination rect on its x, y.
	 */
	public void setAnchor(int mode) {
		this.anchor = mode;
	}

	public void setSource(Rectangle source) {
		this.source = source;
	}

	public void setDestination(Rectangle destination) {
		this.destination = destination;
	}

	public Rectangle getSource() {
		return this.source;
	}

	public Rectangle getDestination() {
		return this.destination;
	}
}

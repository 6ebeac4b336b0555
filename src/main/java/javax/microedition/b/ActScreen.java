/*
 * Scene whose content is an act3 Layout: a subclass calls loadAct, picks pages with
 * setActionIndex, and overrides buttonPressed to receive the touch rect index of a tap. The other
 * methods reach into the layout for parts, hitbox sets, digit fonts and the act's last image.
 */
package javax.microedition.b;

import com.game.anim.act.HitboxSet;
import com.game.anim.act.SpritePart;
import com.game.ui.layout.Layout;

/**
 * A screen drawn from an act3 file: its clips pick the page, and a tap reports the index of the
 * touch rect it hits; a tap on no rect reports nothing.
 */
public class ActScreen extends Scene
{

	/**
	 * Null until loadAct runs, so painting, tapping or any accessor before that throws
	 * NullPointerException.
	 */
	private Layout player;

	/**
	 * Loads the act name from the folder getActDir(); a positive scale caches the act and its images.
	 */
	public final void loadAct(String name, int scale) {
		this.player = new Layout();
		this.player.loadActFromDir(name, getActDir(), scale);
	}

	/**
	 * Folder of the act3 file and its images.
	 */
	public String getActDir() {
		// Read on each loadAct call; subclasses override it to load from another folder.
		return "res";
	}

	@Override
	public void paint(Graphics graphics) {
		this.player.draw(graphics);
	}

	@Override
	public boolean pointerPressed(Point point) {
		int id = this.player.hitTest(point);
		if (id >= 0) {
			buttonPressed(id);
		}
		// The tap counts as handled even when it hits no rect.
		return true;
	}

	/**
	 * Empty by default; subclasses override it to act on the rect index.
	 */
	public void buttonPressed(int id) {
	}

	public final void setActionIndex(int clip) {
		this.player.setActionIndex(clip);
	}

	public final DigitFont createDigitFont(int image) {
		return this.player.createPartFrame(image);
	}

	/**
	 * Part of the set shown now, or null.
	 */
	public final SpritePart getPart(int part) {
		return this.player.getHitboxes().getPart(part);
	}

	public final HitboxSet getHitboxSet(int set) {
		return this.player.act.getHitboxSet(set);
	}

	/**
	 * The marker image, kept as the act's last image.
	 */
	public final Image getMarkerImage() {
		return this.player.getImage(this.player.act.images.length - 1);
	}

}

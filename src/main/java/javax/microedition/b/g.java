package javax.microedition.b;

import com.game.anim.act.HitboxSet;
import com.game.anim.act.SpritePart;
import com.game.ui.layout.Layout;

/**
 * A screen drawn from an act3 file: its clips pick the page, and a tap reports the index of the
 * touch rect it hits; a tap on no rect reports nothing.
 */
public class g extends Scene
{

	private Layout player;

	/**
	 * Loads the act name from the folder b(); a positive scale caches the act and its images.
	 */
	public final void a(String name, int scale) {
		this.player = new Layout();
		this.player.loadActFromDir(name, b(), scale);
	}

	/**
	 * Folder of the act3 file and its images.
	 */
	public String b() {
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
			a_(id);
		}
		return true;
	}

	public void a_(int id) {
	}

	public final void d(int clip) {
		this.player.setActionIndex(clip);
	}

	public final DigitFont e(int image) {
		return this.player.createPartFrame(image);
	}

	/**
	 * Part of the set shown now, or null.
	 */
	public final SpritePart f(int part) {
		return this.player.getHitboxes().getPart(part);
	}

	public final HitboxSet g(int set) {
		return this.player.act.getHitboxSet(set);
	}

	/**
	 * The marker image, kept as the act's last image.
	 */
	public final Image g() {
		return this.player.getImage(this.player.act.images.length - 1);
	}

}

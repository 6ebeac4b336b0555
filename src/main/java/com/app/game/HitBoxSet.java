/*
 * Holds per-frame collision data for a sprite: placed image regions (offset, orientation, region
 * and frame index), an optional attack box, a body box and, for version-1 data, touch boxes. load
 * fills a set from a stream in a fixed field order. transform and mirror build new sets for
 * quarter turns, half turns and horizontal flips, reading region sizes from a caller-supplied
 * table indexed by frame, then region. findHitRegion tests points against touch boxes shifted by
 * the owning sprite's position, and draw renders the boxes layer by layer.
 */
package com.app.game;

import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;

public final class HitBoxSet {
	// Orientation codes; each transform maps an entry of this table to the entry at the same index of its own table.
	private static final byte[] orientationKeys;
	/**
	 * Parallel arrays with one slot per placed region; all have the length given to the
	 * constructor.
	 */
	public short[] offsetX;
	public short[] offsetY;
	public byte[] orientation;
	public short[] regionIndex;
	public byte[] frameIndex;
	public boolean hasAttack;
	/**
	 * Null until load reads a true flag or a transform copies one, so it is only usable while
	 * hasAttack is true.
	 */
	Rectangle attackBox;
	Rectangle bodyBox;
	/**
	 * Stays null unless version-1 data carries a positive count.
	 */
	private Rectangle[] touchBoxes;
	private SpriteData game;

	static {
		// The table holds each code from 0 to 7 once, with 0 left at index 0, so every code has
		// exactly one index for the transform tables to map.
		final byte[] keys = new byte[0x8];
		keys[1] = 5;
		keys[2] = 3;
		keys[3] = 6;
		keys[4] = 2;
		keys[5] = 7;
		keys[6] = 1;
		keys[7] = 4;
		orientationKeys = keys;
	}

	/**
	 * node is the entry count; attackBox stays null here and bodyBox starts empty.
	 */
	public HitBoxSet(final int node, final SpriteData game) {
		this.game = game;
		this.offsetX = new short[node];
		this.offsetY = new short[node];
		this.orientation = new byte[node];
		this.regionIndex = new short[node];
		this.frameIndex = new byte[node];
		this.hasAttack = false;
		this.bodyBox = new Rectangle();
	}

	// Width (flag 0) or height of the slot, with the two swapped for rotated orientations.
	private static int pickExtent(final int node, final Rectangle slot, final int flag) {
		int x;
		int y;
		// Example: a 10x6 slot with code 5 yields 6 for flag 0 and 10 for flag 1.
		if (node == 5 || node == 7 || node == 6 || node == 4) {
			y = slot.width;
			x = slot.height;
		} else {
			x = slot.width;
			y = slot.height;
		}
		return (flag == 0) ? x : y;
	}

	/**
	 * Returns the index of the first touch box for which contains(x, y) holds after shifting by the
	 * owner's position. Returns -1 when none match or when no touch boxes were loaded.
	 */
	public final int findHitRegion(final int x, final int y) {
		if (this.touchBoxes != null) {
			// The position is read on each call, so boxes follow the sprite without being
			// rewritten.
			final Point position = this.game.owner.position;
			for (int i = 0; i < this.touchBoxes.length; ++i) {
				// The copy keeps the stored box free of the translate below.
				final Rectangle copy = this.touchBoxes[i].copy();
				copy.translate(position.x, position.y);
				if (copy.contains(x, y)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Rotations 1 and -3, 2 and -2, and 3 and -1 share a branch; any other value returns this set
	 * itself rather than a copy. array must hold an entry for every frameIndex/regionIndex pair,
	 * because each branch reads it to get a region's width or height.
	 */
	public final HitBoxSet transform(final int rotation, final Rectangle[][] array) {
		switch (rotation) {
		case -3:
		case 1: {
			final int length;
			final HitBoxSet set = new HitBoxSet(length = this.offsetX.length, this.game);
			// Codes are mapped by the index at which the old code sits in orientationKeys: old
			// code 5 is at index 1, so it becomes 3. A code absent from the table leaves the new
			// orientation at 0.
			final byte[] rotatedKeys = new byte[0x8];
			rotatedKeys[0] = 5;
			rotatedKeys[1] = 3;
			rotatedKeys[2] = 6;
			rotatedKeys[4] = 7;
			rotatedKeys[5] = 1;
			rotatedKeys[6] = 4;
			rotatedKeys[7] = 2;
			for (int i = 0; i < length; ++i) {
				final Rectangle rect = array[this.frameIndex[i]][this.regionIndex[i]];
				set.frameIndex[i] = this.frameIndex[i];
				set.regionIndex[i] = this.regionIndex[i];
				for (int j = 0; j < HitBoxSet.orientationKeys.length; ++j) {
					if (this.orientation[i] == HitBoxSet.orientationKeys[j]) {
						set.orientation[i] = rotatedKeys[j];
						break;
					}
				}
				// The extent is taken under the new orientation. Example: offset (4, 2) and a 10x6
				// region whose new code is 0 give extent 10, so the entry moves to (-12, 4).
				final int extent = pickExtent(set.orientation[i], rect, 0);
				set.offsetX[i] = (short) (-this.offsetY[i] - extent);
				set.offsetY[i] = this.offsetX[i];
			}
			if ((set.hasAttack = this.hasAttack)) {
				set.attackBox = new Rectangle();
				// A box at x=2, y=3 with w=10, h=6 turns to x=-9, y=2 with size 6x10.
				set.attackBox.setLocation(-this.attackBox.y - this.attackBox.height, this.attackBox.x);
				set.attackBox.setSize(this.attackBox.height, this.attackBox.width);
			}
			// bodyBox is the fresh Rectangle from the constructor, so setting both location and
			// size fully defines it.
			set.bodyBox.setLocation(-this.bodyBox.y - this.bodyBox.height, this.bodyBox.x);
			set.bodyBox.setSize(this.bodyBox.height, this.bodyBox.width);
			return set;
		}
		case -2:
		case 2: {
			final int length;
			final HitBoxSet set = new HitBoxSet(length = this.offsetX.length, this.game);
			final byte[] rotatedKeys = new byte[0x8];
			rotatedKeys[0] = 3;
			rotatedKeys[1] = 6;
			rotatedKeys[3] = 5;
			rotatedKeys[4] = 1;
			rotatedKeys[5] = 4;
			rotatedKeys[6] = 2;
			rotatedKeys[7] = 7;
			for (int i = 0; i < length; ++i) {
				final Rectangle rect = array[this.frameIndex[i]][this.regionIndex[i]];
				set.frameIndex[i] = this.frameIndex[i];
				set.regionIndex[i] = this.regionIndex[i];
				for (int j = 0; j < HitBoxSet.orientationKeys.length; ++j) {
					if (this.orientation[i] == HitBoxSet.orientationKeys[j]) {
						set.orientation[i] = rotatedKeys[j];
						break;
					}
				}
				// A half turn reflects both coordinates through the origin: offset (4, 2) with
				// extents 10 and 6 becomes (-14, -8).
				final int extentY = pickExtent(set.orientation[i], rect, 1);
				final int extentX = pickExtent(set.orientation[i], rect, 0);
				set.offsetX[i] = (short) -(extentX + this.offsetX[i]);
				set.offsetY[i] = (short) -(extentY + this.offsetY[i]);
			}
			if ((set.hasAttack = this.hasAttack)) {
				// A half turn keeps the size, so the copy keeps its width and height and only its
				// corner moves.
				set.attackBox = this.attackBox.copy();
				set.attackBox.setLocation(-(this.attackBox.x + this.attackBox.width), -(this.attackBox.y + this.attackBox.height));
			}
			set.bodyBox = this.bodyBox.copy();
			set.bodyBox.setLocation(-(this.bodyBox.x + this.bodyBox.width), -(this.bodyBox.y + this.bodyBox.height));
			return set;
		}
		case -1:
		case 3: {
			final int length;
			final HitBoxSet set = new HitBoxSet(length = this.offsetX.length, this.game);
			final byte[] rotatedKeys = new byte[0x8];
			rotatedKeys[0] = 6;
			rotatedKeys[2] = 5;
			rotatedKeys[3] = 3;
			rotatedKeys[4] = 4;
			rotatedKeys[5] = 2;
			rotatedKeys[6] = 7;
			rotatedKeys[7] = 1;
			for (int i = 0; i < length; ++i) {
				final Rectangle rect = array[this.frameIndex[i]][this.regionIndex[i]];
				set.frameIndex[i] = this.frameIndex[i];
				set.regionIndex[i] = this.regionIndex[i];
				for (int j = 0; j < HitBoxSet.orientationKeys.length; ++j) {
					if (this.orientation[i] == HitBoxSet.orientationKeys[j]) {
						set.orientation[i] = rotatedKeys[j];
						break;
					}
				}
				// Example: offset (4, 2) with a new height extent of 6 moves to (2, -10).
				final int extent = pickExtent(set.orientation[i], rect, 1);
				set.offsetY[i] = (short) (-this.offsetX[i] - extent);
				set.offsetX[i] = this.offsetY[i];
			}
			if ((set.hasAttack = this.hasAttack)) {
				set.attackBox = new Rectangle();
				// A box at x=2, y=3 with w=10, h=6 turns to x=3, y=-12 with size 6x10.
				set.attackBox.setLocation(this.attackBox.y, -this.attackBox.x - this.attackBox.width);
				set.attackBox.setSize(this.attackBox.height, this.attackBox.width);
			}
			set.bodyBox.setLocation(this.bodyBox.y, -this.bodyBox.x - this.bodyBox.width);
			set.bodyBox.setSize(this.bodyBox.height, this.bodyBox.width);
			return set;
		}
		}
		return this;
	}

	/**
	 * Flips horizontally: x positions are reflected about 0, while y, frame and region indices
	 * carry over and each orientation is remapped through its own table.
	 */
	public final HitBoxSet mirror(final Rectangle[][] array) {
		final int length = this.offsetX.length;
		final HitBoxSet set = new HitBoxSet(length, this.game);
		for (int i = 0; i < length; ++i) {
			final Rectangle rect = array[this.frameIndex[i]][this.regionIndex[i]];
			// The extent uses the old orientation: offsetX 3 with a width of 8 gives -11.
			final int right = pickExtent(this.orientation[i], rect, 0) + this.offsetX[i];
			set.offsetX[i] = (short) (-right);
			set.offsetY[i] = this.offsetY[i];
			set.frameIndex[i] = this.frameIndex[i];
			set.regionIndex[i] = this.regionIndex[i];
			byte orient = this.orientation[i];
			// Old code 5 (index 1) becomes 4. Unlike transform, a code not found in the table is
			// kept as it is.
			final byte[] mirroredKeys = new byte[0x8];
			mirroredKeys[0] = 2;
			mirroredKeys[1] = 4;
			mirroredKeys[2] = 1;
			mirroredKeys[3] = 7;
			mirroredKeys[5] = 6;
			mirroredKeys[6] = 3;
			mirroredKeys[7] = 5;
			for (int j = 0; j < HitBoxSet.orientationKeys.length; ++j) {
				if (HitBoxSet.orientationKeys[j] == orient) {
					orient = mirroredKeys[j];
					break;
				}
			}
			set.orientation[i] = (byte) orient;
		}
		if ((set.hasAttack = this.hasAttack)) {
			set.attackBox = this.attackBox.copy();
			// Only the x coordinate moves: x=2, width=10 gives -12, while the other fields stay as in
			// copy().
			set.attackBox.x = (short) (-(this.attackBox.x + this.attackBox.width));
		}
		set.bodyBox = this.bodyBox.copy();
		set.bodyBox.x = (short) (-(this.bodyBox.x + this.bodyBox.width));
		return set;
	}

	public final Rectangle getAttackBox() {
		return this.attackBox;
	}

	/**
	 * Each entry is read as x, y, orientation, region, frame, all as shorts, with orientation and
	 * frame cut to a byte. Next come the attack flag and box, then the body box and, only when
	 * version is 1, a touch-box count and its boxes. The stream must follow this layout exactly.
	 */
	public final void load(final DataInputStream in, final int version) {
		try {
			for (int length = this.offsetX.length, i = 0; i < length; ++i) {
				this.offsetX[i] = in.readShort();
				this.offsetY[i] = in.readShort();
				this.orientation[i] = (byte) in.readShort();
				this.regionIndex[i] = in.readShort();
				this.frameIndex[i] = (byte) in.readShort();
			}
			if ((this.hasAttack = in.readBoolean())) {
				(this.attackBox = new Rectangle()).readShorts(in);
			}
			this.bodyBox.readShorts(in);
			if (version == 1) {
				final short count = in.readShort();
				// A zero or negative count leaves touchBoxes as it was.
				if (count > 0) {
					this.touchBoxes = new Rectangle[count];
					for (int j = 0; j < count; ++j) {
						(this.touchBoxes[j] = new Rectangle()).readShorts(in);
					}
				}
			}
		} catch (IOException e) {
			// A set cut short fails its sprite's load, which then stays not loaded.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	/**
	 * layer picks one kind of box: 0 the body box, 1 the attack box when present, and 2 each touch
	 * box labelled with its index. Any other value draws nothing. Colours are packed RGB ints.
	 */
	public final void draw(final Graphics graphics, final int x, final int y, final int layer) {
		switch (layer) {
		case 0: {
			this.bodyBox.draw(graphics, x, y, 16776960, "身体");
			break;
		}
		case 1: {
			if (this.hasAttack) {
				this.attackBox.draw(graphics, x, y, 16711680, "攻击");
			}
			break;
		}
		case 2: {
			if (this.touchBoxes == null) {
				break;
			}
			for (int i = 0; i < this.touchBoxes.length; ++i) {
				this.touchBoxes[i].draw(graphics, x, y, 16711680, "触摸" + i);
			}
			break;
		}
		}
	}

	/**
	 * Only the body box's height is used; its width is ignored.
	 */
	public final int getBodyExtent() {
		return this.bodyBox.height;
	}
}

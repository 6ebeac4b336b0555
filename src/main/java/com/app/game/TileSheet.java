/*
 * Slices one image into 15x15 tiles at construction and draws single tiles by index.
 */
package com.app.game;

import javax.microedition.b.Graphics;
import javax.microedition.b.Image;

public final class TileSheet extends GameBase
{
	Image[] tiles;
	public int tileWidth;
	public int tileHeight;
	
	public TileSheet(final Image image) {
		this.tileWidth = 15;
		this.tileHeight = 15;
		Image[] tiles;
		if (image == null) {
			tiles = null;
		}
		else {
			// Partial tiles at the right and bottom edges are dropped: a 45x30 image gives 6
			// tiles, and tile 4 is cut from (15, 15).
			final int cols = image.getWidth() / 15;
			final int rows = image.getHeight() / 15;
			tiles = new Image[cols * rows];
			for (int i = 0; i < cols * rows; ++i) {
				tiles[i] = javax.microedition.b.Image.createImage(image, i % cols * 15, i / cols * 15, 15, 15);
			}
		}
		this.tiles = tiles;
	}
	
	public final void drawTile(final Graphics graphics, final int x, final int y, final int index) {
		// Needs a non-null image at construction and an index below the tile count, else the array
		// access throws.
		if (this.tiles[index] != null) {
			graphics.drawImage(this.tiles[index], x, y);
		}
	}
}

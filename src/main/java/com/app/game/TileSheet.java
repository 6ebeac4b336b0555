package com.app.game;

import javax.microedition.b.l;
import javax.microedition.b.m;

public final class TileSheet extends GameBase
{
	m[] tiles;
	public int tileWidth;
	public int tileHeight;
	
	public TileSheet(final m image) {
		this.tileWidth = 15;
		this.tileHeight = 15;
		m[] tiles;
		if (image == null) {
			tiles = null;
		}
		else {
			// Index i maps to column i % cols and row i / cols. Example: a 100×45 image gives 6×3
			// = 18 tiles, and the leftover 10-pixel strip is dropped.
			final int cols = image.c() / 15;
			final int rows = image.d() / 15;
			tiles = new m[cols * rows];
			for (int i = 0; i < cols * rows; ++i) {
				tiles[i] = javax.microedition.b.m.a(image, i % cols * 15, i / cols * 15, 15, 15);
			}
		}
		this.tiles = tiles;
	}
	
	public final void drawTile(final l graphics, final int x, final int y, final int index) {
		if (this.tiles[index] != null) {
			graphics.a(this.tiles[index], x, y);
		}
	}
}

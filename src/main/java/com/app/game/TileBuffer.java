package com.app.game;

import javax.microedition.b.Graphics;
import javax.microedition.b.Image;

/**
 * Wrap-around image of part of the map. drawX/drawY are the map pixels whose tiles were last drawn
 * into it; scrollX/scrollY are the current view. Only edges that come into view are redrawn.
 */
final class TileBuffer {
    private final TileMap owner;
    Image tileSheet;
    private Graphics graphics;
    int drawX;
    int drawY;
    int scrollX;
    int scrollY;
    int viewWidth;
    int viewHeight;
    int margin;
    private int colCount;
    private int rowCount;

    TileBuffer(final TileMap owner) {
        this.owner = owner;
    }

    /** Draws a row of tiles; tiles past the buffer's right edge wrap around to its left side. */
    final void drawRows(int n, final int n2, int n3, final int n4, final int n5) {
        // n is the first map column, n2 the row, n3 the tiles that fit before the buffer's right
        // edge, and n4/n5 the buffer position. For example, with colCount 17 and n3 5, tiles 5 to
        // 16 go to buffer x 0 onward.
        for (int i = 0; i < n3; ++i) {
            final int tileSourceX = this.owner.tileSourceX(n2, n + i, 1);
            final int tileSourceY = this.owner.tileSourceY(n2, n + i, 1);
            final byte tileByte = this.owner.getTileByte(n2, n + i, 1);
            final int n6 = tileByte / 10;
            final int n7 = tileByte % 10;
            TileBuffer.drawClipped(this.graphics, this.owner.tilesets[n6], tileSourceX, tileSourceY, this.owner.tileHeight, this.owner.tileHeight, n7, n4 + i * this.owner.tileHeight, n5);
            // A layer-2 tile is drawn on top only for indices above 0.
            if (this.owner.tileIndexAt(n + i, n2, 2) > 0) {
                final int tileSourceX2 = this.owner.tileSourceX(n2, n + i, 2);
                final int tileSourceY2 = this.owner.tileSourceY(n2, n + i, 2);
                final byte tileByte2 = this.owner.getTileByte(n2, n + i, 2);
                final int n8 = tileByte2 % 10;
                final int n9 = tileByte2 / 10;
                TileBuffer.drawClipped(this.graphics, this.owner.tilesets[n9], tileSourceX2, tileSourceY2, this.owner.tileHeight, this.owner.tileHeight, n8, i * this.owner.tileHeight + n4, n5);
            }
        }
        for (int j = n3; j < this.colCount; ++j) {
            final int tileSourceX3 = this.owner.tileSourceX(n2, n + j, 1);
            final int tileSourceY3 = this.owner.tileSourceY(n2, n + j, 1);
            final byte tileByte3 = this.owner.getTileByte(n2, n + j, 1);
            final int n10 = tileByte3 / 10;
            final int n11 = tileByte3 % 10;
            TileBuffer.drawClipped(this.graphics, this.owner.tilesets[n10], tileSourceX3, tileSourceY3, this.owner.tileHeight, this.owner.tileHeight, n11, (j - n3) * this.owner.tileHeight, n5);
            if (this.owner.tileIndexAt(n + j, n2, 2) > 0) {
                final int tileSourceX4 = this.owner.tileSourceX(n2, n + j, 2);
                final int tileSourceY4 = this.owner.tileSourceY(n2, n + j, 2);
                final byte tileByte4 = this.owner.getTileByte(n2, n + j, 2);
                final int n12 = tileByte4 / 10;
                final int n13 = tileByte4 % 10;
                TileBuffer.drawClipped(this.graphics, this.owner.tilesets[n12], tileSourceX4, tileSourceY4, this.owner.tileHeight, this.owner.tileHeight, n13, (j - n3) * this.owner.tileHeight, n5);
            }
        }
    }

    /** Draws a column of tiles; tiles past the buffer's bottom edge wrap around to its top. */
    final void drawColumns(int n, final int n2, final int n3, final int n4, final int n5) {
        // Mirrors drawRows with rows and columns swapped. n3 is the rows that fit before the
        // bottom edge.
        for (int i = 0; i < n3; ++i) {
            final int tileSourceX = this.owner.tileSourceX(n2 + i, n, 1);
            final int tileSourceY = this.owner.tileSourceY(n2 + i, n, 1);
            final byte tileByte = this.owner.getTileByte(n2 + i, n, 1);
            final int n6 = tileByte / 10;
            final int n7 = tileByte % 10;
            TileBuffer.drawClipped(this.graphics, this.owner.tilesets[n6], tileSourceX, tileSourceY, this.owner.tileHeight, this.owner.tileHeight, n7, n4, i * this.owner.tileHeight + n5);
            if (this.owner.tileIndexAt(n, n2 + i, 2) > 0) {
                final int tileSourceX2 = this.owner.tileSourceX(n2 + i, n, 2);
                final int tileSourceY2 = this.owner.tileSourceY(n2 + i, n, 2);
                final byte tileByte2 = this.owner.getTileByte(n2 + i, n, 2);
                final int n8 = i * this.owner.tileHeight + n5;
                final int n9 = tileByte2 / 10;
                final int n10 = tileByte2 % 10;
                TileBuffer.drawClipped(this.graphics, this.owner.tilesets[n9], tileSourceX2, tileSourceY2, this.owner.tileHeight, this.owner.tileHeight, n10, n4, n8);
            }
        }
        for (int j = n3; j < this.rowCount; ++j) {
            final int tileSourceX3 = this.owner.tileSourceX(n2 + j, n, 1);
            final int tileSourceY3 = this.owner.tileSourceY(n2 + j, n, 1);
            final byte tileByte3 = this.owner.getTileByte(n2 + j, n, 1);
            final int n11 = tileByte3 / 10;
            final int n12 = (j - n3) * this.owner.tileHeight;
            final int n13 = tileByte3 % 10;
            TileBuffer.drawClipped(this.graphics, this.owner.tilesets[n11], tileSourceX3, tileSourceY3, this.owner.tileHeight, this.owner.tileHeight, n13, n4, n12);
            if (this.owner.tileIndexAt(n, n2 + j, 2) > 0) {
                final int tileSourceX4 = this.owner.tileSourceX(n2 + j, n, 2);
                final int tileSourceY4 = this.owner.tileSourceY(n2 + j, n, 2);
                final byte tileByte4 = this.owner.getTileByte(n2 + j, n, 2);
                final int n14 = tileByte4 / 10;
                final int n15 = (j - n3) * this.owner.tileHeight;
                final int n16 = tileByte4 % 10;
                TileBuffer.drawClipped(this.graphics, this.owner.tilesets[n14], tileSourceX4, tileSourceY4, this.owner.tileHeight, this.owner.tileHeight, n16, n4, n15);
            }
        }
    }

    void resetOrigin() {
        // redraw fills the buffer from map cell (0,0), which matches only this zero origin.
        this.drawX = (this.scrollX = 0);
        this.drawY = (this.scrollY = 0);
        this.redraw();
    }

    void scrollTo(int n, int n2) {
        int n3 = n;
        int n4 = n2;
        // The scroll is clamped to between 0 and the map size minus the screen size.
        if (n2 < 0) {
            n4 = 0;
        }
        if (n < 0) {
            n3 = 0;
        }
        if (n4 > this.owner.getMapHeight() - TileMap.screenHeight) {
            n4 = this.owner.getMapHeight() - TileMap.screenHeight;
        }
        if (n3 >= this.owner.getMapWidth() - TileMap.screenWidth) {
            n3 = this.owner.getMapWidth() - TileMap.screenWidth;
        }
        n = n3;
        n2 = n4;
        this.scrollX = n3;
        this.scrollY = n4;
        // Columns are drawn only once the view runs more than margin past drawX. For example, with
        // 16-pixel tiles and margin 32, scrolling from 0 to 40 draws one column and leaves drawX
        // at 16.
        while (n > this.drawX + this.margin) {
            final int n5 = (this.drawX + this.viewWidth) / this.owner.tileWidth;
            if (n5 <= this.owner.mapColumns) {
                this.drawColumns(n5, this.getFirstRow(), this.getRowsLeft(), this.getOffsetX(), this.getOffsetY());
                this.drawX += this.owner.tileWidth;
            }
        }
        // Scrolling back moves drawX first, then redraws the column that it uncovers.
        while (n < this.drawX) {
            this.drawX -= this.owner.tileWidth;
            this.drawColumns(this.getFirstColumn(), this.getFirstRow(), this.getRowsLeft(), this.getOffsetX(), this.getOffsetY());
        }
        while (n2 > this.drawY + this.margin) {
            final int n6 = (this.drawY + this.viewHeight) / this.owner.tileHeight;
            if (n6 <= this.owner.mapRows) {
                this.drawRows(this.getFirstColumn(), n6, this.getColumnsLeft(), this.getOffsetX(), this.getOffsetY());
                this.drawY += this.owner.tileHeight;
            }
        }
        while (n2 < this.drawY) {
            this.drawY -= this.owner.tileHeight;
            this.drawRows(this.getFirstColumn(), this.getFirstRow(), this.getColumnsLeft(), this.getOffsetX(), this.getOffsetY());
        }
    }

    /** Copies the wrap-around buffer to the screen in four parts. */
    void drawWrapped(final Graphics graphics) {
        // Splits the buffer at the wrap point. For example, with viewWidth 272 and scrollX 300,
        // the split is 28: buffer x 28 to 271 lands at screen x 0, and the rest at screen x 244.
        // With a 240-wide screen that second part has width -4 and is skipped.
        final int n = this.scrollX % this.viewWidth;
        final int n2 = this.scrollY % this.viewHeight;
        final int n3 = this.viewWidth - n;
        final int n4 = this.viewHeight - n2;
        TileBuffer.drawClipped(graphics, this.tileSheet, n, n2, n3, n4, 0, 0 + 0, 0 + 0);
        TileBuffer.drawClipped(graphics, this.tileSheet, 0, n2, TileMap.screenWidth - n3, n4, 0, 0 + n3, 0 + 0);
        TileBuffer.drawClipped(graphics, this.tileSheet, n, 0, n3, TileMap.screenHeight - n4, 0, 0 + 0, 0 + n4);
        TileBuffer.drawClipped(graphics, this.tileSheet, 0, 0, TileMap.screenWidth - n3, TileMap.screenHeight - n4, 0, 0 + n3, 0 + n4);
    }

    /**
     * Column and row math here uses tileHeight, so the buffer lines up only when tiles are square.
     */
    final int getFirstColumn() {
        return this.drawX / this.owner.tileHeight;
    }

    final int getFirstRow() {
        return this.drawY / this.owner.tileHeight;
    }

    final int getOffsetX() {
        return this.drawX % this.viewWidth;
    }

    final int getOffsetY() {
        return this.drawY % this.viewHeight;
    }

    final int getRowsLeft() {
        // Rows that fit before the wrap. For example, with viewHeight 272 and drawY 300, (272 -
        // 28) / 16 gives 15.
        return (this.viewHeight - this.drawY % this.viewHeight) / this.owner.tileHeight;
    }

    final int getColumnsLeft() {
        return (this.viewWidth - this.drawX % this.viewWidth) / this.owner.tileHeight;
    }

    static void drawClipped(final Graphics graphics, final Image gameImage, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
        // Non-positive sizes are skipped, and sizes are capped at the screen size.
        if (n3 > 0 && n4 > 0) {
            Sprite.drawClipped(graphics, gameImage, n, n2, (n3 > TileMap.screenWidth) ? TileMap.screenWidth : n3, (n4 > TileMap.screenHeight) ? TileMap.screenHeight : n4, n5, n6, n7);
        }
    }

    public final void allocateBuffer() {
        // The loops round the screen size up to a whole tile and then add two tiles of margin. For
        // example, a 250-pixel screen with 16-pixel tiles gives 256 + 32 = 288. tileHeight must be
        // positive or the loops never end.
        this.margin = this.owner.tileHeight * 2;
        int i;
        for (i = 0; i < TileMap.screenWidth; i += this.owner.tileHeight) {}
        this.viewWidth = i + this.margin;
        if (this.viewWidth >= this.owner.getMapWidth()) {
            this.viewWidth = this.owner.getMapWidth();
        }
        int j;
        for (j = 0; j < TileMap.screenHeight; j += this.owner.tileHeight) {}
        this.viewHeight = j + this.margin;
        if (this.viewHeight > this.owner.getMapHeight()) {
            this.viewHeight = this.owner.getMapHeight();
        }
        // Counts are taken from the map-clamped size, before the image is widened to the screen.
        // For example, a 200-pixel map gives 12 columns.
        this.colCount = this.viewWidth / this.owner.tileHeight;
        this.rowCount = this.viewHeight / this.owner.tileHeight;
        if (this.viewWidth < TileMap.screenWidth) {
            this.viewWidth = TileMap.screenWidth;
        }
        if (this.viewHeight < TileMap.screenHeight) {
            this.viewHeight = TileMap.screenHeight;
        }
        this.tileSheet = Image.createImage(this.viewWidth, this.viewHeight);
        this.graphics = this.tileSheet.getGraphics();
    }

    public final void refresh() {
        this.redraw();
    }

    final void redraw() {
        // Fills the buffer from map cell (0,0) with both layers.
        for (int i = 0; i < this.rowCount; ++i) {
            for (int j = 0; j < this.colCount; ++j) {
                final int tileSourceX = this.owner.tileSourceX(i, j, 1);
                final int tileSourceY = this.owner.tileSourceY(i, j, 1);
                final byte tileByte = this.owner.getTileByte(i, j, 1);
                final int n = tileByte / 10;
                final int n2 = tileByte % 10;
                TileBuffer.drawClipped(this.graphics, this.owner.tilesets[n], tileSourceX, tileSourceY, this.owner.tileHeight, this.owner.tileHeight, n2, j * this.owner.tileHeight, i * this.owner.tileHeight);
                if (this.owner.tileIndexAt(j, i, 2) > 0) {
                    final int tileSourceX2 = this.owner.tileSourceX(i, j, 2);
                    final int tileSourceY2 = this.owner.tileSourceY(i, j, 2);
                    final byte tileByte2 = this.owner.getTileByte(i, j, 2);
                    final int n3 = tileByte2 / 10;
                    final int n4 = tileByte2 % 10;
                    TileBuffer.drawClipped(this.graphics, this.owner.tilesets[n3], tileSourceX2, tileSourceY2, this.owner.tileHeight, this.owner.tileHeight, n4, j * this.owner.tileHeight, i * this.owner.tileHeight);
                }
            }
        }
    }
}

/*
 * Keeps an off-screen image of the map around the view as a wrap-around buffer, so scrolling
 * repaints only the tile columns or rows that come into view. scrollTo clamps the requested view
 * and then calls drawColumns or drawRows once for each tile step that drawX or drawY must move.
 * drawWrapped then copies the buffer to the screen in up to four pieces, split where the buffer
 * wraps. Tile positions, tilesets and attribute bytes all come from the owning TileMap.
 * allocateBuffer must run before any drawing, because it creates the image and its Graphics.
 */
package com.app.game;

import javax.microedition.b.Graphics;
import javax.microedition.b.Image;

final class TileBuffer {
    private final TileMap owner;
    /**
     * Off-screen buffer image, viewWidth by viewHeight. Every draw method in this class paints
     * into it through graphics, and drawWrapped copies from it.
     */
    Image tileSheet;
    private Graphics graphics;
    /**
     * Map-pixel position of the leftmost column (drawX) and top row (drawY) held in the buffer.
     * They move in whole tile steps, and taken modulo the buffer size they give that column's or
     * row's slot in the buffer.
     */
    int drawX;
    int drawY;
    /**
     * Clamped view position from the last scrollTo; drawWrapped uses it to find where the screen's
     * top-left corner lies inside the buffer.
     */
    int scrollX;
    int scrollY;
    /**
     * Buffer size in pixels, set by allocateBuffer and used as the modulus for every wrap-around
     * position.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Slack of two tiles that the view may run ahead of drawX or drawY before a new column or row
     * is drawn.
     */
    int margin;
    /**
     * Tiles per buffer row and per buffer column. They are taken from the map-limited size, before
     * allocateBuffer raises viewWidth and viewHeight to the screen size.
     */
    private int colCount;
    private int rowCount;

    TileBuffer(final TileMap owner) {
        this.owner = owner;
    }

    /** Draws a row of tiles; tiles past the buffer's right edge wrap around to its left side. */
    final void drawRows(int firstColumn, final int row, int columnsLeft, final int bufferX, final int bufferY) {
        // firstColumn is the first map column, row the map row, columnsLeft the tiles that fit
        // before the buffer's right edge, and bufferX/bufferY the buffer position. For example,
        // with colCount 17 and columnsLeft 5, tiles 5 to 16 go to buffer x 0 onward.
        for (int i = 0; i < columnsLeft; ++i) {
            // Every owner lookup takes row before column, except tileIndexAt.
            final int tileSourceX = this.owner.tileSourceX(row, firstColumn + i, 1);
            final int tileSourceY = this.owner.tileSourceY(row, firstColumn + i, 1);
            // The attribute byte holds the tileset index in its tens digit and the orientation
            // passed to Sprite.drawClipped in its units digit; for example, 23 picks tilesets[2]
            // with orientation 3.
            final byte tileByte = this.owner.getTileByte(row, firstColumn + i, 1);
            final int tilesetIndex = tileByte / 10;
            final int orientation = tileByte % 10;
            TileBuffer.drawClipped(this.graphics, this.owner.tilesets[tilesetIndex], tileSourceX, tileSourceY, this.owner.tileHeight, this.owner.tileHeight, orientation, bufferX + i * this.owner.tileHeight, bufferY);
            // A second-layer tile is drawn over the first only when its index is above 0.
            // tileIndexAt takes the column first.
            if (this.owner.tileIndexAt(firstColumn + i, row, 2) > 0) {
                final int tileSourceX2 = this.owner.tileSourceX(row, firstColumn + i, 2);
                final int tileSourceY2 = this.owner.tileSourceY(row, firstColumn + i, 2);
                final byte tileByte2 = this.owner.getTileByte(row, firstColumn + i, 2);
                final int orientation2 = tileByte2 % 10;
                final int tilesetIndex2 = tileByte2 / 10;
                TileBuffer.drawClipped(this.graphics, this.owner.tilesets[tilesetIndex2], tileSourceX2, tileSourceY2, this.owner.tileHeight, this.owner.tileHeight, orientation2, i * this.owner.tileHeight + bufferX, bufferY);
            }
        }
        for (int j = columnsLeft; j < this.colCount; ++j) {
            final int tileSourceX3 = this.owner.tileSourceX(row, firstColumn + j, 1);
            final int tileSourceY3 = this.owner.tileSourceY(row, firstColumn + j, 1);
            final byte tileByte3 = this.owner.getTileByte(row, firstColumn + j, 1);
            final int tilesetIndex3 = tileByte3 / 10;
            final int orientation3 = tileByte3 % 10;
            TileBuffer.drawClipped(this.graphics, this.owner.tilesets[tilesetIndex3], tileSourceX3, tileSourceY3, this.owner.tileHeight, this.owner.tileHeight, orientation3, (j - columnsLeft) * this.owner.tileHeight, bufferY);
            if (this.owner.tileIndexAt(firstColumn + j, row, 2) > 0) {
                final int tileSourceX4 = this.owner.tileSourceX(row, firstColumn + j, 2);
                final int tileSourceY4 = this.owner.tileSourceY(row, firstColumn + j, 2);
                final byte tileByte4 = this.owner.getTileByte(row, firstColumn + j, 2);
                final int tilesetIndex4 = tileByte4 / 10;
                final int orientation4 = tileByte4 % 10;
                TileBuffer.drawClipped(this.graphics, this.owner.tilesets[tilesetIndex4], tileSourceX4, tileSourceY4, this.owner.tileHeight, this.owner.tileHeight, orientation4, (j - columnsLeft) * this.owner.tileHeight, bufferY);
            }
        }
    }

    /** Draws a column of tiles; tiles past the buffer's bottom edge wrap around to its top. */
    final void drawColumns(int column, final int firstRow, final int rowsLeft, final int bufferX, final int bufferY) {
        // Mirrors drawRows with rows and columns swapped. rowsLeft is the rows that fit before the
        // bottom edge.
        for (int i = 0; i < rowsLeft; ++i) {
            final int tileSourceX = this.owner.tileSourceX(firstRow + i, column, 1);
            final int tileSourceY = this.owner.tileSourceY(firstRow + i, column, 1);
            final byte tileByte = this.owner.getTileByte(firstRow + i, column, 1);
            final int tilesetIndex = tileByte / 10;
            final int orientation = tileByte % 10;
            TileBuffer.drawClipped(this.graphics, this.owner.tilesets[tilesetIndex], tileSourceX, tileSourceY, this.owner.tileHeight, this.owner.tileHeight, orientation, bufferX, i * this.owner.tileHeight + bufferY);
            if (this.owner.tileIndexAt(column, firstRow + i, 2) > 0) {
                final int tileSourceX2 = this.owner.tileSourceX(firstRow + i, column, 2);
                final int tileSourceY2 = this.owner.tileSourceY(firstRow + i, column, 2);
                final byte tileByte2 = this.owner.getTileByte(firstRow + i, column, 2);
                final int tileY2 = i * this.owner.tileHeight + bufferY;
                final int tilesetIndex2 = tileByte2 / 10;
                final int orientation2 = tileByte2 % 10;
                TileBuffer.drawClipped(this.graphics, this.owner.tilesets[tilesetIndex2], tileSourceX2, tileSourceY2, this.owner.tileHeight, this.owner.tileHeight, orientation2, bufferX, tileY2);
            }
        }
        // The wrapped run restarts at buffer y 0 with bufferY left out, so these rows land at the
        // buffer's top.
        for (int j = rowsLeft; j < this.rowCount; ++j) {
            final int tileSourceX3 = this.owner.tileSourceX(firstRow + j, column, 1);
            final int tileSourceY3 = this.owner.tileSourceY(firstRow + j, column, 1);
            final byte tileByte3 = this.owner.getTileByte(firstRow + j, column, 1);
            final int tilesetIndex3 = tileByte3 / 10;
            final int tileY3 = (j - rowsLeft) * this.owner.tileHeight;
            final int orientation3 = tileByte3 % 10;
            TileBuffer.drawClipped(this.graphics, this.owner.tilesets[tilesetIndex3], tileSourceX3, tileSourceY3, this.owner.tileHeight, this.owner.tileHeight, orientation3, bufferX, tileY3);
            if (this.owner.tileIndexAt(column, firstRow + j, 2) > 0) {
                final int tileSourceX4 = this.owner.tileSourceX(firstRow + j, column, 2);
                final int tileSourceY4 = this.owner.tileSourceY(firstRow + j, column, 2);
                final byte tileByte4 = this.owner.getTileByte(firstRow + j, column, 2);
                final int tilesetIndex4 = tileByte4 / 10;
                final int tileY4 = (j - rowsLeft) * this.owner.tileHeight;
                final int orientation4 = tileByte4 % 10;
                TileBuffer.drawClipped(this.graphics, this.owner.tilesets[tilesetIndex4], tileSourceX4, tileSourceY4, this.owner.tileHeight, this.owner.tileHeight, orientation4, bufferX, tileY4);
            }
        }
    }

    /**
     * Puts map pixel (0,0) back at buffer (0,0) and repaints everything, since redraw always lays
     * map cell (0,0) at the buffer's top-left.
     */
    void resetOrigin() {
        this.drawX = (this.scrollX = 0);
        this.drawY = (this.scrollY = 0);
        this.redraw();
    }

    /**
     * Keeps the buffer covering the view. The request is clamped to the map, then each loop draws
     * one tile column or row per step until drawX and drawY are close enough to the view.
     */
    void scrollTo(int viewX, int viewY) {
        int clampedX = viewX;
        int clampedY = viewY;
        // Each axis is clamped to 0 first and then to map size minus screen size; the upper clamp
        // runs last, so it wins when both apply.
        if (viewY < 0) {
            clampedY = 0;
        }
        if (viewX < 0) {
            clampedX = 0;
        }
        if (clampedY > this.owner.getMapHeight() - TileMap.screenHeight) {
            clampedY = this.owner.getMapHeight() - TileMap.screenHeight;
        }
        if (clampedX >= this.owner.getMapWidth() - TileMap.screenWidth) {
            clampedX = this.owner.getMapWidth() - TileMap.screenWidth;
        }
        viewX = clampedX;
        viewY = clampedY;
        this.scrollX = clampedX;
        this.scrollY = clampedY;
        // Moving right: while the view is more than margin past drawX, the map column just beyond
        // the buffer's right edge is drawn into the slot of the leftmost column, and then drawX
        // moves one tile. Example with 16-pixel tiles, viewWidth 208 and margin 32: viewX 40 with
        // drawX 0 draws column 13 at buffer x 0 and leaves drawX at 16.
        while (viewX > this.drawX + this.margin) {
            final int nextColumn = (this.drawX + this.viewWidth) / this.owner.tileWidth;
            if (nextColumn <= this.owner.mapColumns) {
                this.drawColumns(nextColumn, this.getFirstRow(), this.getRowsLeft(), this.getOffsetX(), this.getOffsetY());
                this.drawX += this.owner.tileWidth;
            }
        }
        // Moving left: drawX steps back before drawing, so getFirstColumn and getOffsetX name the
        // newly exposed column and the slot it takes over from the column leaving the right side.
        while (viewX < this.drawX) {
            this.drawX -= this.owner.tileWidth;
            this.drawColumns(this.getFirstColumn(), this.getFirstRow(), this.getRowsLeft(), this.getOffsetX(), this.getOffsetY());
        }
        // The vertical case follows the same scheme. New rows take the top row's slot and follow
        // the current horizontal wrap given by getFirstColumn and getColumnsLeft.
        while (viewY > this.drawY + this.margin) {
            final int nextRow = (this.drawY + this.viewHeight) / this.owner.tileHeight;
            if (nextRow <= this.owner.mapRows) {
                this.drawRows(this.getFirstColumn(), nextRow, this.getColumnsLeft(), this.getOffsetX(), this.getOffsetY());
                this.drawY += this.owner.tileHeight;
            }
        }
        while (viewY < this.drawY) {
            this.drawY -= this.owner.tileHeight;
            this.drawRows(this.getFirstColumn(), this.getFirstRow(), this.getColumnsLeft(), this.getOffsetX(), this.getOffsetY());
        }
    }

    /** Copies the wrap-around buffer to the screen in four parts. */
    void drawWrapped(final Graphics graphics) {
        // splitX and splitY mark where the screen's top-left lies in the buffer; tailWidth and
        // tailHeight are how much buffer lies right of and below that point. Example: viewWidth
        // 208, screenWidth 176 and scrollX 250 give splitX 42 and tailWidth 166, so the first
        // piece fills screen x 0 to 165 and the second copies buffer x 0 to 9 to screen x 166.
        final int splitX = this.scrollX % this.viewWidth;
        final int splitY = this.scrollY % this.viewHeight;
        final int tailWidth = this.viewWidth - splitX;
        final int tailHeight = this.viewHeight - splitY;
        TileBuffer.drawClipped(graphics, this.tileSheet, splitX, splitY, tailWidth, tailHeight, 0, 0, 0);
        // When tailWidth is at least screenWidth, this width is zero or negative and drawClipped
        // skips the piece. The same holds for the height in the pieces below.
        TileBuffer.drawClipped(graphics, this.tileSheet, 0, splitY, TileMap.screenWidth - tailWidth, tailHeight, 0, tailWidth, 0);
        TileBuffer.drawClipped(graphics, this.tileSheet, splitX, 0, tailWidth, TileMap.screenHeight - tailHeight, 0, 0, tailHeight);
        TileBuffer.drawClipped(graphics, this.tileSheet, 0, 0, TileMap.screenWidth - tailWidth, TileMap.screenHeight - tailHeight, 0, tailWidth, tailHeight);
    }

    final int getFirstColumn() {
        return this.drawX / this.owner.tileHeight;
    }

    final int getFirstRow() {
        return this.drawY / this.owner.tileHeight;
    }

    /**
     * Buffer x of drawX's column; scrollTo draws each new column into this slot.
     */
    final int getOffsetX() {
        return this.drawX % this.viewWidth;
    }

    final int getOffsetY() {
        return this.drawY % this.viewHeight;
    }

    /**
     * Whole rows from drawY's buffer row down to the bottom edge. Example: viewHeight 208, drawY
     * 240 and 16-pixel tiles give offset 32 and (208 - 32) / 16 = 11 rows.
     */
    final int getRowsLeft() {
        return (this.viewHeight - this.drawY % this.viewHeight) / this.owner.tileHeight;
    }

    final int getColumnsLeft() {
        return (this.viewWidth - this.drawX % this.viewWidth) / this.owner.tileHeight;
    }

    /**
     * Skips zero or negative sizes and caps width and height at the screen size before passing the
     * draw on to Sprite.drawClipped. Orientation 0 is used for the plain buffer-to-screen copies.
     */
    static void drawClipped(final Graphics graphics, final Image gameImage, final int sourceX, final int sourceY, final int width, final int height, final int orientation, final int destX, final int destY) {
        if (width > 0 && height > 0) {
            Sprite.drawClipped(graphics, gameImage, sourceX, sourceY, (width > TileMap.screenWidth) ? TileMap.screenWidth : width, (height > TileMap.screenHeight) ? TileMap.screenHeight : height, orientation, destX, destY);
        }
    }

    /**
     * Creates tileSheet and graphics, so it must run before any drawing; each call replaces both.
     */
    public final void allocateBuffer() {
        this.margin = this.owner.tileHeight * 2;
        int i;
        // Rounds screenWidth up to a whole number of tileHeight steps. With screenWidth 176 and
        // 16-pixel tiles, i ends at 176, so viewWidth is 176 + 32 = 208.
        for (i = 0; i < TileMap.screenWidth; i += this.owner.tileHeight) {}
        this.viewWidth = i + this.margin;
        // The buffer is never made wider than the map itself.
        if (this.viewWidth >= this.owner.getMapWidth()) {
            this.viewWidth = this.owner.getMapWidth();
        }
        int j;
        for (j = 0; j < TileMap.screenHeight; j += this.owner.tileHeight) {}
        this.viewHeight = j + this.margin;
        if (this.viewHeight > this.owner.getMapHeight()) {
            this.viewHeight = this.owner.getMapHeight();
        }
        // The counts are taken before the raise to screen size below. With screenWidth 176, a
        // 160-pixel-wide map gives colCount 10 while viewWidth becomes 176.
        this.colCount = this.viewWidth / this.owner.tileHeight;
        this.rowCount = this.viewHeight / this.owner.tileHeight;
        // Keeps the image at least as large as the screen.
        if (this.viewWidth < TileMap.screenWidth) {
            this.viewWidth = TileMap.screenWidth;
        }
        if (this.viewHeight < TileMap.screenHeight) {
            this.viewHeight = TileMap.screenHeight;
        }
        this.tileSheet = Image.createImage(this.viewWidth, this.viewHeight);
        this.graphics = this.tileSheet.getGraphics();
    }

    /**
     * Repaints the whole buffer without moving its origin.
     */
    public final void refresh() {
        this.redraw();
    }

    /**
     * Paints cell (row i, column j) at buffer (j, i) times tileHeight, counting from map row and
     * column 0. This matches the wrap layout only while drawX and drawY are 0, as resetOrigin sets
     * them.
     */
    final void redraw() {
        for (int i = 0; i < this.rowCount; ++i) {
            for (int j = 0; j < this.colCount; ++j) {
                final int tileSourceX = this.owner.tileSourceX(i, j, 1);
                final int tileSourceY = this.owner.tileSourceY(i, j, 1);
                final byte tileByte = this.owner.getTileByte(i, j, 1);
                final int tilesetIndex = tileByte / 10;
                final int orientation = tileByte % 10;
                TileBuffer.drawClipped(this.graphics, this.owner.tilesets[tilesetIndex], tileSourceX, tileSourceY, this.owner.tileHeight, this.owner.tileHeight, orientation, j * this.owner.tileHeight, i * this.owner.tileHeight);
                if (this.owner.tileIndexAt(j, i, 2) > 0) {
                    final int tileSourceX2 = this.owner.tileSourceX(i, j, 2);
                    final int tileSourceY2 = this.owner.tileSourceY(i, j, 2);
                    final byte tileByte2 = this.owner.getTileByte(i, j, 2);
                    final int tilesetIndex2 = tileByte2 / 10;
                    final int orientation2 = tileByte2 % 10;
                    TileBuffer.drawClipped(this.graphics, this.owner.tilesets[tilesetIndex2], tileSourceX2, tileSourceY2, this.owner.tileHeight, this.owner.tileHeight, orientation2, j * this.owner.tileHeight, i * this.owner.tileHeight);
                }
            }
        }
    }
}

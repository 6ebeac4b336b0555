/*
 * Holds one loaded tile map and the view over it. Command -198 in handleCommand parses a map file
 * from the screen's package into tilesets, tileDepth layers of tile indices and attribute bytes,
 * items and event rectangles; other commands start pans, shakes, teleports or toggle the
 * TileBuffer. paint runs once per frame: it advances any shake, steps viewPos toward targetOffsetX
 * and targetOffsetY by scrollSpeed, then draws through the TileBuffer or, without one, draws
 * tilesets[0]. viewPos holds negated map coordinates, so the buffer receives -viewPos. When a pan
 * started by startScroll arrives, the paused ScriptInterpreter is notified.
 */
package com.app.game;

import com.game.unit.HookPlayer;
import com.fenravio.main.game.GameWorld;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.b.Graphics;
import javax.microedition.b.Image;
import javax.microedition.b.Point;

public final class TileMap extends GameBase {
    /**
     * Tileset images in file order; the tens digit of an attribute byte indexes this array.
     */
    Image[] tilesets;
    /**
     * Two big-endian bytes per cell per layer, row-major with mapColumns cells per row.
     */
    private byte[] tileIndices;
    /**
     * One byte per cell per layer, in the same cell order as tileIndices.
     */
    private byte[] tileAttributes;
    private byte tileDepth;
    private boolean animated;
    /**
     * Parallel arrays with one entry per event rectangle read by -198.
     */
    private short[] eventType;
    private String[] eventNames;
    private short[] eventX;
    private short[] eventY;
    private short[] eventWidth;
    private short[] eventHeight;
    private int visibleCount;
    private int visibleLayers;
    int tileWidth;
    int tileHeight;
    int mapColumns;
    int mapRows;
    /**
     * Screen-centre map point and pan speed, saved by startScroll when saveCenter is 1; command
     * -103 pans back to them.
     */
    int cursorX;
    int cursorY;
    int cursorStep;
    private String mapFile;
    private String mapTitle;
    private String mapAuthor;
    /**
     * True from startScroll until paint sees both axes reached and notifies listener.
     */
    private boolean pendingFinish;
    private boolean initialized;
    private boolean centerOnTarget;
    private boolean reachedX;
    private boolean reachedY;
    private boolean active;
    private boolean scrolling;
    boolean finished;
    /**
     * 1 for a pan-back started by -103, which clears centerOnTarget on arrival; 0 for a pan from
     * -102.
     */
    private byte mode;
    private int[] tileGridSize;
    private Point defaultView;
    private Point savedView;
    private int mapId;
    /**
     * Goal for viewPos, the negated top-left map point worked out by centerOn.
     */
    private int targetOffsetX;
    private int targetOffsetY;
    private String statusPrefix;
    private String lastStatus;
    /**
     * Negated map coordinates of the screen's top-left. paint moves it, and getPosition returns
     * this same object.
     */
    private Point viewPos;
    private Point viewTemp;
    private int currentMapIndex;
    /**
     * Shake amplitude in pixels (scrollStep); frames to wait before the shake begins
     * (scrollRemaining).
     */
    private int scrollStep;
    private int scrollRemaining;
    /**
     * Pan speed in pixels per frame, set only when startScroll gets a positive speed; at 0, paint
     * snaps straight to the target.
     */
    private int scrollSpeed;
    /**
     * Shake length in ticks. -104 always makes it even, and panning is held off while it is
     * non-zero.
     */
    private int scrollDelay;
    private int tickCounter;
    /**
     * Set by show and consumed by -199, which then restores the default view.
     */
    private boolean pendingLoad;
    private ScriptInterpreter listener;
    private TileBuffer tileBuffer;

    public TileMap() {
        this.tileGridSize = new int[2];
        this.defaultView = new Point();
        this.savedView = new Point();
        this.currentMapIndex = -1;
        this.scrolling = false;
        this.finished = false;
        this.reachedX = false;
        this.reachedY = false;
        this.active = true;
        this.mode = 0;
        this.statusPrefix = "";
        this.lastStatus = "";
        this.viewPos = new Point();
        this.viewTemp = new Point();
        this.pendingFinish = false;
        this.initialized = false;
    }

    /** Reads the big-endian 16-bit tile index of the given cell and layer; -1 if the layer does not exist. */
    final int tileIndexAt(final int column, final int row, final int layer) {
        // Layer 2 starts halfway into tileIndices, and an offset past the end falls back to 0.
        // Stored values carry a +1 offset and a sign: bytes 0x00 0x05 give 5 - 1 = 4, a stored 0
        // gives -1, and a negative short counts by its magnitude.
        if (layer > this.tileDepth) {
            return -1;
        }
        int offset = (((this.mapColumns * row + column) * 2 + (layer - 1) * this.tileIndices.length / 2 > this.tileIndices.length - 1) ? 0 : ((this.mapColumns * row + column) * 2 + (layer - 1) * this.tileIndices.length / 2));
        return Math.abs((short)(this.tileIndices[offset] << 8 | (this.tileIndices[offset + 1] & 0xFF))) - 1;
    }

    /**
     * Any exception while indexing yields 0, which selects tilesets[0] with orientation 0.
     */
    final byte getTileByte(final int row, final int column, final int layer) {
        byte tileByte = 0;
        try {
            tileByte = this.tileAttributes[this.mapColumns * row + column + (layer - 1) * this.tileAttributes.length / 2];
        }
        catch (Exception ex) {}
        return tileByte;
    }

    final int tileSourceX(final int row, final int column, final int layer) {
        // The attribute's tens digit selects the tileset. The index wraps every getWidth() / tileWidth
        // tiles. For example, with getWidth() 160 and tileWidth 16, index 23 gives x 48 here and y 2 *
        // tileHeight in tileSourceY.
        return this.tileIndexAt(column, row, layer) % (this.tilesets[this.getTileByte(row, column, layer) / 10].getWidth() / this.tileWidth) * this.tileWidth;
    }

    final int tileSourceY(final int row, final int column, final int layer) {
        return this.tileIndexAt(column, row, layer) / (this.tilesets[this.getTileByte(row, column, layer) / 10].getWidth() / this.tileWidth) * this.tileHeight;
    }

    /**
     * Runs once per painted frame. It first counts scrollRemaining down to 0; after that, while a
     * shake is active, it adds scrollStep to viewPos.y on even tickCounter values and subtracts it
     * on odd ones.
     */
    private void stepScroll() {
        if (this.scrollRemaining == 0) {
            if (this.scrolling) {
                if (this.tickCounter % 2 == 0) {
                    this.viewPos.y += this.scrollStep;
                }
                else {
                    this.viewPos.y -= this.scrollStep;
                }
            }
        }
        else {
            --this.scrollRemaining;
            // A negative countdown from -104 ends here; for example, -3 becomes -4 and then 0.
            if (this.scrollRemaining < 0) {
                this.scrollRemaining = 0;
            }
        }
    }

    /**
     * A positive panSpeed becomes scrollSpeed and the pan animates; otherwise the view jumps and
     * the target snaps to tileWidth. The target is rounded toward zero to a multiple of the step,
     * so 100 with step 16 gives 96.
     */
    private void startScroll(final int targetX, final int targetY, final byte panSpeed, final int saveCenter, final ScriptInterpreter listener) {
        int step;
        boolean animate;
        if (panSpeed > 0) {
            step = (this.scrollSpeed = panSpeed);
            animate = true;
        }
        else {
            step = this.tileWidth;
            animate = false;
        }
        if (saveCenter == 1) {
            this.cursorX = TileMap.screenWidth / 2 - this.viewPos.x;
            this.cursorY = TileMap.screenHeight / 2 - this.viewPos.y;
            this.cursorStep = panSpeed;
        }
        this.centerOnTarget = true;
        this.reachedX = false;
        this.reachedY = false;
        // Together with the cleared reached flags, pendingFinish makes paint call select and hide
        // on the paused listener once, when both axes arrive.
        this.pendingFinish = true;
        (this.listener = listener).pause();
        this.centerOn(targetX / step * step, step * (targetY / step), animate);
    }

    /** Sets the scroll target so that the given map point is centred on screen, clamped to the map edges. */
    private void centerOn(final int x, final int y, final boolean animate) {
        // Example with screenWidth 176 and a 320-pixel map: x 300 gives left 212, but 88 + 300
        // reaches the right edge, so left becomes 144 and targetOffsetX -144. The edge checks run
        // after the zero clamps and override them.
        int left = x - TileMap.screenWidth / 2;
        int top = y - TileMap.screenHeight / 2;
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (TileMap.screenWidth / 2 + x >= this.getMapWidth() - 1) {
            left = this.getMapWidth() - TileMap.screenWidth;
        }
        if (TileMap.screenHeight / 2 + y >= this.getMapHeight()) {
            top = this.getMapHeight() - TileMap.screenHeight;
        }
        this.targetOffsetX = -left;
        this.targetOffsetY = -top;
        // Without animation, viewPos takes the target at once and paint has nothing to step.
        if (!animate) {
            this.viewPos.x = this.targetOffsetX;
            this.viewPos.y = this.targetOffsetY;
        }
    }

    /**
     * Handles the negative command codes, with arguments read from args; any other code does
     * nothing.
     */
    public final void handleCommand(final ArgReader args, final int command) {
        switch (command) {
            // -199 finishes the map. If show queued a load, it restores the default view and the
            // saved renderer position. viewPos then becomes the defaultView object itself, so
            // later changes to viewPos change defaultView too.
            case -199: {
                renderer.stopAtFirstFrame();
                TileMap.screen.setLabel("m", this.mapId);
                if (this.pendingLoad) {
                    this.viewPos = this.defaultView;
                    renderer.setPosition(this.savedView);
                    if (this.tileBuffer != null) {
                        this.tileBuffer.resetOrigin();
                    }
                    this.pendingLoad = false;
                }
                this.finished = true;
                TileMap.screen.pause();
                break;
            }
            // -198 loads a map only if the package lists the name, after a leading '/' is removed.
            // mapId is the number before the first '.', so "12.map" gives 12.
            case -198: {
                String mapName = args.getString(0);
                if (mapName.charAt(0) == '/') {
                    mapName = mapName.substring(1);
                }
                if (TileMap.screen.getPackageFile().contains(mapName)) {
                    this.mapFile = mapName;
                    this.finished = false;
                    SpriteRegistry.clear();
                    this.viewPos = new Point();
                    this.tileIndices = null;
                    final javax.microedition.a.ResourcePack packageFile = TileMap.screen.getPackageFile();
                    if (renderer != null) {
                        Sprite.clearCaches();
                    }
                    final byte[] bytes = packageFile.getBytes(mapName);
                    this.mapId = Integer.parseInt(mapName.substring(0, mapName.indexOf(".")));
                    try {
                        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
                        // The format is positional, so these reads must stay in this order. The
                        // leading short is read and discarded.
                        dataInputStream.readShort();
                        this.mapTitle = dataInputStream.readUTF();
                        this.mapAuthor = dataInputStream.readUTF();
                        GameWorld.instance.resetStage();
                        this.animated = dataInputStream.readBoolean();
                        this.tileGridSize[0] = dataInputStream.readShort();
                        // The grid sizes are held to at least 1 and 2.
                        if (this.tileGridSize[0] <= 0) {
                            this.tileGridSize[0] = 1;
                        }
                        this.tileGridSize[1] = dataInputStream.readShort();
                        if (this.tileGridSize[1] < 2) {
                            this.tileGridSize[1] = 2;
                        }
                        final int tilesetCount = dataInputStream.readByte();
                        this.tilesets = new Image[tilesetCount];
                        for (int i = 0; i < tilesetCount; ++i) {
                            this.tilesets[i] = packageFile.getImage(dataInputStream.readUTF());
                        }
                        this.mapColumns = dataInputStream.readInt();
                        this.mapRows = dataInputStream.readInt();
                        this.tileWidth = dataInputStream.readInt();
                        this.tileHeight = dataInputStream.readInt();
                        this.tileDepth = dataInputStream.readByte();
                        // Array sizes follow the header: two index bytes and one attribute byte
                        // per cell per layer.
                        this.tileIndices = new byte[this.mapColumns * this.mapRows * this.tileDepth * 2];
                        this.tileAttributes = new byte[this.mapColumns * this.mapRows * this.tileDepth];
                        dataInputStream.read(this.tileIndices);
                        dataInputStream.read(this.tileAttributes);
                        final String openingScript = dataInputStream.readUTF();
                        // An opening script of two characters or fewer is not queued.
                        if (openingScript.length() > 2) {
                            TileMap.screen.queueScript(openingScript, 1);
                            TileMap.screen.reset();
                        }
                        final short itemCount = dataInputStream.readShort();
                        // pageCount grows by the item count plus 20 before any items are created,
                        // and lineIndex advances once per item.
                        TileMap.screen.pageCount += itemCount + 20;
                        for (int j = 0; j < itemCount; ++j) {
                            ++TileMap.screen.lineIndex;
                            final short itemX = dataInputStream.readShort();
                            final short itemY = dataInputStream.readShort();
                            final String itemLine = dataInputStream.readUTF();
                            GameWorld.createItem(itemLine, itemX, itemY);
                        }
                        final short eventCount = dataInputStream.readShort();
                        this.eventType = new short[eventCount];
                        this.eventX = new short[eventCount];
                        this.eventY = new short[eventCount];
                        this.eventWidth = new short[eventCount];
                        this.eventHeight = new short[eventCount];
                        this.eventNames = new String[eventCount];
                        for (int k = 0; k < eventCount; ++k) {
                            this.eventType[k] = dataInputStream.readShort();
                            this.eventX[k] = dataInputStream.readShort();
                            this.eventY[k] = dataInputStream.readShort();
                            this.eventWidth[k] = dataInputStream.readShort();
                            this.eventHeight[k] = dataInputStream.readShort();
                            this.eventNames[k] = dataInputStream.readUTF();
                        }
                        this.visibleCount = 1;
                        this.visibleLayers = 1;
                        // The buffer is sized and painted here, after tile sizes and data are
                        // known; this is the only call to allocateBuffer.
                        if (this.tileBuffer != null) {
                            this.tileBuffer.allocateBuffer();
                            this.tileBuffer.refresh();
                        }
                        final String closingScript = dataInputStream.readUTF();
                        TileMap.screen.queueScript(closingScript, 1);
                        this.currentMapIndex = -1;
                        dataInputStream.close();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                System.gc();
                break;
            }
            // -106 with true creates a TileBuffer unless one exists; with false it drops the
            // buffer, and paint then draws tilesets[0] directly. A new buffer gets its image only
            // on the next -198 load.
            case -106: {
                if (args.getBoolean(0)) {
                    if (this.tileBuffer == null) {
                        this.tileBuffer = new TileBuffer(this);
                    }
                    break;
                }
                this.tileBuffer = null;
                break;
            }
            case -105: {
                this.tileGridSize[0] = args.getInt(0, 0);
                this.tileGridSize[1] = args.getInt(1, 0);
                break;
            }
            // -104 starts a shake unless one is running: first the countdown frames, then
            // alternating offsets for scrollDelay ticks. Negative values become 0, and an odd
            // delay is raised by one, so 3 becomes 4.
            case -104: {
                final int shakeStep = args.getInt(0, 0);
                final int shakeDelay = args.getInt(1, 0);
                final int shakeCountdown = args.getInt(2, 0);
                if (!this.scrolling) {
                    this.scrollRemaining = shakeCountdown;
                    int scrollStep;
                    if ((scrollStep = shakeStep) < 0) {
                        scrollStep = 0;
                    }
                    int scrollDelay;
                    if ((scrollDelay = shakeDelay) < 0) {
                        scrollDelay = 0;
                    }
                    this.scrollStep = scrollStep;
                    this.scrolling = true;
                    this.tickCounter = 0;
                    if (scrollDelay % 2 == 0) {
                        this.scrollDelay = scrollDelay;
                        break;
                    }
                    this.scrollDelay = scrollDelay + 1;
                    break;
                }
                break;
            }
            // -103 with true only clears centerOnTarget. Otherwise it pans back to the point saved
            // by startScroll, passing saveCenter 0 so that point is kept.
            case -103: {
                this.mode = 1;
                if (args.getBoolean(0)) {
                    this.centerOnTarget = false;
                    return;
                }
                this.startScroll(this.cursorX, this.cursorY, (byte)this.cursorStep, 0, args.getScript());
                break;
            }
            // -102 takes the target point, the speed and the saveCenter flag from args.
            case -102: {
                this.mode = 0;
                final int[] target = args.getInts(0);
                this.startScroll(target[0], target[1], (byte)args.getInt(1, 0), (byte)args.getInt(2, 0), args.getScript());
                break;
            }
            case -101: {
                GameWorld.showMessage(args.getScript());
                break;
            }
            // -100 teleports the renderer. The buffer and view return to the map origin, and the
            // view is then centred on the renderer's new position unless a pan target is held.
            case -100: {
                final int[] position = args.getInts(0);
                final byte actionIndex = (byte)args.getInt(1, 0);
                if (this.tileBuffer != null) {
                    this.tileBuffer.resetOrigin();
                }
                this.viewPos.x = (this.viewPos.y = 0);
                renderer.setPosition(position[0], position[1]);
                renderer.moveTo(actionIndex);
                final Sprite current = renderer;
                if (!this.centerOnTarget && current != null) {
                    final Point copyPos = current.getPositionCopy();
                    this.centerOn(copyPos.x, copyPos.y, false);
                }
                break;
            }
        }
    }

    /**
     * Marks that -199 should restore the default view once the screen has loaded the state.
     */
    public final void show(final MapRequest state) {
        this.pendingLoad = true;
        TileMap.screen.loadState(state);
    }

    @Override
    public final void paint(final Graphics graphics) {
        // Nothing is drawn until a loaded map has set tileWidth.
        if (this.tileWidth > 0) {
            // While a shake runs, panning waits and tickCounter advances once the countdown has
            // ended. The shake ends on the first even tick past scrollDelay.
            if (this.scrolling) {
                if (this.scrollRemaining == 0) {
                    ++this.tickCounter;
                    if (this.tickCounter > this.scrollDelay && this.tickCounter % 2 == 0) {
                        this.scrollStep = 0;
                        this.scrolling = false;
                        this.tickCounter = 0;
                        this.scrollDelay = 0;
                    }
                }
            }
            else if (this.scrollDelay == 0) {
                if (this.viewPos.x != this.targetOffsetX) {
                    // Positions are compared in scrollSpeed-sized buckets with truncating
                    // division, so the pan stops in the target's bucket. Example: speed 8, target
                    // -100 and viewPos 0 move x by -8 each frame until -96, where -96 / 8 and -100
                    // / 8 both give -12.
                    if (this.viewPos.x / this.scrollSpeed < this.targetOffsetX / this.scrollSpeed) {
                        this.viewPos.x += this.scrollSpeed;
                    }
                    else if (this.viewPos.x / this.scrollSpeed > this.targetOffsetX / this.scrollSpeed) {
                        this.viewPos.x -= this.scrollSpeed;
                    }
                }
                if (this.viewPos.y != this.targetOffsetY) {
                    if (this.viewPos.y / this.scrollSpeed < this.targetOffsetY / this.scrollSpeed) {
                        this.viewPos.y += this.scrollSpeed;
                    }
                    else if (this.viewPos.y / this.scrollSpeed > this.targetOffsetY / this.scrollSpeed) {
                        this.viewPos.y -= this.scrollSpeed;
                    }
                }
            }
            // The reached flags are only set here; startScroll is what clears them.
            if (this.scrollSpeed > 0) {
                if (this.targetOffsetX / this.scrollSpeed == this.viewPos.x / this.scrollSpeed) {
                    this.reachedX = true;
                }
                if (this.targetOffsetY / this.scrollSpeed == this.viewPos.y / this.scrollSpeed) {
                    this.reachedY = true;
                }
            }
            // Speed 0 snaps to the target and marks both axes reached.
            if (this.scrollSpeed == 0) {
                this.viewPos.x = this.targetOffsetX;
                this.viewPos.y = this.targetOffsetY;
                this.reachedX = true;
                this.reachedY = true;
            }
            if (this.tileBuffer != null) {
                this.stepScroll();
                // viewPos is negated because the buffer works in positive map pixels.
                this.tileBuffer.scrollTo(-this.viewPos.x, -this.viewPos.y);
                this.tileBuffer.drawWrapped(graphics);
            }
            else {
                this.stepScroll();
                // Without a buffer, the view is held at or below 0 on each axis, and only
                // tilesets[0] is drawn, at the origin.
                if (this.viewPos.x > 0) {
                    this.viewPos.x = 0;
                }
                if (this.viewPos.y > 0) {
                    this.viewPos.y = 0;
                }
                if (this.tilesets[0] != null) {
                    graphics.drawImage(this.tilesets[0], 0, 0);
                }
            }
            // panIdle is 0 only while a pan started by startScroll is waiting to complete.
            final int panIdle = (this.pendingFinish ? 0 : 1);
            graphics.setClip(0, 0, TileMap.screenWidth, TileMap.screenHeight);
            graphics.setColor(16711680);
            // This block runs once per pan, because it clears pendingFinish.
            if (panIdle == 0 && this.reachedX && this.reachedY) {
                if (this.centerOnTarget) {
                    this.listener.select(1);
                }
                if (this.mode == 1) {
                    this.centerOnTarget = false;
                }
                this.listener.hide();
                this.pendingFinish = false;
            }
        }
    }

    /**
     * Returns the live viewPos object, so callers see later changes to it.
     */
    public final Point getPosition() {
        return this.viewPos;
    }

    public final int getMapWidth() {
        return this.mapColumns * this.tileWidth;
    }

    public final int getMapHeight() {
        return this.mapRows * this.tileHeight;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Saves the shared screen's state through stateWriter.
     */
    public static void bindHost(final StateWriter stateWriter) {
        screen.saveState(stateWriter);
    }
}

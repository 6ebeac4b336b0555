/*
 * Runs the in-play HUD. paint draws the "bg" layout for the current game mode, overlays for active
 * items 4 to 8, and either score, delay, world and level (mode 0) or the shot count (other modes).
 * It also draws the counts of the first four tools and a lives/timer gauge, and advances the
 * countdown while no scene is stacked above. Touches and keys go to the player held in board
 * (GameWorld.renderer), or open the pause or shop scenes. The constructor also replaces the static
 * Unit.frames array with two fonts built from this layout.
 */
package com.game.scene;

import com.game.core.SceneManager;
import com.game.unit.HookPlayer;
import com.game.unit.Unit;
import com.game.shop.BuyShop;
import com.game.anim.act.HitboxSet;
import com.app.game.Sprite;
import com.game.ui.layout.Layout;
import com.fenravio.main.game.GameWorld;
import javax.microedition.b.DigitFont;
import javax.microedition.b.Graphics;
import javax.microedition.b.Image;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;
import javax.microedition.b.Scene;

public final class GameScreen extends Scene {
    public int scoreValue = 0;
    /**
     * Lowered by one each time timer runs down to 0.
     */
    public int lives = 70;
    public int wave = 1;
    public final int spawnInterval = 20;
    public int combo = 0;
    public Layout sprites;
    /**
     * Counts down from timeLimit inside paint and is reset to timeLimit after it has been drawn at
     * 0.
     */
    int timer;
    GameWorld owner;
    HookPlayer board;
    private Image iconImage;
    private final int timeLimit = 90;
    private Sprite bgLayer;
    private Image heartImage;
    private DigitFont labelFont;
    private DigitFont numberFont;
    private DigitFont gaugeFont;
    private DigitFont scoreFont;

    public GameScreen(GameWorld game) {
        this.timer = this.timeLimit;
        this.owner = game;
        this.board = GameWorld.renderer;
        this.sprites = Layout.load("bg");
        // Unit.frames[0] is built from part 10, the same part numberFont uses.
        Unit.frames = new DigitFont[2];
        Unit.frames[0] = this.sprites.createPartFrame(10);
        Unit.frames[1] = this.sprites.createPartFrame(15);
        this.bgLayer = new Sprite("bg");
        this.bgLayer.setFrame(2);
        this.scoreFont = this.sprites.createPartFrame(9);
        this.numberFont = this.sprites.createPartFrame(10);
        this.gaugeFont = this.sprites.createPartFrame(11);
        this.labelFont = this.sprites.createPartFrame(12);
        // Labels are drawn with at least one digit place, and the gauge numbers (lives, timer)
        // with at least two.
        this.labelFont.setMinDigits(1);
        this.heartImage = this.sprites.getImage(13);
        this.gaugeFont.setMinDigits(2);
        this.iconImage = this.sprites.getImage(14);
    }

    private void drawSprite(Graphics g, int id) {
        this.sprites.act.getHitboxSet(id).draw(g);
    }

    /**
     * For each of the tool slots 0 to 3 in hitbox set 0, draws the owned count 5 px right of the
     * slot's corner. A slot with a count of 0 shows no number.
     */
    private void drawTools(Graphics g) {
        HitboxSet toolbox = this.sprites.act.getHitboxSet(0);
        for (int i = 0; i < 4; i++) {
            Rectangle ra = toolbox.getPart(i).buildMatrix();
            Point tp = ra.getLocation();
            tp.translate(5, 0);
            if (this.board.itemCounts[i] > 0) {
                this.scoreFont.drawNumber(g, tp, this.board.itemCounts[i]);
            }
        }
    }

    /**
     * Indices 0 to 3 use the matching tool, 4 opens pause and 6 opens the shop stacked on top.
     * Index 5 is handled by pointerPressed, and any other index does nothing.
     */
    private void handleAction(int action) {
        switch (action) {
        case 0:
        case 1:
        case 2:
        case 3:
            this.board.useItem(action);
            return;
        case 4:
            showScene(new PauseScreen());
            return;
        case 6:
            showScene(new BuyShop(), true);
            return;
        default:
            return;
        }
    }

    @Override
    public final void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        // The layout action follows owner.mode, so each mode draws its own layout action.
        this.sprites.setActionIndex(this.owner.mode);
        this.sprites.draw(g);
        if (this.board.itemActive[4]) {
            drawSprite(g, 4);
        }
        if (this.board.itemActive[5]) {
            drawSprite(g, 5);
        }
        if (this.board.itemActive[6]) {
            drawSprite(g, 6);
        }
        // Both items 7 and 8 active give frame 2, only 8 gives frame 1 and only 7 gives frame 0.
        // The frame is painted only while at least one of them is active.
        if (this.board.itemActive[7] && this.board.itemActive[8]) {
            this.bgLayer.setFrame(2);
        } else if (this.board.itemActive[8]) {
            this.bgLayer.setFrame(1);
        } else if (this.board.itemActive[7]) {
            this.bgLayer.setFrame(0);
        }
        if (this.board.itemActive[7] || this.board.itemActive[8]) {
            this.bgLayer.paintCentered(g);
        }
        if (this.board != null) {
            if (this.owner.mode == 0) {
                Point p = new Point(90, 20);
                // The minimum digit count is set to the score's own length, e.g. 1234 gives 4, so
                // the score is drawn with exactly its digits.
                this.numberFont.setMinDigits(("" + this.scoreValue).length());
                this.numberFont.drawNumber(g, p, this.scoreValue);
                this.numberFont.drawNumber(g, p.x, p.y + 57, this.board.delay);
                // World and level are stored from 0 and shown from 1, so world 0 level 4 shows as
                // 1 and 5.
                this.labelFont.drawNumber(g, 5, p.y + 100, this.owner.world + 1);
                g.drawImage(this.iconImage, 25, p.y + 112);
                this.labelFont.drawNumber(g, 48, p.y + 100, this.owner.level + 1);
            } else {
                Point pt = new Point(65, 28);
                // Other modes draw only the shot count, with at least two digit places.
                this.numberFont.setMinDigits(2);
                this.numberFont.drawNumber(g, pt, this.board.shotCount);
            }
        }
        drawTools(g);
        // the clock only runs while no other scene is open on top
        if (isStackEmpty()) {
            // Per frame the timer drops by 6 with bonusGiven or 4 without, plus world / 2. For
            // example, world 3 without bonus drops 5 a frame, so 90 runs out in 18 frames.
            if (this.owner.bonusGiven) {
                this.timer -= 6;
            } else {
                this.timer -= 4;
            }
            this.timer -= this.owner.world / 2;
            // Reaching 0 clamps the timer and costs one life. The reset to timeLimit waits until
            // the 0 has been drawn.
            if (this.timer <= 0) {
                this.timer = 0;
                this.lives--;
            }
        }
        if (this.lives < 0) {
            this.lives = 0;
        }
        // After the clamp above lives is never negative, so the gauge is always drawn. With 0
        // lives the timer is forced to 0 before drawing.
        if (this.lives >= 0) {
            if (this.lives == 0) {
                this.timer = 0;
            }
            this.gaugeFont.drawNumber(g, screenWidth - 167, 8, this.lives);
            g.drawImage(this.heartImage, screenWidth - 112, 5);
            this.gaugeFont.drawNumber(g, screenWidth - 95, 8, this.timer);
            if (this.timer <= 0) {
                this.timer = this.timeLimit;
            }
        }
    }

    @Override
    public final boolean pointerPressed(Point pos) {
        GameWorld.instance.pressSound.play();
        // hitTest gives the layout's action index. handleAction runs first, and index 5 gets its
        // extra handling below.
        int action = this.sprites.hitTest(pos);
        handleAction(action);
        // Without hookReady the tap picks a target; with hookReady item 5 is used.
        if (action == 5) {
            if (!this.board.hookReady) {
                this.board.pickTarget(pos);
            } else {
                this.board.useItem(action);
            }
        }
        return true;
    }

    @Override
    public final void keyPressed(int key) {
        switch (key) {
        // Key 4 is forwarded to the player as key code 53, and key 7 opens pause like the pause
        // button.
        case 4:
            this.board.onKey(53);
            break;
        case 7:
            handleAction(4);
            break;
        }
    }
}

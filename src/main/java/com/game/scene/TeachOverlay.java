/*
 * Tutorial overlay drawn over the game HUD. It shows an effect animation chosen by type and a hand
 * pointing at a target area, either the whole screen or one of the four tool slots in HUD hitbox
 * set 0. Tapping the slot equal to stepTarget closes the overlay, forwards the tap to the HUD and
 * clears the static teaching flag. Finishing step 2 opens a follow-up overlay of type 5, step 5.
 * teachType is static, so the most recently built overlay decides what paint draws.
 */
package com.game.scene;

import com.app.game.Sprite;
import com.game.anim.act.HitboxSet;
import com.fenravio.main.game.GameWorld;
import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;
import javax.microedition.b.Scene;

public final class TeachOverlay extends Scene {
    public static int teachType;
    public static boolean teaching = false;
    private int stepTarget;
    private Sprite effectAnim;
    private Sprite handAnim;

    public TeachOverlay() {
    }

    public TeachOverlay(int type, int step) {
        javax.microedition.a.ResourcePack pack = new javax.microedition.a.ResourcePack("teach.z1");
        teachType = type;
        teaching = true;
        this.stepTarget = step;
        this.handAnim = new Sprite("hand", pack, (byte) 0);
        Q();
        // Types 0 to 5 each choose their own animation, and any other type leaves effectAnim
        // unassigned.
        switch (teachType) {
        case 0:
            this.effectAnim = new Sprite("teach", pack, (byte) 0);
            return;
        case 1:
            this.effectAnim = new Sprite("Tbomb", pack, (byte) 0);
            return;
        case 2:
            this.effectAnim = new Sprite("Ttime", pack, (byte) 0);
            return;
        case 3:
            this.effectAnim = new Sprite("TgodldHand", pack, (byte) 0);
            return;
        case 4:
            this.effectAnim = new Sprite("Tback", pack, (byte) 0);
            return;
        case 5:
            this.effectAnim = new Sprite("Tchoice", pack, (byte) 0);
            return;
        default:
            return;
        }
    }

    @Override
    public final void paint(Graphics g) {
        this.effectAnim.paintCentered(g);
        HitboxSet hitboxes = GameWorld.instance.hud.sprites.act.getHitboxSet(0);
        Rectangle ra = new Rectangle();
        // Types 0 and 5 cover the whole screen, and types 1 to 4 point at tool slots 0 to 3.
        switch (teachType) {
        case 0:
        case 5:
            ra.setSize(screenWidth, screenHeight);
            break;
        case 1:
            ra = hitboxes.getPartRect(0);
            break;
        case 2:
            ra = hitboxes.getPartRect(1);
            break;
        case 3:
            ra = hitboxes.getPartRect(2);
            break;
        case 4:
            ra = hitboxes.getPartRect(3);
            break;
        }
        // the hand points at the centre of the highlighted area
        Sprite sprite = this.handAnim;
        // A slot at x 100, width 40, y 200, height 60 puts the hand at (120, 230).
        int centerX = ra.x + (ra.width / 2);
        int top = ra.y;
        sprite.paint(g, centerX, (ra.height / 2) + top);
    }

    @Override
    public final boolean pointerPressed(Point pos) {
        com.fenravio.main.game.GameWorld.instance.pressSound.play();
        int id = com.fenravio.main.game.GameWorld.instance.hud.sprites.act.getHitboxSet(0).findHitRect(pos.x, pos.y);
        // In the step-5 overlay every tap is first forwarded to the HUD. If pickTarget returns
        // null the overlay stays, otherwise the tap goes on to the slot check below.
        if (teachType == 5 && this.stepTarget == 5) {
            com.fenravio.main.game.GameWorld.instance.hud.pointerPressed(pos);
            if (GameWorld.renderer.pickTarget(new Point(pos)) == null) {
                return true;
            }
        }
        // The tap is forwarded after closing, so the HUD handles it as a normal action, e.g.
        // stepTarget 1 makes slot 1 use tool 1.
        if (id == this.stepTarget) {
            close();
            GameWorld.instance.hud.pointerPressed(pos);
            teaching = false;
            if (this.stepTarget == 2) {
                showScene(new TeachOverlay(5, 5));
            }
        }
        return true;
    }
}

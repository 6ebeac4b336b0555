/*
 * Pre-level shop. paint puts the player's crystals into the price-list part and draws a marker
 * over each of the nine tool slots whose count is above 0. Buttons route to a tool's detail
 * screen, start the level or return to level select. The constructor sets the "teach" label to 2
 * and "m" to the current level before starting the teach script.
 */
package com.game.scene;

import com.game.anim.parts.ActionPart;
import com.fenravio.main.game.GameWorld;
import javax.microedition.b.Graphics;
import javax.microedition.b.Image;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;
import javax.microedition.b.UiScreen;

public final class ShopScreen extends UiScreen {
    ActionPart priceList;
    Image itemLayer;

    public ShopScreen() {
        super("shop");
        setMusic("bg.mp3").play();
        this.priceList = getHitboxSet(0).getActionPart();
        this.itemLayer = getMarkerImage();
        com.fenravio.main.game.GameWorld.screen.setLabel("teach", 2);
        com.fenravio.main.game.GameWorld.screen.setLabel("m", com.fenravio.main.game.GameWorld.instance.level);
        com.fenravio.main.game.GameWorld.screen.startScript("teach.s", com.fenravio.main.game.GameWorld.memoryPack);
    }

    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        // Refreshed every paint, so purchases made in ToolScreen or BuyToolScreen show as soon as
        // they close.
        this.priceList.setValue(GameWorld.renderer.crystals);
        for (int i = 0; i < 9; i++) {
            if (GameWorld.renderer.itemCounts[i] > 0) {
                Rectangle r = getPart(i).buildMatrix();
                Point p = r.getLocation();
                g.drawImage(this.itemLayer, p);
            }
        }
    }

    @Override
    public final void buttonPressed(int id) {
        playClickSound();
        switch (id) {
        case -1:
            return;
        case 9:
            // Starts the level in mode 0.
            com.fenravio.main.game.GameWorld.instance.startLevel(0);
            return;
        case 10:
            showScene(new GateScreen());
            return;
        default:
            // Any other id, expected to be a slot from 0 to 8, is passed as the tool index into
            // ToolScreen.
            showScene(new ToolScreen(id), true);
            return;
        }
    }
}

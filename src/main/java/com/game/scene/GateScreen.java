/*
 * Level-select screen. Tabs 0 to 3 choose the world and the layout action, buttons 4 to 13 choose
 * a level and button 14 returns to the main menu. The star ratings in GameWorld.instance.stars
 * decide which level buttons are drawn, how many markers each shows and whether a level opens.
 * selectedTab is static, so the chosen tab stays when a new GateScreen is made.
 */
package com.game.scene;

import com.game.anim.act.HitboxSet;
import com.fenravio.main.game.GameWorld;
import com.fenravio.main.game.MessageScene;
import javax.microedition.b.Graphics;
import javax.microedition.b.Image;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;
import javax.microedition.b.UiScreen;

public final class GateScreen extends UiScreen {
    public static int selectedTab = 0;

    public GateScreen() {
        super("gate");
        setMusic("bg.mp3").play();
    }

    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        // Ten levels per tab; their hitbox sets are 4 to 13, matching ids 4 to 13 in buttonPressed.
        for (int i = 0; i < 10; i++) {
            int stars = GameWorld.instance.stars[selectedTab][i];
            // Levels rated below 0 are not drawn at all, and a rating of 0 draws the button
            // without markers.
            if (stars >= 0) {
                HitboxSet hs = getHitboxSet(i + 4);
                hs.draw(g);
                Rectangle r = hs.getPart(0).buildMatrix();
                Image marker = getMarkerImage();
                Point drawPos = r.getLocation();
                // The first marker sits 24 px right and 132 px below the button corner, and each
                // further one 35 px to the right, e.g. 3 stars at +24, +59 and +94.
                drawPos.translate(24, 132);
                for (int s = 0; s < stars; s++) {
                    g.drawImage(marker, drawPos);
                    drawPos.translate(35, 0);
                }
            }
        }
    }

    @Override
    public final void buttonPressed(int id) {
        playClickSound();
        if (id >= 0 && id < 4) {
            selectedTab = id;
            // The tab becomes GameWorld's world, which buttonPressed then uses for its star
            // lookup.
            GameWorld.instance.world = selectedTab;
            setActionIndex(id);
        } else if (id > 3 && id < 14) {
            int level = id - 4;
            // The level is stored before ShopScreen opens, and ShopScreen's constructor reads it.
            GameWorld.instance.level = level;
            // a negative rating marks a locked level
            if (GameWorld.instance.stars[GameWorld.instance.world][level] >= 0) {
                showScene(new ShopScreen(), true);
            } else {
                showScene(new MessageScene("未开启"), true);
            }
        } else if (id == 14) {
            showScene(new MainMenu());
        }
    }
}

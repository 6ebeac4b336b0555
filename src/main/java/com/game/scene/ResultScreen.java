/*
 * End-of-level results. The rating from getStars picks the layout action and a crystal bonus: 2
 * stars give 5, 3 give 8 and any other rating gives 0. paint shows score, delay, bonus and shot
 * count. Confirming either runs the teach script at a zone's end or opens the shop, then credits
 * shot count plus bonus to crystals and saves.
 */
package com.game.scene;

import com.game.unit.HookPlayer;
import com.fenravio.main.game.GameWorld;
import javax.microedition.b.DigitFont;
import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.UiScreen;

public final class ResultScreen extends UiScreen {
    com.fenravio.main.game.GameWorld game = GameWorld.instance;
    private int bonus;
    private DigitFont scoreFont;

    public ResultScreen() {
        super("result");
        int stars = this.game.getStars();
        this.bonus = 0;
        switch (stars) {
        case 2:
            this.bonus = 5;
            break;
        case 3:
            this.bonus = 8;
            break;
        }
        this.scoreFont = createDigitFont(2);
        setActionIndex(stars);
        // The level is advanced here, so buttonPressed sees the next level. Reaching 10 means the zone's last
        // level (0 to 9) was just played.
        this.game.level++;
    }

    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        Point p = new Point(565, 240);
        // The score comes from game.hud, the in-play screen's HUD.
        this.scoreFont.drawNumber(g, p, this.game.hud.scoreValue);
        p.translate(0, 45);
        this.scoreFont.drawNumber(g, p, GameWorld.renderer.delay);
        p.translate(0, 65);
        this.scoreFont.drawNumber(g, p, this.bonus);
        p.translate(0, 46);
        this.scoreFont.drawNumber(g, p, GameWorld.renderer.shotCount);
    }

    @Override
    public final void buttonPressed(int id) {
        playClickSound();
        // Only button 0 acts, and every other id only plays the click sound.
        if (id == 0) {
            this.game.pressSound.play();
            if (this.game.level == 10) {
                // At the zone's end the script gets "teach" set to 3 and "select" set to the
                // current world.
                com.fenravio.main.game.GameWorld.screen.setLabel("teach", 3);
                com.fenravio.main.game.GameWorld.screen.setLabel("select", this.game.world);
                com.fenravio.main.game.GameWorld.screen.startScript("teach.s", com.fenravio.main.game.GameWorld.memoryPack);
            } else {
                showScene(new ShopScreen());
            }
            // Crystals are credited after the scene is chosen but before saveProgress, so the save
            // includes them. For example, 12 shots with 3 stars add 20.
            HookPlayer playerItems = GameWorld.renderer;
            playerItems.crystals += GameWorld.renderer.shotCount;
            HookPlayer playerItems2 = GameWorld.renderer;
            playerItems2.crystals += this.bonus;
            this.game.saveProgress();
        }
    }
}

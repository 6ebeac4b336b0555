/*
 * Game-over screen: it paints a black screen with the "again" sprite centred and starts the
 * gameover music when it is built. Touches and keys both end in handleResult. A touch passes the
 * hit region of the sprite's pose 0 as the code, key 6 maps to 0 and key 7 maps to 1.
 */
package com.game.scene;

import com.app.game.Sprite;
import com.fenravio.main.game.GameWorld;
import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.Scene;

public final class GameOverScreen extends Scene {
    javax.microedition.c.Music music;
    Sprite menu;

    public GameOverScreen() {
        javax.microedition.a.ResourcePack pack = new javax.microedition.a.ResourcePack("/result.z1");
        this.music = new javax.microedition.c.Music("gameover.ogg", false);
        this.menu = new Sprite("again", pack);
        this.music.play();
    }

    /**
     * Shared by touch and key input. Code 0 restarts through startLevel(0), code 1 returns to the
     * main menu and any other code does nothing.
     */
    private static void handleResult(int code) {
        switch (code) {
        case 0:
            GameWorld.instance.startLevel(0);
            return;
        case 1:
            showScene(new MainMenu());
            return;
        default:
            return;
        }
    }

    @Override
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(16776960);
        Sprite sprite = this.menu;
        sprite.paintCentered(g);
    }

    @Override
    public final boolean pointerPressed(Point pos) {
        // The region index is used directly as the result code, so region 0 restarts and region 1
        // goes to the menu.
        handleResult(this.menu.getPose(0).findHitRegion(pos.x, pos.y));
        return true;
    }

    @Override
    public final void keyPressed(int key) {
        switch (key) {
        case 6:
            handleResult(0);
            return;
        case 7:
            handleResult(1);
            return;
        default:
            return;
        }
    }
}

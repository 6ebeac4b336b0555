/*
 * Win screen: it plays the "win2" animation with gameWin.ogg, looping stopped, and once the
 * animation is at its end opens ResultScreen, whose constructor advances the level.
 */
package com.game.scene;

import com.app.game.Sprite;
import javax.microedition.b.Graphics;
import javax.microedition.b.Scene;

public final class WinScreen extends Scene {
    private Sprite winAnim;
    private javax.microedition.c.Music winSound;

    public WinScreen() {
        javax.microedition.a.ResourcePack pack = new javax.microedition.a.ResourcePack("/result.z1");
        this.winAnim = new Sprite("win2", pack);
        this.winSound = new javax.microedition.c.Music("gameWin.ogg");
        this.winSound.play();
        this.winSound.stopLooping();
    }

    @Override
    public final void paint(Graphics g) {
        this.winAnim.paintCentered(g);
        if (this.winAnim.isAtEnd()) {
            showScene(new ResultScreen());
        }
    }
}

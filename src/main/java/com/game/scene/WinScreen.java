package com.game.scene;

import com.app.game.Sprite;
import javax.microedition.b.l;
import javax.microedition.b.s;

public final class WinScreen extends s {
    private Sprite winAnim;
    private javax.microedition.c.b winSound;

    public WinScreen() {
        javax.microedition.a.b pack = new javax.microedition.a.b("/result.z1");
        this.winAnim = new Sprite("win2", pack);
        this.winSound = new javax.microedition.c.b("gameWin.ogg");
        this.winSound.a();
        this.winSound.c();
    }

    @Override
    public final void a(l g) {
        this.winAnim.draw2(g);
        // Checked on every draw. Once the animation finishes, ResultScreen opens, and its
        // constructor reads the stars and advances the level.
        if (this.winAnim.isAtEnd()) {
            a(new ResultScreen());
        }
    }
}

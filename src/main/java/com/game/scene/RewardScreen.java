/*
 * Reward sequence: it plays the "reward" animation from result.z1 with its music, and plays a
 * short timer sound when the animation frame changes to 5, 8, 11 or 14. Once the animation is at
 * its end, paint starts a level through startLevel(1).
 */
package com.game.scene;

import com.app.game.Sprite;
import com.fenravio.main.game.GameWorld;
import javax.microedition.b.Graphics;
import javax.microedition.b.Scene;

public final class RewardScreen extends Scene {
    private javax.microedition.c.Music rewardSound = new javax.microedition.c.Music("reWardTime0.ogg");
    private Sprite rewardAnim;
    /**
     * Starts at 0, so frame 0 never triggers the sound.
     */
    private int lastStage;
    private javax.microedition.c.SoundEffect timerSound;

    public RewardScreen() {
        javax.microedition.a.ResourcePack pack = new javax.microedition.a.ResourcePack("/result.z1");
        this.rewardAnim = new Sprite("reward", pack);
        this.timerSound = new javax.microedition.c.SoundEffect("reWardTime.ogg", (byte) 0);
        this.rewardSound.stopLooping();
        this.rewardSound.play();
    }

    @Override
    public final void paint(Graphics g) {
        this.rewardAnim.paintCentered(g);
        int cs = this.rewardAnim.getFrameIndex();
        // The sound fires only on a change of frame, so a frame that lasts several paints plays it
        // once.
        if (cs != this.lastStage) {
            this.lastStage = cs;
            if (this.lastStage == 5 || this.lastStage == 8 || this.lastStage == 11 || this.lastStage == 14) {
                this.timerSound.play();
            }
        }
        if (this.rewardAnim.isAtEnd()) {
            GameWorld.instance.startLevel(1);
        }
    }
}

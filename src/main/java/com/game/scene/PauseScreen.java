/*
 * Pause menu shown over the game, built with MenuScreen("pause", 2). Its buttons resume, restart,
 * toggle sound or return to level select.
 */
package com.game.scene;

import com.fenravio.main.game.GameWorld;
import com.fenravio.main.game.MessageScene;

public final class PauseScreen extends javax.microedition.b.MenuScreen {
    public PauseScreen() {
        super("pause", 2);
    }

    @Override
    public final void buttonPressed(int id) {
        playClickSound();
        // 0 closes the pause, 2 calls toggleSound() and 3 goes to the gate.
        switch (id) {
        case 0:
            close();
            return;
        case 1:
            // Restart is allowed only in mode 0, through startLevel(0). Other modes get a message
            // stacked on top.
            if (GameWorld.instance.mode == 0) {
                GameWorld.instance.startLevel(0);
                return;
            } else {
                showScene(new MessageScene("本模式不可从新开始"), true);
                return;
            }
        case 2:
            toggleSound();
            return;
        case 3:
            showScene(new GateScreen());
            return;
        default:
            return;
        }
    }
}

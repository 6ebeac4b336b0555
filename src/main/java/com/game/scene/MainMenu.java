/*
 * Main menu: buttons and keys both go through openMenuItem. Item 0 opens level select and starts
 * the teach script, 1 toggles sound, 2 shows help, 3 shows the about screen and 4 asks to confirm
 * exit.
 */
package com.game.scene;

import com.fenravio.main.game.GameWorld;
import javax.microedition.midlet.MIDlet;

public final class MainMenu extends javax.microedition.b.MenuScreen {
    public MainMenu() {
        super("main");
    }

    private void openMenuItem(int index) {
        GameWorld.instance.pressSound.play();
        switch (index) {
        case 0:
            showScene(new GateScreen());
            // The "teach" label is set to 0 before the script starts, and the script is loaded
            // from memoryPack.
            com.fenravio.main.game.GameWorld.screen.setLabel("teach", 0);
            com.fenravio.main.game.GameWorld.screen.startScript("/teach.s", com.fenravio.main.game.GameWorld.memoryPack);
            return;
        case 1:
            toggleSound();
            return;
        case 2:
            showHelp();
            return;
        case 3:
            MIDlet.getInstance().showAbout();
            return;
        case 4:
            MIDlet.getInstance().confirmExit();
            return;
        default:
            return;
        }
    }

    @Override
    public final void buttonPressed(int id) {
        // A button press plays the click sound here and pressSound again inside openMenuItem.
        playClickSound();
        openMenuItem(id);
    }

    @Override
    public final void keyPressed(int key) {
        switch (key) {
        case 4:
        // Keys 4 and 53 both act like menu item 0.
        case 53:
            openMenuItem(0);
            return;
        default:
            return;
        }
    }
}

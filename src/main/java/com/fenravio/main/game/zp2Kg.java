/*
 * Starts the game with GameWorld as root scene on a 1280 by 720 screen, frame period 40.
 */
package com.fenravio.main.game;

import javax.microedition.midlet.MIDlet;

public class zp2Kg extends MIDlet {
    @Override
    public final void startApp() {
        setFramePeriod(40L);

        setScreenSize(1280,720);
        setRootScene(new GameWorld());
    }
}

/*
 * Loading scene that polls each frame until loading may end. It then unpauses, calls
 * SceneManager.finishLoading, resumes GameWorld.instance and clears the static isLoading flag.
 * With waitForEnd it draws a black screen with a progress bar whose length comes from the frame
 * count.
 */
package com.game.scene;

import com.game.core.SceneManager;
import com.fenravio.main.game.GameWorld;
import javax.microedition.b.Graphics;
import javax.microedition.b.Scene;

public final class LoadingScreen extends Scene {
    public static boolean isLoading = false;
    int frame;
    int frameCount = 40;
    private boolean waitForEnd = false;

    public LoadingScreen() {
    }

    /**
     * Only this constructor sets isLoading. The no-argument one leaves waitForEnd false and draws
     * nothing while waiting.
     */
    public LoadingScreen(boolean end) {
        this.waitForEnd = end;
        isLoading = true;
    }

    @Override
    public final void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        // Keeps waiting while levelStats is unfinished or, with waitForEnd, until frame reaches
        // frameCount. For example, stats finished at frame 10 still wait 30 more frames.
        if (!GameWorld.levelStats.isFinished() || (this.waitForEnd && (!this.waitForEnd || this.frame < this.frameCount))) {
            if (this.waitForEnd) {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                int width = screenWidth - 40;
                // The percentage text is placed one and a half font heights above the bar.
                int textOffset = fontHeight / 2 + fontHeight;
                int y = screenHeight - fontHeight * 2;
                this.frame++;
                // Bar length grows with frame: at frame 20 of 40 it is half of screenWidth − 40. It is
                // capped at full width.
                int glen = (this.frame * width) / this.frameCount;
                if (glen > width) {
                    glen = width;
                }
                g.setColor(7828339);
                g.fillBar(y, width);
                g.setColor(332596);
                g.fillRect(20, y, glen, 8);
                g.setClip(0, 0, screenWidth, screenHeight);
                // The percentage comes from bar length over full width, e.g. glen 300 of width 600
                // gives 50%.
                String info = "加载" + ((glen * 100) / width) + '%';
                g.setColor(13421772);
                g.drawString(info, (screenWidth - font.stringWidth(info)) / 2, y - textOffset, 0);
                return;
            }
            return;
        }
        setPaused(false);
        SceneManager.finishLoading();
        GameWorld.instance.resume();
        isLoading = false;
    }
}

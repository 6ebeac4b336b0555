/*
 * Detail screen for one tool slot: it shows the owned count and the unit cost from repairCosts,
 * which BuyToolScreen also reads. Button 0 opens BuyToolScreen, or runs a repair for tools 7 and
 * 8, and button 1 closes the screen.
 */
package com.game.scene;

import com.game.unit.HookPlayer;
import com.fenravio.main.game.GameWorld;
import com.fenravio.main.game.MessageScene;
import javax.microedition.b.DigitFont;
import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.UiScreen;

public final class ToolScreen extends UiScreen {
    /**
     * One cost per tool slot 0 to 8, in the units of crystals.
     */
    public static final int[] repairCosts = new int[]{18, 30, 30, 30, 120, 28, 65, 800, 800};
    /**
     * Recomputed every paint from part 0 and then shifted in place.
     */
    Point toolPos;
    public int toolIndex;
    public DigitFont toolImage;

    public ToolScreen(int tool) {
        super("tool");
        this.toolIndex = tool;
        // The layout action is set to the tool index, so each tool shows its own layout.
        setActionIndex(this.toolIndex);
        this.toolImage = createDigitFont(13);
    }

    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        this.toolPos = getPart(0).getPosition();
        // The count is drawn at part 0's corner plus (295, 86), and the cost 38 px left and 55 px
        // below that.
        this.toolPos.translate(295, 86);
        g.drawNumber(this.toolImage, this.toolPos.x, this.toolPos.y, GameWorld.renderer.itemCounts[this.toolIndex]);
        g.drawNumber(this.toolImage, this.toolPos.x - 38, this.toolPos.y + 55, repairCosts[this.toolIndex]);
    }

    @Override
    public final void buttonPressed(int id) {
        com.fenravio.main.game.GameWorld.instance.pressSound.play();
        switch (id) {
        case 0:
            // Tools 7 and 8 are repaired here, not bought. Repair needs a count of 0 and crystals
            // strictly above the cost, for example above 800. It restores 20. Other tools open
            // BuyToolScreen.
            switch (this.toolIndex) {
            case 7:
            case 8:
                if (GameWorld.renderer.itemCounts[this.toolIndex] > 0) {
                    showScene(new MessageScene("当耐久为0的时候才能修理"), true);
                    return;
                } else if (GameWorld.renderer.crystals > repairCosts[this.toolIndex]) {
                    HookPlayer playerItems = GameWorld.renderer;
                    playerItems.itemCounts[this.toolIndex] = playerItems.itemCounts[this.toolIndex] + 20;
                    // The tool screen is closed before crystals are taken, and the success message
                    // is opened after it closes.
                    close();
                    HookPlayer playerItems2 = GameWorld.renderer;
                    playerItems2.crystals -= repairCosts[this.toolIndex];
                    showScene(new MessageScene("修理成功"), true);
                    return;
                } else {
                    showScene(new MessageScene("水晶不足"), true);
                    return;
                }
            default:
                // Any tool other than 7 or 8 goes to BuyToolScreen, stacked on top of this screen.
                showScene(new BuyToolScreen(this.toolIndex), true);
                return;
            }
        case 1:
            close();
            return;
        default:
            return;
        }
    }
}

/*
 * Lets the player pick how many units of one tool to buy and then pays for them in crystals. The
 * decrement and increment buttons change count, using the unit cost from ToolScreen.repairCosts
 * and the crystals held by GameWorld.renderer. The confirm button adds count to that player's
 * itemCounts and subtracts the total price. The totalPrice field is written by both paint and the
 * increment button, and paint draws it.
 */
package com.game.scene;

import com.game.unit.HookPlayer;
import com.fenravio.main.game.GameWorld;
import com.fenravio.main.game.MessageScene;
import javax.microedition.b.DigitFont;
import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.UiScreen;

public final class BuyToolScreen extends UiScreen {
    private DigitFont countFont;
    int totalPrice;
    private GameWorld game;
    /**
     * Starts at 0, and the decrement button clamps it there, so it is never negative.
     */
    private int count = 0;
    private int toolType;
    private DigitFont priceFont;

    public BuyToolScreen(int tool) {
        super("buyTool");
        this.toolType = tool;
        this.countFont = createDigitFont(2);
        this.priceFont = createDigitFont(3);
        this.game = GameWorld.instance;
    }

    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        Point p1 = new Point(650, 290);
        this.countFont.drawNumber(g, p1, this.count);
        p1.translate(-60, 60);
        this.priceFont.drawNumber(g, p1.x, p1.y, this.totalPrice);
        // Recomputes the price from count after drawing. The number drawn is the value left by the
        // previous paint or by the last increment press, for example count 3 at cost 30 gives 90.
        this.totalPrice = this.count * ToolScreen.repairCosts[this.toolType];
    }

    @Override
    public final void buttonPressed(int sid) {
        playClickSound();
        switch (sid) {
        case 0:
            this.count--;
            // The decrement button ignores presses at 0, so pressing at count 0 leaves it at 0.
            if (this.count <= 0) {
                this.count = 0;
                return;
            }
            return;
        case 1:
            // Price of one more unit. Count rises only while it stays strictly below crystals: with
            // cost 30, count 2 and crystals 100, 90 < 100 gives count 3.
            this.totalPrice = ToolScreen.repairCosts[this.toolType] * (this.count + 1);
            if (this.totalPrice < GameWorld.renderer.crystals) {
                this.count++;
                return;
            }
            return;
        case 2:
            // crystals must strictly exceed the total. Items are added and the screen is closed
            // before the crystals are taken.
            if (GameWorld.renderer.crystals > ToolScreen.repairCosts[this.toolType] * this.count) {
                HookPlayer playerItems = GameWorld.renderer;
                playerItems.itemCounts[this.toolType] = playerItems.itemCounts[this.toolType] + this.count;
                close();
                HookPlayer playerItems2 = GameWorld.renderer;
                playerItems2.crystals -= ToolScreen.repairCosts[this.toolType] * this.count;
                return;
            }
            showScene(new MessageScene("水晶不足"), true);
            return;
        // Closes without changing count, items or crystals.
        case 3:
            close();
            return;
        default:
            return;
        }
    }
}

package com.game.shop;

import com.game.unit.HookPlayer;
import com.fenravio.main.game.GameWorld;

import javax.microedition.b.a_2;

/**
 * Shop whose a_() adds a bonus from a fixed table, chosen by the last tier passed to buttonPressed(int).
 */
public final class BuyShop extends a_2
{
    private int priceTier;

    public BuyShop()
    {
        super("buyshop", (byte) 0);
    }

    @Override
    public final void a_()
    {
        HookPlayer player = GameWorld.renderer;
        // The table has 15 entries, so priceTier must be 0 to 14; tier 3, for example, adds 70 to
        // crystals.
        int[] levels = {10, 30, 50, 70, 100, 130, 180, 250,
            300, 400, 600, 900, 1200, 1800, 2500};
        player.crystals += levels[this.priceTier];
        GameWorld.instance.saveProgress();
    }

    @Override
    public final void buttonPressed(int tier)
    {
        playClickSound();

        switch (tier)
        {
        // Tier 14 calls close() and leaves priceTier at its previous value.
        case 14:
            close();
            break;
        default:
            this.priceTier = tier;
            c(this.priceTier);
            break;
        }
    }
}

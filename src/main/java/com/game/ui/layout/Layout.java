/*
 * AnimPlayer that loads an act3 screen by name, draws its current frame at the player's x() and
 * y(), and maps a touch point to the index of a touch rect in the set shown.
 */
package com.game.ui.layout;

import com.game.anim.act.AnimPlayer;
import com.game.anim.act.HitboxSet;

import javax.microedition.b.Graphics;
import javax.microedition.b.Point;

/**
 * Plays an act3 screen at the screen centre.
 */
public final class Layout extends AnimPlayer
{
    /**
     * Reads "/res/" + name + ".act3".
     */
    public static Layout load(String name)
    {
        Layout layout = new Layout();
        layout.loadActFile(name, 0);
        return layout;
    }

    public final void draw(Graphics graphics)
    {
        this.drawFrame(graphics, this.x(), this.y());
    }

    /**
     * Index of the touch rect of the shown set that holds the point, or -1.
     */
    public final int hitTest(Point point)
    {
        HitboxSet hitboxes = this.getHitboxes();
        // When no hitbox set is shown, every point misses and the result is -1.
        return hitboxes != null ? hitboxes.findHitRect(point) : -1;
    }
}

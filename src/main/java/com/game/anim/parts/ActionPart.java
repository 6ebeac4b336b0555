/*
 * Shows an integer in place of a plain sprite frame: the digit font is built from the part's image
 * on the first draw and reused after that, and the stored value is drawn at the part's position.
 */
package com.game.anim.parts;

import com.game.anim.act.ActFile;
import com.game.anim.act.SpritePart;

import javax.microedition.b.DigitFont;
import javax.microedition.b.Graphics;
import javax.microedition.b.Point;

/**
 * A part that shows a number, drawn with its image as the digit strip.
 */
public class ActionPart extends SpritePart
{
    private DigitFont font;
    private int value;

    public ActionPart(ActFile owner)
    {
        super(owner);
    }

    public final void setValue(int value)
    {
        this.value = value;
    }

    @Override
    public void draw(Graphics graphics, Point offset)
    {
        // Built lazily through the owning act's owner and then kept, so later draws skip
        // createPartFrame; offset plays no part in placement.
        if (this.font == null)
        {
            this.font = this.owner.getOwner().createPartFrame(this.imageIndex);
        }
        this.font.drawNumber(graphics, this.getPosition(), this.value);
    }
}

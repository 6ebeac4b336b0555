/*
 * Holds one frame's drawable parts together with its attack, body and touch rectangles, all read
 * from the ActFile stream. load reads the parts first, then the optional attack rects, the body
 * rects and the touch rects. AnimPlayer draws the parts and, for debugging, the rects, and uses
 * copy() to obtain a horizontally mirrored set. findHitRect and part rects are placed relative to
 * the ActFile owner's location.
 */
package com.game.anim.act;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;
import com.game.anim.parts.ActionPart;
import com.game.anim.parts.EffectPart;

public final class HitboxSet
{
    private String label;
    private ActFile owner;
    /**
     * attackRects is set only when hasAttack is true, and touchRects stays null when the file
     * lists no touch rects.
     */
    private Rectangle[] attackRects;
    private Rectangle[] bodyRects;
    private SpritePart[] parts;
    private Rectangle[] touchRects;
    private boolean hasAttack;
    private int partCount;

    HitboxSet(ActFile parent)
    {
        this.label = "";
        this.owner = parent;
        this.hasAttack = false;
    }

    private void allocateParts(int partCount)
    {
        // Fills every slot with a plain SpritePart, so drawParts never meets a null slot even when
        // load sees a part type outside 0 to 2.
        this.partCount = partCount;
        this.parts = new SpritePart[partCount];
        for (int i = 0; i < partCount; ++i) {
            this.parts[i] = new SpritePart(this.owner);
        }
    }

    /**
     * Returns the index of the first touch rect that contains the point once shifted by the
     * owner's getLocation(), or -1 when none does or there are no touch rects.
     */
    public final int findHitRect(int x, int y) {
        if (this.touchRects != null) {
            Point drawOffset = this.owner.getOwner().getLocation();

            for (int i = 0; i < this.touchRects.length; ++i) {
                // Each rect is copied before translating, so the stored rect keeps its file
                // coordinates.
                Rectangle rect = this.touchRects[i].copy();
                rect.translate(drawOffset);
                if (rect.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final int findHitRect(Point point) {
        return findHitRect(point.x, point.y);
    }

    public final SpritePart getPart(int index) {
        // An out-of-range index returns null.
        return index >= 0 && index < this.parts.length ? this.parts[index] : null;
    }

    public final Rectangle getBodyRect() {
        // An empty body list returns a new empty rectangle instead of throwing.
        return this.bodyRects.length > 0 ? this.bodyRects[0] : new Rectangle();
    }

    final void load(DataInputStream dataInput)
            throws IOException {
        // The version decides below whether an empty rect list is padded to one entry.
        int version = dataInput.readInt();
        this.label = dataInput.readUTF();
        this.partCount = dataInput.readInt();
        this.allocateParts(this.partCount);

        for (int i = 0; i < this.partCount; ++i) {
            int partType = dataInput.readInt();
            // The hundreds digit chooses the part class and the remainder is passed to load as the
            // part's version. For example, 203 creates an EffectPart loaded with 3.
            int partId = partType % 100;

            switch (partType / 100) {
                case 0:
                    this.parts[i] = new SpritePart(this.owner);
                    this.parts[i].load(dataInput, partId);
                    break;
                case 1:
                    this.parts[i] = new ActionPart(this.owner);
                    this.parts[i].load(dataInput, partId);
                    break;
                case 2:
                    this.parts[i] = new EffectPart(this.owner);
                    this.parts[i].load(dataInput, partId);
            }
        }

        this.hasAttack = dataInput.readBoolean();
        int arrayLen;
        if (this.hasAttack) {
            arrayLen = dataInput.readInt();
            // Below version 2, a count of 0 still allocates and reads one rect; from version 2
            // onward it gives an empty array.
            if (arrayLen == 0 && version < 2) {
                ++arrayLen;
            }

            this.attackRects = new Rectangle[arrayLen];
            for (int i = 0; i < this.attackRects.length; ++i) {
                this.attackRects[i] = new Rectangle();
                this.attackRects[i].readInts(dataInput);
            }
        }

        arrayLen = dataInput.readInt();
        if (arrayLen == 0 && version < 2) {
            ++arrayLen;
        }

        this.bodyRects = new Rectangle[arrayLen];

        for (int i = 0; i < this.bodyRects.length; ++i) {
            this.bodyRects[i] = new Rectangle();
            this.bodyRects[i].readInts(dataInput);
        }

        // These two flags are read only to keep the stream position.
        dataInput.readBoolean();
        dataInput.readBoolean();

        arrayLen = dataInput.readInt();

        // A count of 0 leaves touchRects null, which findHitRect and drawRects both check for.
        if (arrayLen > 0)
        {
            this.touchRects = new Rectangle[arrayLen];
            for (int i = 0; i < arrayLen; ++i)
            {
                this.touchRects[i] = new Rectangle();
                this.touchRects[i].readInts(dataInput);
            }
        }
    }

    public final void draw(Graphics graphics)
    {
        // Draws the parts at the owner sprite's location.
        Point point = owner.getOwner().getLocation();
        this.drawParts(graphics, point);
    }

    public final void drawRects(Graphics graphics, int x, int y, int type)
    {
        // Type 0 draws body rects in yellow, type 1 draws attack rects in red when present, and
        // type 2 draws touch rects in red labelled with their index. Any other type draws nothing.
        switch (type)
        {
        case 0:
            for (int i = 0; i < this.bodyRects.length; ++i)
            {
                bodyRects[i].draw(graphics, x, y, 0xFFFF00, "身体");
            }
            break;
        case 1:
            if (this.hasAttack)
            {
                for (int i = 0; i < this.attackRects.length; ++i)
                {
                    attackRects[i].draw(graphics, x, y, 0xFF0000, "攻击");
                }
            }
            break;
        case 2:
            if (this.touchRects != null)
            {
                for (int i = 0; i < this.touchRects.length; ++i)
                {
                    touchRects[i].draw(graphics, x, y, 0xFF0000, "触摸" + i);
                }
            }
        }
    }

    public final void drawParts(Graphics graphics, Point draw_offset)
    {
        for (int i = 0; i < this.parts.length; ++i)
        {
            parts[i].draw(graphics, draw_offset);
        }
    }

    // Returns a horizontally mirrored copy of this set.
    public final HitboxSet copy()
    {
        // Touch rects and the label are not carried over, so findHitRect on the copy always
        // returns -1.
        HitboxSet mirrored = new HitboxSet(this.owner);
        int partLen = this.parts.length;
        mirrored.allocateParts(partLen);

        for (int i = 0; i < partLen; i++)
        {
            // copy() runs before copyFrom because copyFrom reads the new part's own matrix.
            mirrored.parts[i] = this.parts[i].copy();
            mirrored.parts[i].copyFrom(this.parts[i]);
        }

        mirrored.hasAttack = this.hasAttack;

        if (this.hasAttack)
        {
            mirrored.attackRects = new Rectangle[this.attackRects.length];
            int attackLen = mirrored.attackRects.length;
            for (int i = 0; i < attackLen; i++)
            {
                mirrored.attackRects[i] = this.attackRects[i].copy();
                // The mirrored x becomes the negative of getRight(), so a rect whose right edge is
                // at 30 starts at -30.
                mirrored.attackRects[i].x = -this.attackRects[i].getRight();
            }
        }

        mirrored.bodyRects = new Rectangle[this.bodyRects.length];
        int bodyLen = mirrored.bodyRects.length;
        for (int i = 0; i < bodyLen; i++)
        {
            mirrored.bodyRects[i] = this.bodyRects[i].copy();
            mirrored.bodyRects[i].x = -this.bodyRects[i].getRight();
        }

        return mirrored;
    }

    public final Rectangle getPartRect(int index)
    {
        // The index is not bounds-checked.
        return parts[index].buildMatrix();
    }

    public final ActionPart getActionPart()
    {
        // Slot 11 is the action part when the file placed an ActionPart there; otherwise this
        // returns null.
        SpritePart part = getPart(11);
        return part instanceof ActionPart ? (ActionPart)part : null;
    }
}

/*
 * One keyframe of a Sequence: a frame index, a duration, a source rectangle and a visibility flag,
 * read in that order.
 */
package com.game.anim.act;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.b.Rectangle;

public final class Keyframe
{
    private Rectangle rect = new Rectangle();
    int frameIndex;
    int duration;
    boolean visible = false;
    private Sequence sequence;

    final Rectangle getRect()
    {
        return this.rect;
    }

    final void load(DataInputStream dataInput, Sequence sequence)
    {
        // Read errors are printed and swallowed, leaving the remaining fields at their defaults.
        // The sequence back-reference is set only when every read succeeds.
        try
        {
            this.frameIndex = dataInput.readInt();
            this.duration = dataInput.readInt();
            this.rect.readInts(dataInput);
            this.visible = dataInput.readBoolean();
            this.sequence = sequence;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
}

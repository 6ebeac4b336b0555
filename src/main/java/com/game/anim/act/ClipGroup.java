/*
 * Groups the clips for one action set, built straight from the stream in the order ActFile.parse
 * reads groups.
 */
package com.game.anim.act;

import java.io.DataInputStream;
import java.io.IOException;

final class ClipGroup
{
    private String name;
    private Clip[] clips;

    public ClipGroup()
    {
    }

    ClipGroup(DataInputStream dataInput, ActFile parent)
            throws IOException
    {
        // Reads a skipped int and string, then the name, then a clip count, and loads each clip in
        // turn.
        dataInput.readInt();
        dataInput.readUTF();
        this.name = dataInput.readUTF();
        int size = dataInput.readInt();
        this.clips = new Clip[size];

        for (int i = 0; i < size; ++i)
        {
            this.clips[i] = new Clip();
            this.clips[i].load(dataInput, parent);
        }
    }

    public final int getClipCount()
    {
        return this.clips.length;
    }

    public final Clip getClip(int clipIndex)
    {
        // The index is not bounds-checked.
        return this.clips[clipIndex];
    }
}

/*
 * Holds one animation clip: a hitbox set index and a duration for each frame, read from the
 * ActFile stream.
 */
package com.game.anim.act;

import java.io.DataInputStream;
import java.io.IOException;

public final class Clip
{
    ActFile owner;
    private String name;
    private int[] frameIndices;
    private int[] durations;

    public final int getFrameCount()
    {
        return this.frameIndices.length;
    }

    public final int getFrameIndex(int index)
    {
        // Returns an index into the ActFile's hitbox sets, not a position within this clip.
        return this.frameIndices[index];
    }

    final void load(DataInputStream dataInput, ActFile parent)
            throws IOException
    {
        this.owner = parent;
        // Reads a skipped int and string, then the name and a count. Each frame then has a skipped
        // int and string, followed by its hitbox index and duration.
        dataInput.readInt();
        dataInput.readUTF();
        this.name = dataInput.readUTF();
        int size = dataInput.readInt();
        this.frameIndices = new int[size];
        this.durations = new int[size];

        for (int i = 0; i < size; ++i)
        {
            dataInput.readInt();
            dataInput.readUTF();
            this.frameIndices[i] = dataInput.readInt();
            this.durations[i] = dataInput.readInt();
        }
    }

    public final int getDuration(int index)
    {
        // An index past the end gives a duration of 0 instead of throwing.
        return index < this.durations.length ? this.durations[index] : 0;
    }
}

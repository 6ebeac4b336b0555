/*
 * A named image sequence in an ActFile: an optional embedded image followed by keyframes whose
 * rects SpritePart uses as source regions. ActFile.parse loads one sequence per image slot and,
 * when no image is embedded, loads one by this sequence's name.
 */
package com.game.anim.act;

import java.io.DataInputStream;

import javax.microedition.b.Image;
import javax.microedition.b.Rectangle;

public final class Sequence
{
    private String name;
    private int keyframeCount;
    private Keyframe[] keyframes;
    private Image model;
    boolean hasModel;

    public final Image getModel()
    {
        return this.model;
    }

    public final Rectangle getKeyframeRect(int frameIndex)
    {
        // frameIndex indexes the keyframes directly and is not bounds-checked.
        return this.keyframes[frameIndex].getRect();
    }

    final void load(DataInputStream dataInput)
    {
        try
        {
            this.name = dataInput.readUTF();
            dataInput.readInt();
            this.hasModel = dataInput.readBoolean();
            // The embedded image is a length-prefixed byte block decoded with createImage.
            if (this.hasModel)
            {
                int size = dataInput.readInt();
                byte[] imgData = new byte[size];
                dataInput.readFully(imgData);
                this.model = Image.createImage(imgData, size);
            }

            this.keyframeCount = dataInput.readInt();
            dataInput.readInt();
            this.keyframes = new Keyframe[this.keyframeCount];

            for (int i = 0; i < this.keyframeCount; ++i)
            {
                this.keyframes[i] = new Keyframe();
                this.keyframes[i].load(dataInput, this);
            }
        }
        catch (Exception ex)
        {
            // Any failure is printed and swallowed, so ActFile.parse carries on with a partly
            // loaded sequence.
            ex.printStackTrace();
        }
    }

    final String getName()
    {
        return this.name;
    }
}

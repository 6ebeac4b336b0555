/*
 * Reads a frame sequence from a binary stream: a short group count, then for each group a short
 * value count followed by that many short frame values.
 */
package com.app.game;

import java.io.DataInputStream;
import java.io.IOException;

public final class FrameSequence
{
	public FrameGroup[] frames;

	public FrameSequence()
	{
	}

	public FrameSequence(DataInputStream stream) throws IOException
	{
		short frameCount = stream.readShort();
		frames = new FrameGroup[frameCount];

		for (int i = 0; i < frameCount; i++)
		{
			short groupCount = stream.readShort();
			frames[i] = new FrameGroup(groupCount);

			for (int g = 0; g < frames[i].values.length; g++)
			{
				frames[i].values[g] = stream.readShort();
			}
		}
	}

}

package com.app.game;

public final class FrameGroup
{
	public short[] values;

	public FrameGroup(int i)
	{
		values = new short[i];
	}

	/**
	 * This sums the hold digits; {1203, 405} gives 3 + 5 = 8.
	 */
	public final int getTotal()
	{
		int total = 0;
		int length = values.length;

		for (int i = 0; i < length; i++)
		{
			total += getLayer(i);
		}

		return total;
	}

	// the last digit of a frame value is its hold time
	public final int getLayer(int index)
	{
		return values[index] % 10;
	}

}

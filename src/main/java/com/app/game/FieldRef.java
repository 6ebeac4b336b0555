/*
 * Mutable holder for one script variable; the constructor sets only type and leaves value and
 * index at 0.
 */
package com.app.game;

/**
 * A script variable: type/2 is 0 for a plain int and 1 for bit flags, an odd type is temporary.
 * index is the platform field number, the bit number or the array slot.
 */
public final class FieldRef
{
	public int type;
	public int value;
	public int index;

	public FieldRef(int type)
	{
		this.type = type;
	}
}

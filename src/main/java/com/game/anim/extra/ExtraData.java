/*
 * Reads the act's base rectangle from the stream when load is called and returns it from getRect;
 * before load it is null.
 */
package com.game.anim.extra;

import java.io.DataInputStream;
import java.io.IOException;

import com.game.anim.act.ActFile;
import javax.microedition.b.Rectangle;

/**
 * The block after the tags in act files above version 31: the act's base rect.
 */
public final class ExtraData
{
    private Rectangle rect;

    public final void load(DataInputStream dataInput, ActFile owner) throws IOException
    {
        // Each load builds a new rectangle, so a second load replaces the old one rather than
        // changing it.
        this.rect = new Rectangle();
        this.rect.readInts(dataInput);
    }

    public final Rectangle getRect()
    {
        return this.rect;
    }
}

package com.game.anim.extra;

import javax.microedition.b.m;
import javax.microedition.b.Rectangle;

/**
 * Gives the source rect of a sequence keyframe and the image of a sequence.
 */
public interface SpriteSource
{
    Rectangle getFrameRect(int sequence, int keyframe);

    m getImage(int index);
}

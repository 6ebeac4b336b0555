package com.game.anim.extra;

import javax.microedition.b.m;
import javax.microedition.b.r;

/**
 * Gives the source rect of a sequence keyframe and the image of a sequence.
 */
public interface SpriteSource
{
    r getFrameRect(int sequence, int keyframe);

    m getImage(int index);
}

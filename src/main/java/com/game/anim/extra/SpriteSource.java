/*
 * Contract for looking up a keyframe's source rectangle within a sequence, and an image by index.
 */
package com.game.anim.extra;

import javax.microedition.b.Image;
import javax.microedition.b.Rectangle;

/**
 * Gives the source rect of a sequence keyframe and the image of a sequence.
 */
public interface SpriteSource
{
    Rectangle getFrameRect(int sequence, int keyframe);

    Image getImage(int index);
}

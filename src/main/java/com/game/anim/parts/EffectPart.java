/*
 * SpritePart subclass with no behaviour of its own; the constructor only passes the owning act
 * file up.
 */
package com.game.anim.parts;

import com.game.anim.act.ActFile;
import com.game.anim.act.SpritePart;

/**
 * Part kind 2xx; it loads and draws as a plain part.
 */
public class EffectPart extends SpritePart
{
    public EffectPart(ActFile owner)
    {
        super(owner);
    }
}

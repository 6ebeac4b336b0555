/*
 * Holds the comma-split tags read from an ActFile.
 */
package com.game.anim.act;

public final class TagList
{
    private String[] tags;

    public TagList(String[] tagArray)
    {
        this.tags = tagArray;
    }
}

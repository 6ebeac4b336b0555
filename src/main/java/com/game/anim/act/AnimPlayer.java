/*
 * Plays one clip of an ActFile frame by frame on top of AnimSprite. setGroupIndex chooses a clip
 * group and re-applies the current action to it, and setActionIndex chooses a clip within that
 * group. drawFrame is called once per tick. It draws the current frame's hitbox set and its debug
 * rects, advances frameIndex once frameTicks reaches the frame's duration, and counts down the
 * cooldown, timer and hit timers. A group must be chosen before an action, because setAction reads
 * currentGroup.
 */
package com.game.anim.act;

import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;

public abstract class AnimPlayer extends AnimSprite
{
    private int prevFrame;
    /**
     * Position within currentClip; lastFrame is the last valid value of this index.
     */
    private int frameIndex;
    private int lastFrame;
    private int frameOffset;
    private int holdTicks;
    private Clip currentClip;
    private ClipGroup currentGroup;
    protected HitboxSet currentHitboxes;
    /**
     * Counts the ticks spent on the current frame, which drawFrame compares with the frame's
     * duration plus frameOffset.
     */
    private byte frameTicks;
    private byte stepTicks;
    private int cooldown;
    private int timer;
    private boolean animating;
    private boolean endReached;
    private byte actionIndex;
    private int groupIndex;
    private short hitTimer;
    private boolean hitFlashing;

    public AnimPlayer()
    {
        this.prevFrame = 0;
        this.frameIndex = 0;
        this.lastFrame = 0;
        this.frameOffset = 0;
        this.holdTicks = 0;
        this.frameTicks = 0;
        this.cooldown = 0;
        this.timer = 0;
        this.animating = true;
        this.endReached = false;
        // -1 marks that nothing has been chosen yet. setGroupIndex does nothing when the group is
        // already the one chosen.
        this.actionIndex = -1;
        this.groupIndex = -1;
        this.hitTimer = 0;
        this.hitFlashing = false;
    }

    /**
     * Clamps actionIdx to the range 0 to clipCount - 1, so 7 with 5 clips becomes 4 and -2 becomes
     * 0. forceChange re-applies an unchanged index, which setGroupIndex uses after switching
     * groups.
     */
    private void setAction(int actionIdx, boolean forceChange)
    {
        if (this.actionIndex != actionIdx || forceChange) {
            int clipCount = currentGroup.getClipCount();

            if (actionIdx > clipCount - 1) {
                actionIdx = clipCount - 1;
            }

            if (actionIdx < 0) {
                this.actionIndex = 0;
            } else {
                this.actionIndex = (byte)actionIdx;
            }

            // A clip with no frames leaves currentClip on the previous clip. frameIndex is reset
            // to 0 only when it falls outside the new clip.
            if (this.currentGroup.getClip(this.actionIndex).getFrameCount() > 0) {
                currentClip = this.currentGroup.getClip(this.actionIndex);
                if (this.frameIndex > currentClip.getFrameCount() - 1 || this.frameIndex < 0) {
                    this.frameIndex = 0;
                }
            }

            if (this.currentClip != null && this.getClipFrameCount() > 0) {
                // lastFrame is updated only while the clip has frames.
                this.lastFrame = this.getClipFrameCount() - 1;
            }
        }
    }

    private int getClipFrameCount()
    {
        return this.currentClip != null ? this.currentClip.getFrameCount() : 0;
    }

    public final void drawFrame(Graphics graphics, int posX, int posYat)
    {
        int frameCount;
        if (this.prevFrame != this.frameIndex)
        {
            this.prevFrame = this.frameIndex;
        }

        // Without a clip that has frames, or while the sprite is not visible, nothing is drawn or
        // advanced, but the cooldown and timer below still tick.
        if (this.currentClip != null && this.getClipFrameCount() > 0 && this.isVisible())
        {
            // frameIndex passes lastFrame when the last frame ends, and wraps back to 0 here on
            // the next visible tick.
            if (this.frameIndex > this.lastFrame)
            {
                this.frameIndex = 0;
            }

            // Despite its name, this holds the clip frame's index into the ActFile's hitbox sets.
            frameCount = this.currentClip.getFrameIndex(this.frameIndex);
            // While paused, the set is replaced by copy(), which returns a horizontally mirrored
            // set. Otherwise the shared set held by the ActFile is used.
            if (this.isPaused())
            {
                this.currentHitboxes = this.act.getHitboxSet(frameCount).copy();
            }
            else
            {
                this.currentHitboxes = this.act.getHitboxSet(frameCount);
            }

            if (this.currentHitboxes != null)
            {
                this.currentHitboxes.drawParts(graphics, new Point(posX, posYat));
                if (this.showBody) {
                    // Rect types are 0 for body, 1 for attack and 2 for touch, matching
                    // HitboxSet.drawRects.
                    this.currentHitboxes.drawRects(graphics, posX, posYat, 0);
                }
                if (this.showAttack) {
                    this.currentHitboxes.drawRects(graphics, posX, posYat, 1);
                }
                if (this.showTouch) {
                    this.currentHitboxes.drawRects(graphics, posX, posYat, 2);
                }

            }

            // The outline rect sits just above the anchor, centred on posX and as wide as body
            // rect 0 of hitbox set 0, with margin as its height. For example, width 40 and margin
            // 3 at (100, 200) give (80, 197, 40, 3).
            Rectangle bodyRect = this.act.getHitboxSet(0).getBodyRect();
            this.rect.setLocation(posX - bodyRect.width / 2, posYat - this.margin);
            this.rect.setSize(bodyRect.width, this.margin);
            if (this.boxesVisible) {
                graphics.setColor(65280);
                graphics.drawRect(this.rect);
                graphics.setColor(16711680);
                graphics.drawRect(posX, posYat, 1, 1);
            }

            if (this.isLooping()) {
                this.hidden = false;

                // frameTicks is reset to 0 and then incremented in the same call. After the first
                // frame, each frame therefore advances every duration + frameOffset calls, for
                // example every 3 calls for duration 3 and offset 0.
                if (this.frameTicks >= this.currentClip.getDuration(this.frameIndex) + this.frameOffset) {
                    this.frameTicks = 0;
                    // Leaving the last frame sets hidden and moves frameIndex past lastFrame.
                    if (this.frameIndex == this.lastFrame) {
                        this.hidden = true;
                        this.endReached = false;
                    }

                    ++this.frameIndex;
                }

                ++this.frameTicks;
            }

            // When hitTimer counts down to 0, looping is re-enabled and the flash state ends.
            if (this.hitFlashing) {
                --this.hitTimer;
                if (this.hitTimer == 0) {
                    this.enableLooping();
                    this.hitFlashing = false;
                }
            }
        }

        // cooldown only counts down here and stops at 0.
        if (this.cooldown > 0)
        {
            --this.cooldown;
        }

        if (this.timer > 0) {
            --this.timer;
            if (this.timer % this.stepTicks == 0) {
                this.setVisibility(true);
            } else {
                this.setVisibility(false);
            }

            if (this.timer <= 0) {
                this.setVisibility(true);
            }
        }
    }

    @Override
    public final void setVisibility(boolean visible)
    {
        // Also clears stepTicks and timer, so any call ends a running timer countdown in
        // drawFrame.
        super.setVisibility(visible);
        this.stepTicks = 0;
        this.timer = this.stepTicks * 0;
    }

    @Override
    public final void setGroupIndex(int index) {
        // Does nothing until an ActFile with at least one clip group is present.
        if (this.act != null && this.act.getClipGroup(0) != null) {
            this.endReached = false;

            // Repeating the current index is ignored, although endReached has already been
            // cleared. On the first call actionIndex is still -1, and setAction clamps it to 0.
            if (this.groupIndex != index) {
                int clipCount = this.act.getClipGroupCount();

                if (index > clipCount - 1) {
                    index = clipCount - 1;
                }

                if (index < 0) {
                    this.groupIndex = 0;
                } else {
                    this.groupIndex = index;
                }

                this.currentGroup = this.act.getClipGroup(this.groupIndex);
                this.setAction(actionIndex, true);
                // Hitbox set 0 is used until the next drawFrame picks the current frame's set.
                this.currentHitboxes = this.act.getHitboxSet(0);
            }
        }
    }

    @Override
    public final void setActionIndex(int index) {
        this.endReached = false;
        // Ignored until the ActFile has loaded; an unchanged index is not re-applied.
        if (this.act.isLoaded()) {
            this.setAction(index, false);
        }
    }

    public final HitboxSet getHitboxes() {
        return this.currentHitboxes;
    }
}

/*
 * Unit ties a creature to a script. Script commands set its timers, flags and offsets, and the
 * per-frame update and paint read them back. Each paint first calls update, which returns at once
 * while the GameWorld stack is not empty. Otherwise update moves the unit by state or follows the
 * renderer while charging, and paint then draws with shake offsets and an optional burst circle.
 * After drawing, paint checks colliding neighbours and counts down pendingAction. loadDefinition
 * and startScript attach a ScriptInterpreter and set phase 1. performAction applies a one-shot
 * effect chosen by state and always ends in phase 5.
 */
package com.game.unit;

import com.app.game.ArgReader;
import com.app.game.Controller;
import com.app.game.ScriptInterpreter;
import com.app.game.Sprite;
import com.app.game.SpriteRegistry;
import com.fenravio.main.game.GameWorld;

import java.util.Vector;

import javax.microedition.b.Graphics;
import javax.microedition.b.Point;

/**
 * A scripted unit. Its behaviour comes from its state, through performAction and update, and from
 * script commands routed through onMenuAction.
 */
public class Unit
extends Creature {
    public static boolean debugEnabled = false;
    public static boolean verbose = false;
    boolean dirty2 = false;
    public boolean active2 = true;
    public byte walkAction = 0;
    private int expiredTicks = 0;
    public boolean selected = false;
    public boolean engaged2 = false;
    private boolean repeatable = true;
    int speed2 = 0;
    int lane2 = 0;
    byte baseState = 0;
    byte defaultState = 1;
    /**
     * Circle diameters for the burst drawn in paint. The index into this array wraps to 0 past its
     * last entry.
     */
    int[] frameSizes;
    int burstCount = 0;
    /**
     * Burst steps left. Each step advances frameSizeIndex, and the circle is drawn only while this
     * is above zero.
     */
    int burstRemaining = 0;
    int burstInterval = 0;
    public int stage;
    /**
     * Used by script command 21 only when this unit is its own renderer.
     */
    private Unit fallbackTarget;
    private byte drawOffsetX;
    private byte drawOffsetY;
    /**
     * Loaded into restTicks by command 35 and at the end of each walk, so it sets the length of a
     * pause.
     */
    private int maxTimerA;
    /**
     * Upper value used when rolling walkTicks, and the reload value for walkTicks in state 5.
     */
    private int maxTimerB;
    private int restTicks;
    private int walkTicks;
    private boolean autoFire;
    public byte moveMode;
    public boolean locked2;
    private Unit target;
    /**
     * paint counts this down. A value of 1 finishes the unit, and larger values keep it
     * untouchable and paused for the remaining count.
     */
    private int pendingAction = 0;
    boolean frozen2 = false;
    public int hitPoints = 0;
    boolean keepQueue = true;
    boolean charging = false;
    public int coins = 0;
    private int patrolMode = 0;
    /**
     * Updates left before the default state path may move the unit again. Set to 20 by state 1 and
     * to stunTicks by state 6.
     */
    private int delayTicks = 0;
    public int stunTicks = 0;
    private int waitTicks = 0;
    private boolean waiting = false;
    int frameSizeIndex = 0;
    /**
     * Set by setAnimation and counted down to 0 by paint, one per frame.
     */
    int lifeTicks = 0;

    public Unit() {
    }

    /**
     * Scans every registered sprite except this one and the renderer. Only sprites that have
     * eventMode 0, are visible, touchable and in view, and collide with this unit count. A
     * colliding unit in state 2 is moved to phase 5. Otherwise it is finished only when this unit
     * is in state 3. Each sprite that passes the first filter is cast to Unit, so one that is not
     * a Unit throws ClassCastException.
     */
    public void wakeNeighbors() {
        // The renderer never triggers its neighbours.
        if (this == renderer) {
            return;
        }
        Vector vector = SpriteRegistry.getAll();
        for (int i = 0; i < vector.size(); ++i) {
            Sprite sprite = (Sprite)vector.elementAt(i);
            if (sprite.eventMode != 0 || !sprite.isVisible() || !sprite.isTouchable() || !sprite.isInView() || sprite == this || sprite == renderer) continue;
            Unit unit = (Unit)sprite;
            if (!this.collidesWith(sprite)) continue;
            boolean otherInState2 = false;
            if (unit.state == 2) {
                otherInState2 = true;
            }
            if (otherInState2) {
                unit.setPhase(5);
                continue;
            }
            // The state-2 handling above runs whatever this unit's state is, but only a state-3
            // unit finishes what it touches.
            if (!this.isPrepared()) continue;
            sprite.finish();
        }
    }

    /**
     * State 3 also makes the default update path count idleTicks down and finish the unit once it
     * goes negative.
     */
    private boolean isPrepared() {
        return this.state == 3;
    }

    /**
     * Most branches pass stunTicks or a position to the renderer and make this unit GameWorld's
     * current item. States without a case, such as 3 or 7, only get the final phase change.
     */
    public final void performAction() {
        Point point;
        switch (this.state) {
            case 8: {
                // The renderer is hidden and moved onto this unit.
                this.renderer.stunTicks = this.stunTicks;
                this.renderer.setVisible(false);
                this.renderer.setPosition(this.getPosition());
                GameWorld.setCurrentItem(this);
                break;
            }
            case 6: {
                // Here charging is set on the renderer, not on this unit.
                this.renderer.charging = true;
                this.renderer.stunTicks = this.stunTicks;
                this.renderer.hud.setActionIndex(4);
                // stunTicks also sets how many update ticks movement is held off.
                this.delayTicks = this.stunTicks;
                GameWorld.setCurrentItem(this);
                break;
            }
            case 4: {
                // The player receives double this unit's stunTicks, for example 6 for a stunTicks of
                // 3.
                this.renderer.stunTicks = this.stunTicks * 2;
                // The renderer and this unit get the same offset, built from stunTicks and 2.
                this.renderer.setOffset(this.stunTicks, 2);
                this.setOffset(this.stunTicks, 2);
                GameWorld.setCurrentItem(this);
                point = this.renderer.getPosition().copy();
                this.renderer.hook.setPosition(point);
                break;
            }
            case 9: {
                this.setVisible(false);
                break;
            }
            case 1: {
                // The update that lowers delayTicks to 19 and each update down to 1 stop early.
                // The 20th continues to movement.
                this.delayTicks = 20;
                break;
            }
            case 5: {
                this.charging = true;
                GameWorld.setCurrentItem(this);
                break;
            }
            case 10: {
                this.charging = true;
                this.setPosition(this.renderer.getPosition());
                GameWorld.setCurrentItem(this);
                // target must have been set through setTarget before this state is performed.
                this.target.finish();
                break;
            }
            case 0: {
                point = this.renderer.getPosition().copy();
                this.charging = true;
                // The unit is placed twice its pose width down the y axis from the renderer. While
                // charging, update later keeps it one pose width away.
                point.translate(0, this.getPoseWidth() * 2);
                this.setPosition(point);
                GameWorld.setCurrentItem(this);
                break;
            }
            case 2: {
                this.charging = true;
                break;
            }
            case 11: {
                this.charging = true;
                this.setPosition(this.renderer.getPosition());
                GameWorld.setCurrentItem(this);
                // Only action id 1 clears delay.
                if (this.getActionId() == 1) {
                    this.delay = 0;
                    break;
                }
                break;
            }
        }
        // Every state, listed or not, reaches this phase change.
        this.setPhase(5);
    }

    /**
     * Definition text comes from the resource pack first, and from GameWorld.memoryPack only if
     * the pack returns null. With no pack, the text stays empty and startScript treats it as no
     * script.
     */
    public final void loadDefinition(String scriptName) {
        javax.microedition.a.ResourcePack resourcePack = screen.getPackageFile();
        String definition = "";
        if (resourcePack != null) {
            definition = resourcePack.getText(String.valueOf(scriptName) + ".n");
        }
        if (definition == null) {
            definition = GameWorld.memoryPack.getText(String.valueOf(scriptName) + ".n");
        }
        // engage resets idleTicks to 100 and rolls a new heading before the script starts, and
        // multiplier then copies that idleTicks.
        this.engage();
        this.startScript(definition);
        this.multiplier = this.idleTicks;
    }

    /**
     * Unlike the no-argument constructor, this one also runs engage, so idleTicks and heading are
     * set.
     */
    public Unit(String sequenceName, int level) {
        super(sequenceName);
        this.level = level;
        this.engage();
    }

    /**
     * A roll above 50 picks heading 2, and anything up to 50 picks 3, so a unit starts out walking
     * left or right.
     */
    private void engage() {
        // paint draws the unit only while idleTicks is above zero.
        this.idleTicks = 100;
        int roll = this.rollPercent();
        if (roll > 50) {
            this.heading = 2;
        } else {
            this.heading = 3;
        }
    }

    /**
     * Applies one script command chosen by actionCode, reading its arguments by position from the
     * controller's ArgReader. Code 9 and codes without a case change nothing. Most cases only
     * store values that update and paint read later.
     */
    @Override
    public final void onMenuAction(Controller controller, int actionCode) {
        int frameDelay;
        int intArg;
        int[] intArgs;
        boolean boolArg;
        ArgReader argReader = controller.getStyle();
        switch (actionCode) {
            case 35: {
                this.setPositionFromArray(argReader.getInts(0));
                this.speed = (byte)argReader.getInt(1, 0);
                this.savedSpeed = this.speed;
                // Only restTicks is primed here. walkTicks keeps its current value until update sets
                // it.
                intArgs = argReader.getInts(2, 2);
                // Both timer values come from one two-int argument. For example, (30, 12) gives
                // pauses that start from 30 and walks rolled up to 12.
                this.maxTimerA = intArgs[0];
                this.maxTimerB = intArgs[1];
                this.restTicks = this.maxTimerA;
                this.stage = argReader.getInt(3, 0);
                break;
            }
            case 44: {
                // The new state is truncated to a byte. It takes effect on the next update or
                // performAction.
                this.state = (byte)argReader.getInt(0, 0);
                break;
            }
            case 1: {
                intArg = argReader.getInt(0, 0);
                boolean force = argReader.getBoolean(1);
                this.setAction(intArg, force);
                break;
            }
            case 29: {
                this.looping = argReader.getBoolean(0);
                this.repeatable = argReader.getBoolean(1);
                break;
            }
            case 6: {
                this.setPosition(argReader.getInt(0, 0), argReader.getInt(1, 0));
                break;
            }
            case 8: {
                // A new streak is drawn from a two-int range, and the turn counter starts again.
                this.streak = this.randomBetween(argReader.getInts(0, 2));
                this.turnCount = 0;
                break;
            }
            case 9: {
                break;
            }
            case 20: {
                boolean selectedFlag = argReader.getBoolean(0);
                this.selected = selectedFlag;
                this.locked2 = argReader.getBoolean(1);
                // Boolean argument 2 is not read. Arguments 3 and 4 are inverted, so true means
                // untouchable and disengaged.
                boolean untouchable = argReader.getBoolean(3);
                this.setTouchable(!untouchable);
                boolean disengaged = argReader.getBoolean(4);
                this.engaged = !disengaged;
                break;
            }
            case 47: {
                this.stopped = argReader.getBoolean(0);
                break;
            }
            case 32: {
                int coinCount = argReader.getInt(0, 0);
                this.coins = coinCount;
                break;
            }
            case 39: {
                this.patrolMode = argReader.getInt(0, 0);
                break;
            }
            case 42: {
                int actionIndex = 7;
                int countdown = argReader.getInt(0, 0);
                ((Unit) this.renderer).pendingAction = countdown;
                this.stunTicks = countdown;
                // Any second argument other than -1 also moves the renderer to action index 7.
                boolean switchAction = argReader.getInt(1, -1) != -1;
                if (switchAction) {
                    this.renderer.setActionIndex(actionIndex);
                    break;
                }
                break;
            }
            case 50: {
                boolArg = argReader.getBoolean(0);
                this.frozen2 = boolArg;
                break;
            }
            case 40: {
                this.autoFire = argReader.getBoolean(0);
                break;
            }
            case 7: {
                this.automatic = true;
                break;
            }
            case 4: {
                this.setAutoLoop(!argReader.getBoolean(0));
                break;
            }
            case 16: {
                intArg = argReader.getInt(0, 0);
                this.lane = (byte)intArg;
                boolean activeFlag = argReader.getBoolean(1);
                this.active = activeFlag;
                boolean lockedFlag = argReader.getBoolean(2);
                this.locked = lockedFlag;
                boolean frontShown = argReader.getBoolean(3);
                this.setShowFront(frontShown);
                boolean backShown = argReader.getBoolean(4);
                this.setShowBack(backShown);
                break;
            }
            case 11: {
                this.remaining = this.randomBetween(argReader.getInts(0, 2));
                intArg = argReader.getInt(1, 0);
                // patrolMode is cast to byte here but not in command 39, so 300 becomes 44. Only
                // mode 1 changes how update moves the unit.
                this.patrolMode = (byte)intArg;
                this.slots = argReader.getInts(2, 2);
                // Queued lines are dropped whenever slots are replaced.
                this.pendingLines.removeAllElements();
                break;
            }
            case 3: {
                int newSpeed = argReader.getInt(0, 0);
                this.speed = (byte)newSpeed;
                boolArg = argReader.getBoolean(1);
                // Without the flag, savedSpeed keeps its old value, and update passes savedSpeed
                // to setSpeed on the default path.
                if (boolArg) {
                    this.savedSpeed = this.speed;
                    break;
                }
                break;
            }
            case 34: {
                boolArg = argReader.getBoolean(0);
                this.frozen = boolArg;
                break;
            }
            case 43: {
                intArg = argReader.getInt(0, 0);
                this.idleTicks = intArg;
                boolean resetMultiplier = argReader.getBoolean(1);
                // When the flag is set, multiplier restarts from the new idleTicks, as
                // loadDefinition does.
                if (resetMultiplier) {
                    this.multiplier = this.idleTicks;
                    break;
                }
                break;
            }
            case 24: {
                // burstInterval must be nonzero whenever burstRemaining is positive, because paint
                // takes currentState modulo it.
                this.frameSizes = argReader.getInts(0, 0, 0);
                intArg = argReader.getInt(1, 0);
                this.burstInterval = intArg;
                intArg = argReader.getInt(2, 0);
                this.burstRemaining = intArg;
                break;
            }
            case 14: {
                this.addSegment(argReader);
                break;
            }
            case 2: {
                boolArg = argReader.getBoolean(0);
                // The flag is stored inverted, so true clears active2.
                boolean active2Flag = !boolArg;
                this.active2 = active2Flag;
                break;
            }
            case 22: {
                // The controller is shown only while the animation has not reached its end.
                if (this.isAtEnd()) break;
                controller.show();
                break;
            }
            case 37: {
                this.finish();
                break;
            }
            case 19: {
                boolArg = argReader.getBoolean(0);
                this.keepQueue = boolArg;
                break;
            }
            case 18: {
                int randomFrame = this.random(0, this.getFrameCount());
                this.setFrame(randomFrame);
                break;
            }
            case 17: {
                intArgs = argReader.getInts(0, 2);
                // The flag's meaning flips with the axis. For up and down, true picks
                // setAltOffset. For left and right, true picks setOffsetPair. Headings outside 0
                // to 3 ignore the command.
                switch (this.heading) {
                    case 0: 
                    case 1: {
                        boolArg = argReader.getBoolean(1);
                        if (boolArg) {
                            this.setAltOffset(intArgs);
                            break;
                        }
                        this.setOffsetPair(intArgs);
                        break;
                    }
                    case 2: 
                    case 3: {
                        boolArg = argReader.getBoolean(1);
                        if (boolArg) {
                            this.setOffsetPair(intArgs);
                            break;
                        }
                        this.setAltOffset(intArgs);
                        break;
                    }
                }
                break;
            }
            case 5: {
                intArg = argReader.getInt(0, 1);
                this.speed2 = intArg;
                break;
            }
            case 10: {
                // Each four-int group gives an offset pair and a box size. Every default update
                // places timerD and timerE at the unit's position plus those offsets. Arguments 3
                // to 5 are not read.
                intArgs = argReader.getInts(0, 4);
                this.timerD.setSize(intArgs[2], intArgs[3]);
                this.rangeMin = intArgs[0];
                this.rangeMax = intArgs[1];
                intArgs = argReader.getInts(1, 4);
                this.timerE.setSize(intArgs[2], intArgs[3]);
                this.stepX = intArgs[0];
                this.stepY = intArgs[1];
                this.chance = argReader.getInt(2, 100);
                this.hitPoints = argReader.getInt(6, 0);
                int newMargin = argReader.getInt(7, 80);
                this.setMargin(newMargin);
                break;
            }
            case 38: {
                byte newMoveMode = (byte)argReader.getInt(0, 0);
                this.moveMode = newMoveMode;
                break;
            }
            case 0: {
                intArg = 0;
                this.setFrame(intArg);
                intArgs = argReader.getInts(0, 2);
                this.advance(intArgs[0]);
                this.idleTicks2 = intArgs[1];
                // Clearing primaryStat drops the reader that setAnimation stored.
                this.primaryStat = null;
                intArgs = argReader.getInts(1, 3);
                this.setLoopRange(intArgs);
                intArg = argReader.getInt(2, 0);
                // script must be non-null here, or select throws.
                this.script.select(intArg);
                break;
            }
            case 49: {
                intArg = argReader.getInt(0, 0);
                frameDelay = argReader.getInt(1, 0);
                this.setFrameDelay(intArg, frameDelay);
                break;
            }
            case 25: {
                // turn to the opposite direction
                int index = 0;
                // The result is passed to setAction, not written to heading. For example, heading
                // 2 requests action 3.
                byte[] headings = new byte[]{2, 3, 0, 1};
                byte[] opposites = new byte[]{3, 2, 1, 0};
                // A heading outside 0 to 3 matches nothing and leaves the action unchanged.
                while (index < headings.length) {
                    if (this.heading == headings[index]) {
                        this.setAction(opposites[index], false);
                        break;
                    }
                    ++index;
                }
                break;
            }
            case 51: {
                this.hasTarget = true;
                // Missing ints default to -1. A first value of -1 leaves both timers unchanged, so
                // only hitPoints is set.
                intArgs = argReader.getInts(0, 4, -1);
                if (intArgs[0] != -1) {
                    this.timerB.setLocation(intArgs[0], intArgs[1]);
                    // timerA is parked at (-1000, -1000) whenever timerB receives a box.
                    this.timerA.setLocation(-1000, -1000);
                    this.timerB.setSize(intArgs[2], intArgs[3]);
                }
                intArg = argReader.getInt(1, 0);
                this.hitPoints = intArg;
                break;
            }
            case 21: {
                this.pendingLines.removeAllElements();
                // A unit decides against its renderer, and the renderer itself decides against
                // fallbackTarget. Nothing happens if fallbackTarget is null.
                if (this != this.renderer) {
                    this.decide(this.renderer);
                    break;
                }
                if (this.fallbackTarget == null) break;
                this.decide(this.fallbackTarget);
                break;
            }
        }
    }

    /**
     * Text that is null or no longer than one character removes the script and leaves the phase
     * alone. Otherwise the slot restarts at 0 with a new interpreter and phase 1.
     */
    public final void startScript(String ruleText) {
        if (ruleText == null || ruleText.length() <= 1) {
            this.script = null;
            return;
        }
        this.slot = 0;
        this.script = new ScriptInterpreter(this, ruleText);
        this.setPhase(1);
    }

    /**
     * Each frame runs update first, then the lifeTicks countdown, drawing or expiry, the neighbour
     * check, shake decay and finally pendingAction. Later steps therefore see the positions and
     * state that update just set.
     */
    @Override
    public void paint(Graphics g) {
        this.update();
        Point point = null;
        // A value of 1 is cleared without going negative. Larger values drop by one per frame.
        if (this.lifeTicks == 1) {
            this.lifeTicks = 0;
        } else if (this.lifeTicks > 1) {
            --this.lifeTicks;
        }
        if (this.idleTicks > 0) {
            int drawX;
            int drawY;
            // The extra shift applies only while the countdown is odd. With shakeTicks at 5, the
            // draws that see 5, 3 and 1 are shifted, and the flicker stops once the counter is
            // clamped at 0.
            int shiftX = this.shakeTicks % 2 == 1 ? this.shakeAmount : 0;
            // altOffsetX works as a second odd-only countdown whose shift is altOffsetY.
            int shiftY = this.altOffsetX % 2 == 1 ? this.altOffsetY : 0;
            point = this.getPosition();
            drawX = shiftX + (point.x + this.drawOffsetX);
            drawY = shiftY + (point.y + this.drawOffsetY);
            // Example with frameSizes {8, 12} and burstInterval 4: on each currentState that is a
            // multiple of 4, the index steps and burstRemaining drops by one. An index past 1
            // wraps to 0.
            if (this.burstRemaining > 0) {
                if (this.currentState % this.burstInterval == 0) {
                    ++this.frameSizeIndex;
                    --this.burstRemaining;
                }
                if (this.frameSizeIndex > this.frameSizes.length - 1) {
                    this.frameSizeIndex = 0;
                }
                // The circle is centred on the draw point, with diameter boxSize.
                int boxSize = this.frameSizes[this.frameSizeIndex];
                g.setColor(0xFF0000);
                g.drawOval(drawX - boxSize / 2, drawY - boxSize / 2, boxSize, boxSize);
            }
            this.paint(g, drawX, drawY);
            this.render(g, drawY);
            // Halving decays the extra draw offset, so 9 becomes 4, 2, 1 and then 0. Negative
            // values also move toward zero.
            this.drawOffsetX = (byte)(this.drawOffsetX / 2);
            this.drawOffsetY = (byte)(this.drawOffsetY / 2);
            // An inactive script is reset on every drawn frame.
            if (this.script != null && !this.script.isActive()) {
                this.script.reset();
            }
        } else {
            this.setTouchable(false);
            // Counts paints since idleTicks ran out.
            ++this.expiredTicks;
            if (this.expiredTicks == 150 && this.isTouchable()) {
                this.speed = this.savedSpeed;
            }
        }
        if (this.isPoseVisible()) {
            this.wakeNeighbors();
        }
        // Both countdowns drop every frame and are clamped at 0, so the shake and alternate shift
        // stop by themselves.
        --this.shakeTicks;
        --this.altOffsetX;
        if (this.shakeTicks < 0) {
            this.shakeTicks = 0;
        }
        if (this.altOffsetX < 0) {
            this.altOffsetX = 0;
        }
        if (this.pendingAction == 1) {
            this.finish();
            this.pendingAction = 0;
        } else if (this.pendingAction > 0) {
            --this.pendingAction;
            this.setTouchable(false);
            this.pauseFor(this.pendingAction);
        }
    }

    /**
     * The cast means any sprite that is not a Unit throws ClassCastException. performAction state
     * 10 and update state 10 use this target.
     */
    public final void setTarget(Sprite sprite) {
        this.target = (Unit)sprite;
    }

    public final void setAnimation(ArgReader argReader) {
        this.primaryStat = argReader;
        if (this.primaryStat != null) {
            // A null reader leaves lifeTicks unchanged.
            this.lifeTicks = this.primaryStat.getInt(5, 1);
        }
    }

    /**
     * True only for states 0, 5, 10 and 11. performAction also marks state 2 as charging, yet it
     * is not listed here.
     */
    public final boolean isActionable() {
        switch (this.state) {
            case 0: 
            case 5: 
            case 10: 
            case 11: {
                return true;
            }
        }
        return false;
    }

    public void update() {
        // While the GameWorld stack holds anything, the unit neither moves nor changes phase.
        if (!GameWorld.isStackEmpty()) {
            return;
        }
        this.setPhase(3);
        // A charging unit stays one pose width along y from the renderer and skips all state
        // logic. With autoFire it also holds action index 2.
        if (this.charging) {
            Point point = this.renderer.getPosition().copy();
            point.translate(0, this.getPoseWidth());
            if (this.autoFire) {
                this.setActionIndex(2);
            }
            this.setPosition(point);
            return;
        }
        switch (this.state) {
            case 11: {
                // Reaching the end of the animation hides the unit and starts a wait. The 21st
                // waiting update picks action 0 or 1 at even odds and shows the unit again.
                if (this.isAtEnd()) {
                    this.setVisible(false);
                    this.waiting = true;
                }
                if (!this.waiting) break;
                ++this.waitTicks;
                if (this.waitTicks <= 20) break;
                int roll = this.rollPercent();
                if (roll > 50) {
                    this.setActionSafe(1);
                } else {
                    this.setActionSafe(0);
                }
                this.setVisible(true);
                this.waitTicks = 0;
                this.waiting = false;
                break;
            }
            // State 5 loops through actions 0, 2, 3 or 4, 1, and back to 0. restTicks runs from
            // maxTimerA down past zero, so a maxTimerA of 30 switches to action 2 on the 31st
            // tick. walkTicks is not preloaded by case 35, so the first stretch in action 3 or 4
            // lasts one tick.
            case 5: {
                switch (this.getActionNumber()) {
                    case 0: {
                        --this.restTicks;
                        if (this.restTicks < 0) {
                            this.restTicks = this.maxTimerA;
                            this.setActionIndex(2);
                        }
                        break;
                    }
                    case 2: {
                        if (this.isAtEnd()) {
                            this.setActionIndex(3);
                        }
                        break;
                    }
                    case 3: 
                    case 4: {
                        --this.walkTicks;
                        if (this.walkTicks < 0) {
                            this.walkTicks = this.maxTimerB;
                            this.setActionIndex(1);
                        }
                        break;
                    }
                    case 1: {
                        if (!this.isAtEnd()) break;
                        this.setActionIndex(0);
                        break;
                    }
                }
                break;
            }
            // The countdown pauses while this unit is GameWorld.currentItem. When it reaches zero,
            // target must already be set, because target is made visible before this unit
            // finishes.
            case 10: {
                if (GameWorld.currentItem != this) {
                    --this.idleTicks;
                }
                if (this.idleTicks <= 0) {
                    this.target.setVisible(true);
                    this.finish();
                }
                break;
            }
            // Covers every state except 5, 10 and 11. This is the scripted walking path.
            default: {
                if (this.isPrepared()) {
                    --this.idleTicks;
                    if (this.idleTicks < 0) {
                        this.finish();
                    }
                }
                // hp and maxHp are overwritten with the screen size on every default update.
                this.hp = this.screenWidth;
                this.maxHp = this.screenHeight;
                this.timerD.setLocation(this.getX() + this.rangeMin, this.getY() + this.rangeMax);
                this.timerE.setLocation(this.getX() + this.stepX, this.getY() + this.stepY);
                // Movement runs only while running and unstunned. A negative coordinate is clamped
                // to 1 first.
                if (!this.isRunning() || this.stunTimer > 0) break;
                if (this.getX() < 0) {
                    this.position.x = 1;
                }
                if (this.getY() < 0) {
                    this.position.y = 1;
                }
                // No script means no movement. In slots 5, 6 and 7, movement also waits until the
                // script is active.
                if (this.script == null || (this.slot == 5 || this.slot == 6 || this.slot == 7) && !this.script.isActive()) break;
                if (!this.keepQueue) {
                    this.pendingLines.removeAllElements();
                }
                this.setSpeed(this.savedSpeed);
                if (!this.isVisible() || this.speed <= 0) break;
                // delayTicks, set by states 1 and 6, is lowered only on updates that get this far.
                if (this.delayTicks > 0) {
                    --this.delayTicks;
                }
                if (this.delayTicks > 0 || this.moveBlocked) break;
                // Mode 1 moves the unit on every qualifying update, on top of the pause and walk
                // cycle below.
                switch (this.patrolMode) {
                    case 1: {
                        Point point = this.getPosition();
                        // Patrol mode bounces between x 20 and screenWidth + 20. With screenWidth 100, the unit
                        // turns left past x 120 and right below x 20.
                        if (this.heading == 2 && point.x < 20) {
                            this.heading = 3;
                        } else if (this.heading == 3 && point.x > this.screenWidth + 20) {
                            this.heading = 2;
                        }
                        this.moveTo(this.heading);
                        break;
                    }
                }
                this.setSpeed(this.savedSpeed);
                // Pause phase: restTicks counts down while no walk is pending. When it drops below
                // 2, a walk length is rolled into walkTicks and the unit turns to face heading again.
                if (this.restTicks > 0 && this.walkTicks <= 0) {
                    --this.restTicks;
                    if (this.restTicks < 2) {
                        this.walkTicks = this.random(6, this.maxTimerB);
                        this.restTicks = 0;
                        this.halt();
                        this.advance(0);
                        this.moveTo(this.heading);
                    }
                    break;
                }
                // A negative walkTicks leaves the unit idle here until something resets the timers.
                if (this.walkTicks < 0) break;
                // A frozen unit still shifts position but keeps its current animation.
                if (!this.frozen) {
                    this.walkAction = 1;
                    this.advance(this.walkAction);
                }
                --this.walkTicks;
                // heading indexes the four-row step table below, so it must be 0 to 3 here. For
                // example, speed 3 with heading 2 shifts the unit by (-3, 0).
                int direction = this.heading;
                int step = this.speed;
                boolean moved;
                if (step <= 0) {
                    this.halt();
                    moved = false;
                } else {
                    // step per direction: up, down, left, right
                    int[][] stepTable = new int[][]{{0, -step}, {0, step}, {-step, 0}, {step, 0}};
                    this.shiftBy(stepTable[direction][0], stepTable[direction][1]);
                    moved = true;
                }
                // A step that could not move rolls a fresh walk length.
                if (!moved) {
                    this.walkTicks = this.random(1, this.maxTimerB);
                }
                // With walkTicks 6, the walk moves on five updates, reaching 1 on the fifth. It
                // then halts, returns to phase 1 and reloads restTicks from maxTimerA.
                if (this.walkTicks >= 2) break;
                this.setPhase(1);
                this.halt();
                this.restTicks = this.maxTimerA;
                this.walkTicks = 0;
            }
        }
    }

    /**
     * A frozen unit keeps its walkAction and its current animation, but idleTicks2 is cleared either
     * way.
     */
    public final void halt() {
        if (!this.frozen) {
            this.walkAction = 0;
            this.advance(0);
        }
        this.idleTicks2 = 0;
    }

    /**
     * Forces the unit into a selected, locked, untouchable, non-looping, unstopped state with
     * active2 cleared. These are the same flags commands 20, 29, 47 and 2 set separately.
     */
    public final void resetState() {
        this.setTouchable(false);
        this.selected = true;
        this.locked2 = true;
        this.looping = false;
        this.stopped = false;
        this.active2 = false;
    }

}

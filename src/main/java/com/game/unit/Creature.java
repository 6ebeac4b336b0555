/*
 * A sprite-driven unit that turns a target's position into a direction code (0 or 1 by vertical
 * side, 2 or 3 by horizontal side) and plays a matching action through moveTo or decide, unless
 * frozen. Floating numbers are queued by queueEffect and drawn, raised and expired by render,
 * which share the effects list. addSegment reads a config through ArgReader and appends six-int
 * movement records to pendingLines. onDialogAction exposes fields and derived checks by numeric
 * index, so scripts can read or write them.
 */
package com.game.unit;

import com.app.game.ArgReader;
import com.app.game.Controller;
import com.app.game.FieldRef;
import com.app.game.InputHandler;
import com.app.game.Sprite;

import java.util.Vector;

import javax.microedition.b.DigitFont;
import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;

public class Creature extends Sprite implements InputHandler {

	/**
	 * Shared by all creatures; render picks the font for each effect by the effect record's fourth
	 * value.
	 */
	public static DigitFont[] frames;

	byte stunTimer;
	int shakeTicks;
	int altOffsetX;
	int shakeAmount;
	int altOffsetY;
	boolean locked;
	public ArgReader primaryStat;
	public ArgReader secondaryStat;
	public int level;
	byte heading;
	public int energy;
	int hp;
	int maxHp;
	byte speed;
	public byte savedSpeed;
	byte tier;
	/**
	 * Range source for addSegment's random variation, which is used only when slots[1] is above 1.
	 */
	int[] slots;
	byte lane;
	boolean active;
	int rangeMin;
	int rangeMax;
	int stepX;
	int stepY;
	/**
	 * Written both by setPhase and by dialog field 9, so either path changes the phase setPhase
	 * compares against.
	 */
	int slot = 0;
	/**
	 * Each element is an int[6] built by addSegment: x, y, variation, tier, speed, and turn marker
	 * or -1.
	 */
	Vector pendingLines = new Vector();
	int counter = 0;
	Rectangle timerA = new Rectangle();
	Rectangle timerB = new Rectangle();
	boolean moveBlocked = false;
	Rectangle timerC = new Rectangle();
	Rectangle timerD = new Rectangle();
	Rectangle timerE = new Rectangle();
	boolean frozen = false;
	boolean visible3 = false;
	boolean ready = false;
	boolean dirty = false;
	public int multiplier = 1;
	int bonus = 0;
	private Vector effects = new Vector();
	Vector events = new Vector();
	int moves = 0;
	int phase = 0;
	int remaining = 0;
	int turnCount = 0;
	int streak = 0;
	public int cooldown2 = 0;
	int chance = 100;
	boolean waiting = false;
	int idleTicks2 = 100;
	boolean hasTarget = false;
	boolean engaged = false;
	public boolean automatic = false;
	public int delay = 0;

	public Creature() {
	}

	public Creature(String sequenceName) {
		super(sequenceName, (byte) 0);
	}

	/**
	 * The result is always taken from classify; timerD and timerE are checked against the target's
	 * position first, in that order.
	 */
	private int pickStep(Unit target) {
		int result;
		if (timerD.contains(target.position)) {
			result = this.classify(target);
		} else if (timerE.contains(target.position)) {
			result = this.classify(target);
		} else {
			result = this.classify(target);
		}
		return result;
	}

	/**
	 * Returns 0 when the target is above (smaller y) and 1 otherwise, unless automatic is set or
	 * hp exceeds maxHp, in which case pickSide picks 2 or 3; e.g. target y 40 and own y 100 with
	 * automatic off gives 0.
	 */
	private byte classify(Unit target) {
		byte result;
		if (this.automatic) {
			result = this.pickSide(target);
		} else if (this.hp > this.maxHp) {
			result = this.pickSide(target);
		} else if (target.getY() < this.getY()) {
			result = 0;
		} else {
			result = 1;
		}
		return result;
	}

	/**
	 * Checks the renderer's position, not this unit's; used by dialog fields 23 and 26.
	 */
	private boolean isEngaged() {
		return this.timerD.contains(this.renderer.position) || this.timerE.contains(this.renderer.position);
	}

	/**
	 * Equal x counts as right, so a target straight above or below yields 3.
	 */
	private byte pickSide(Unit target) {
		byte result;
		if (target.getX() < this.getX()) {
			result = 2;
		} else {
			result = 3;
		}
		return result;
	}

	/**
	 * Stored as [type, x, y, durationTicks]; render draws type as the number and uses
	 * durationTicks as an index into frames, so it must be a valid index there.
	 */
	public final void queueEffect(int type, int durationTicks) {
		Point location = this.getPosition();
		int[] effectData = new int[]{type, location.x, location.y, durationTicks};
		this.effects.addElement(effectData);
	}

	/**
	 * In automatic mode index 0 is always played, mirrored only for action 3; otherwise the action
	 * plays as-is when allowed, and falls back to index 2 mirrored, e.g. a 3-frame sequence asked
	 * for action 3 without force plays 2 reversed.
	 */
	final void setAction(int action, boolean force) {
		// heading keeps the requested action even when a different index is played below.
		this.heading = (byte) action;
		int numActions = this.getSequence().frames.length;
		if (this.automatic) {
			if (action == 3) {
				setReverse(0, true);
			} else {
				setReverse(0, false);
			}
		} else if ((numActions < 4 && action < 3) || numActions > 3 || force) {
			setReverse(action, false);
		} else {
			setReverse(2, true);
		}
	}

	/**
	 * Goes through moveTo, so a frozen creature ignores the decision.
	 */
	final void decide(Unit target) {
		int action = this.pickStep(target);
		this.moveTo(action);
	}

	@Override
	public void onMenuAction(Controller controller, int selectedIndex) {
	}

	/**
	 * Reads config type at argument 0, destination pair at 1 and offset pair at 2; a type other
	 * than 0 or 1 leaves x and y at 0.
	 */
	public final void addSegment(ArgReader reader) {
		this.counter = 0;
		int configType = reader.getInt(0, 0);
		int[] point = new int[6];
		int[] destination = reader.getInts(1, 2);
		int[] offset = reader.getInts(2, 2);
		switch (configType) {
			case 0: {
				point[0] = destination[0] + offset[0];
				point[1] = destination[1] + offset[1];
				break;
			}
			// The offset is rotated by the direction toward the renderer, e.g. destination
			// (10,10), offset (3,4) and direction 2 give (14,7).
			case 1: {
				int option = this.pickStep(this.renderer);
				int[] newDestination = new int[2];
				switch (option) {
					case 0: {
						newDestination[0] = destination[0] + offset[0];
						newDestination[1] = destination[1] + offset[1];
						break;
					}
					case 1: {
						newDestination[0] = destination[0] - offset[0];
						newDestination[1] = destination[1] - offset[1];
						break;
					}
					case 2: {
						newDestination[0] = destination[0] + offset[1];
						newDestination[1] = destination[1] - offset[0];
						break;
					}
					case 3: {
						newDestination[0] = destination[0] - offset[1];
						newDestination[1] = destination[1] + offset[0];
						break;
					}
				}
				point[0] = newDestination[0];
				point[1] = newDestination[1];
			}
		}
		int variation = reader.getInt(3, 0);
		// A zero or negative variation is replaced by randomBetween over slots only when slots[1]
		// exceeds 1; otherwise it is stored unchanged.
		if (variation <= 0 && this.slots[1] > 1) {
			variation = randomBetween(this.slots);
		}
		point[2] = variation;
		point[3] = this.tier;
		int speed = reader.getInt(4, 0);
		// Zero or negative speed falls back to this creature's speed.
		if (speed <= 0) {
			speed = this.speed;
		}
		point[4] = speed;
		int rangeValue = reader.getInt(5, 0);
		// A positive argument 5 stores the next turn number, anything else stores -1.
		if (rangeValue > 0) {
			point[5] = this.turnCount + 1;
		} else {
			point[5] = -1;
		}
		this.pendingLines.addElement(point);
		this.cooldown2 = 1000;
	}

	// direction 0 writes the field from fieldRef, any other direction reads it into fieldRef
	@Override
	public final void onDialogAction(FieldRef fieldRef, int direction) {
		switch (fieldRef.index) {
			case 0: {
				if (direction == 0) {
					position.x = fieldRef.value;
				} else {
					fieldRef.value = position.x;
				}
				break;
			}
			case 1: {
				if (direction == 0) {
					position.y = fieldRef.value;
				} else {
					fieldRef.value = position.y;
				}
				break;
			}
			case 4: {
				if (direction == 0) {
					this.delay = fieldRef.value;
				} else {
					fieldRef.value = this.delay;
				}
				break;
			}
			case 5: {
				if (direction == 0) {
					idleTicks = fieldRef.value;
				} else {
					fieldRef.value = idleTicks;
				}
				break;
			}
			case 6: {
				if (direction == 0) {
					rank = fieldRef.value;
				} else {
					fieldRef.value = rank;
				}
				break;
			}
			case 7: {
				if (direction == 0) {
					speedFactor = fieldRef.value;
				} else {
					fieldRef.value = speedFactor;
				}
				break;
			}
			case 8: {
				if (direction == 0) {
					level = fieldRef.value;
				} else {
					fieldRef.value = level;
				}
				break;
			}
			case 9: {
				if (direction == 0) {
					// The value is cast to byte, so values outside -128..127 wrap before being
					// stored.
					slot = (byte) fieldRef.value;
				} else {
					fieldRef.value = slot;
				}
				break;
			}
			case 10: {
				// Read-only and fills the value whatever the direction is.
				fieldRef.value = classify(renderer);
				break;
			}
			case 11: {
				if (direction == 0) {
					// Write-only; a read leaves the value untouched.
					setActionIndex(fieldRef.value);
				}
				break;
			}
			case 16: {
				if (direction == 0) {
					state = fieldRef.value;
				} else {
					fieldRef.value = state;
				}
				break;
			}
			case 18: {
				if (direction == 0) {
					flags = fieldRef.value;
				} else {
					fieldRef.value = flags;
				}
				break;
			}
			case 19: {
				if (direction == 0) {
					mode = (byte) fieldRef.value;
				} else {
					fieldRef.value = mode;
				}
				break;
			}
			case 20: {
				if (direction == 0) {
					energy = fieldRef.value;
				} else {
					fieldRef.value = energy;
				}
				break;
			}
			case 21: {
				if (direction == 0) {
					hp = fieldRef.value;
				} else {
					fieldRef.value = hp;
				}
				break;
			}
			case 22: {
				if (direction == 0) {
					maxHp = fieldRef.value;
				} else {
					fieldRef.value = maxHp;
				}
				break;
			}
			case 23: {
				if (direction != 0) {
					int flag;
					if (!this.engaged) {
						flag = 1;
					} else {
						flag = this.isEngaged() ? 0 : 1;
					}
					// Reports 1 only when remaining is negative, stunTimer is not positive, the
					// sequence is at its end, and either engaged is off or the renderer lies
					// outside both rectangles.
					if (this.remaining < 0 && this.stunTimer <= 0 && this.isAtEnd() && flag != 0) {
						fieldRef.value = 1;
					} else {
						fieldRef.value = 0;
					}
				}
				break;
			}
			case 26: {
				if (direction != 0) {
					fieldRef.value = 0;
					// A roll below chance sets 1; field 27 below makes the same roll without the
					// isEngaged check.
					if (this.isEngaged() && this.streak > this.turnCount && this.stunTimer <= 0) {
						int roll = random(0, 100);
						if (roll < this.chance) {
							fieldRef.value = 1;
						}
					}
				}
				break;
			}
			case 27: {
				if (direction != 0) {
					fieldRef.value = 0;
					if (this.streak > this.turnCount && this.stunTimer <= 0) {
						int roll = random(0, 100);
						if (roll < this.chance) {
							fieldRef.value = 1;
						}
					}
				}
				break;
			}
		}
	}

	public final void render(Graphics g, int coordinate) {
		// Clears any earlier clip so effects can be drawn anywhere on screen.
		g.setClip(0, 0, screenWidth, screenHeight);
		if (this.effects.size() > 0) {
			for (int i = 0; i < this.effects.size(); ++i) {
				int[] effectData = (int[]) this.effects.elementAt(i);
				Creature.frames[effectData[3]].drawNumber(g, effectData[1], effectData[2], effectData[0]);
				// Each call lifts the number 3 pixels; starting at y 100 with coordinate 100 it is
				// drawn 11 times and removed once y reaches 67.
				effectData[2] -= 3;
				if (effectData[2] < coordinate - 30) {
					// The i-- keeps the loop on the element that shifts into the removed slot.
					this.effects.removeElementAt(i--);
				}
			}

		}
	}

	public final byte getHeading() {
		return this.heading;
	}

	public final void setOffset(int x, int y) {
		if (x > 0) {
			// Non-positive x leaves the shake unchanged; x 3 gives 5 ticks.
			this.shakeTicks = (x - 1) * 2 + 1;
			this.shakeAmount = y;
		}
	}

	public final void setOffsetPair(int[] offsets) {
		// Arrays of any other length are ignored.
		if (offsets.length == 2) {
			this.setOffset(offsets[0], offsets[1]);
		}
	}

	@Override
	public final int getCount() {
		return 0;
	}

	public final void advance(int option) {
		if (!this.frozen) {
			this.setActionIndex(option);
			this.idleTicks2 = 0;
		}
	}

	/**
	 * Does nothing when there is no script.
	 */
	public final void setPhase(int phase) {
		if (this.script != null) {
			// script.update runs only when the phase changes, but hide and reset run on every call
			// with a phase other than 1.
			if (this.slot != phase) {
				this.script.update();
				this.slot = phase;
			}
			if (phase != 1) {
				this.script.hide();
				this.script.reset();
			}
		}
	}

	public final void setAltOffset(int[] offsets) {
		if (offsets.length == 2) {
			int fieldValue = offsets[0];
			int delta = offsets[1];
			if (fieldValue > 0) {
				// Unlike setOffset this uses 2x+1, so 3 gives 7.
				this.altOffsetX = fieldValue * 2 + 1;
				this.altOffsetY = delta;
			}
		}
	}

	public final void setSpeed(int speed) {
		// The byte cast wraps before the clamp, so 200 becomes -56 and is clamped to 0, while 300
		// becomes 44.
		this.speed = (byte) speed;
		if (this.speed < 0) {
			this.speed = 0;
		}
	}

	public final void moveTo(int index) {
		if (!this.frozen) {
			this.setAction(index, false);
			// Resets idleTicks2 only when the move was accepted.
			this.idleTicks2 = 0;
		}
	}
}

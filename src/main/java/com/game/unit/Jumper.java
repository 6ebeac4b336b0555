/*
 * Moves a point away from a fixed start along an angle, with the angle kept in height and the
 * distance in drop. While landed, update sweeps the angle back and forth between floor and
 * ceiling; begin launches, after which step adds gravity to drop until it passes maxLift or
 * markHit is called, then subtracts it until drop falls below baseY and the point lands. Each step
 * recomputes position from the sine table, and update keeps up to 40 position copies in trail.
 */
package com.game.unit;

import java.util.Vector;

import javax.microedition.b.Point;

public final class Jumper {

	private Point start = new Point();
	private Point position = new Point();
	private int phase = 0;
	private boolean landed = true;
	private int baseY = 20;
	private int maxLift = 780;
	private int ceiling = 1050;
	private int floor = 570;
	/**
	 * Starts the angle at 810, between floor and ceiling.
	 */
	private int height = this.ceiling - 240;
	private int drop = 20;
	private int bounceStep = 20;
	private Vector trail = new Vector();
	private boolean trailOn = true;
	private int gravity = 15;
	private boolean hit = false;
	public boolean running = true;
	boolean finished = false;
	// quarter-wave sine table scaled to 131072; a full turn is 1080 steps
	private final int[] sineTable = new int[]{0, 762, 1525, 2287, 3049, 3812, 4574, 5336, 6098, 6859, 7621, 8382, 9143, 9903, 10663, 11423, 12183, 12942, 13700, 14458, 15216, 15973, 16730, 17486, 18241, 18996, 19750, 20504, 21256, 22009, 22760, 23510, 24260, 25009, 25757, 26505, 27251, 27996, 28741, 29484, 30227, 30968, 31709, 32448, 33186, 33923, 34659, 35394, 36128, 36860, 37591, 38321, 39050, 39777, 40503, 41228, 41951, 42672, 43393, 44111, 44829, 45545, 46259, 46972, 47683, 48392, 49100, 49806, 50511, 51213, 51914, 52614, 53311, 54007, 54701, 55393, 56083, 56771, 57458, 58142, 58825, 59505, 60183, 60860, 61534, 62206, 62876, 63544, 64210, 64874, 65535, 66195, 66852, 67507, 68159, 68809, 69457, 70103, 70746, 71386, 72025, 72661, 73294, 73925, 74553, 75179, 75803, 76423, 77042, 77657, 78270, 78881, 79488, 80093, 80695, 81295, 81892, 82486, 83077, 83665, 84251, 84834, 85414, 85990, 86565, 87136, 87704, 88269, 88831, 89390, 89947, 90500, 91050, 91597, 92141, 92681, 93219, 93754, 94285, 94813, 95338, 95859, 96378, 96893, 97405, 97914, 98419, 98921, 99419, 99915, 100406, 100895, 101380, 101862, 102340, 102814, 103286, 103753, 104218, 104678, 105135, 105589, 106039, 106485, 106928, 107367, 107803, 108235, 108663, 109088, 109509, 109926, 110339, 110749, 111155, 111557, 111955, 112350, 112741, 113128, 113511, 113891, 114266, 114638, 115005, 115369, 115729, 116085, 116437, 116786, 117130, 117470, 117806, 118139, 118467, 118791, 119111, 119428, 119740, 120048, 120352, 120652, 120948, 121240, 121527, 121811, 122090, 122366, 122637, 122904, 123167, 123426, 123680, 123931, 124177, 124419, 124656, 124890, 125119, 125344, 125565, 125782, 125994, 126202, 126406, 126605, 126801, 126991, 127178, 127360, 127538, 127712, 127882, 128047, 128207, 128364, 128516, 128663, 128807, 128946, 129080, 129210, 129336, 129458, 129575, 129688, 129796, 129900, 129999, 130095, 130185, 130272, 130353, 130431, 130504, 130573, 130637, 130697, 130752, 130803, 130850, 130892, 130930, 130963, 130992, 131016, 131036, 131052, 131063, 131069, 131072};

	public Jumper(Point spawnPoint, int areaFloor) {
		this.start = spawnPoint.copy();
		this.position = spawnPoint.copy();
		this.baseY = areaFloor;
	}

	/**
	 * Folds the angle into one table quadrant, e.g. 300 reads entry 240 and 600 reads the negative
	 * of entry 60; angles outside 0..1079 are shifted by 1080 and retried.
	 */
	private int sine(int angle) {
		int direction;
		if (angle >= 0 && angle < 270) {
			direction = this.sineTable[angle];
		} else if (angle >= 270 && angle < 540) {
			direction = this.sineTable[540 - angle];
		} else if (angle >= 540 && angle < 810) {
			direction = -this.sineTable[angle - 540];
		} else if (angle >= 810 && angle < 1080) {
			direction = -this.sineTable[1080 - angle];
		} else if (angle >= 1080) {
			direction = this.sine(angle - 1080);
		} else if (angle < 0) {
			direction = this.sine(angle + 1080);
		} else {
			direction = -1;
		}
		return direction;
	}

	/**
	 * Maps the angle to a count that falls from 12 at floor to 0 at ceiling; the starting angle
	 * 810 gives (240/20 = 12, 24-12 = 12) / 2 = 6.
	 */
	public final int getStep() {
		int offset = this.height - 570;
		int steps = offset / 20;
		int remainingSteps = 24 - steps;
		int step = remainingSteps / 2;
		return step;
	}

	public final void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public final void setPosition(Point position) {
		// Keeps the caller's Point itself, so later steps write into that object.
		this.position = position;
	}

	public final Point getPosition() {
		return this.position;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void begin() {
		// A positive phase makes step add gravity to drop on each call.
		this.phase = 1;
		this.landed = false;
		this.finished = false;
	}

	public final void markHit() {
		this.hit = true;
	}

	public final int getHeight() {
		return this.height;
	}

	public final void stepBack() {
		// Undoes one sweep step in whichever direction bounceStep currently points.
		this.height -= this.bounceStep;
	}

	public final void update() {
		if (this.running) {
			if (this.landed) {
				this.height += this.bounceStep;
				// Clamping and reversing make the sweep bounce, e.g. 1040 plus 20 becomes 1050
				// with the step turned to -20.
				if (this.height > this.ceiling) {
					this.height = this.ceiling;
					this.bounceStep = -this.bounceStep;
				}

				if (this.height < this.floor) {
					this.height = this.floor;
					this.bounceStep = -this.bounceStep;
				}
			}

			// Copies are added only here and never removed in this class, so the trail stops
			// growing at 40.
			if (this.trailOn && this.trail.size() < 40) {
				this.trail.addElement(this.position.copy());
			}

			this.step();
		}
	}

	public final void step() {
		if (this.phase > 0) {
			this.drop += this.gravity;
		}

		// On the turn-around call drop is first capped, then reduced by gravity below, e.g.
		// gravity 15 and drop 775 go to 790, are capped to 780, then become 765.
		if (this.drop > this.maxLift || this.hit) {
			if (this.drop > this.maxLift) {
				this.drop = this.maxLift;
			}

			this.phase = -4;
			this.hit = false;
			this.finished = true;
		}

		if (this.phase < 0) {
			this.drop -= this.gravity;
		}

		// Landing clamps drop to baseY and clears the phase, so step neither adds nor subtracts
		// gravity until begin is called again.
		if (this.drop < this.baseY) {
			this.drop = this.baseY;
			this.phase = 0;
			this.landed = true;
		}

		// Adding 270, a quarter turn, reads the cosine; dividing by 131072 removes the table's
		// scale.
		this.position.x = this.start.x - this.drop * this.sine(this.height + 270) / 131072;
		this.position.y = this.start.y - this.drop * this.sine(this.height) / 131072;
	}

	public final void reset() {
		// With phase 0 and a baseY of 0 or more, the following step clamps drop to baseY, lands
		// and recomputes position.
		this.drop = -1;
		this.step();
	}

	public final boolean isLanded() {
		return this.landed;
	}

	public final boolean isFalling() {
		// True from the call that reaches maxLift or a hit until landing.
		return this.phase < 0;
	}
}

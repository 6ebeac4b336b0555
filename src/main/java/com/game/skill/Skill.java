/*
 * A short-lived sprite that units or scripts spawn. It moves, follows its owner or walks a list of
 * steps, draws itself each tick and applies hits to units it overlaps. The script constructor
 * reads its settings from the interpreter's style row. From these it picks an owner and sets
 * position, per-tick offset, lifetime in idleTicks and followMode. paint branches on followMode to
 * move and draw, runs collision checks when rank is positive, and then counts idleTicks down to
 * finish(). Menu and dialog handlers change this state between ticks, and setOffset always
 * discards any step list.
 */
package com.game.skill;

import com.app.game.ArgReader;
import com.app.game.Controller;
import com.app.game.FieldRef;
import com.app.game.InputHandler;
import com.app.game.ScriptInterpreter;
import com.app.game.Sprite;
import com.app.game.SpriteRegistry;
import com.game.unit.Unit;

import java.util.Vector;

import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;

public final class Skill
  extends Sprite
  implements InputHandler
{
  public static final String[] menuLabels = {"\u5b66\u4e60", "\u5347\u7ea7", "\u8bbe\u7f6e", "\u8be6\u7ec6" };
  /**
   * Unit this skill reports to. It drives the follow modes, and its onContact runs when a skill
   * not owned by the renderer touches the renderer. It is null when no unit or skill spawned it.
   */
  protected Unit owner;
  /**
   * When true and an owner exists, movement and collision in paint run only while the owner is
   * visible. In followMode 1 it is refreshed from the owner each tick and also gates drawing.
   */
  private boolean ownerActive;
  /**
   * Read by both switches in paint. -1 ends with the owner, 0 moves freely or by steps with a
   * countdown, 1 sticks to the owner, 2 keeps followOffset from the owner, 3 does the same with a
   * countdown.
   */
  private byte followMode = 0;
  /**
   * Rows of x, y, action index and action, filled by loadSteps. Null means paint moves by
   * offsetX/offsetY instead.
   */
  private int[][] steps;
  /**
   * 0 places steps relative to the owner and plays each step's action. 1 uses the step x, y as
   * absolute positions.
   */
  private int stepMode = 0;
  int stepIndex = 0;
  int period = 0;
  public boolean attached = false;
  private byte variant = 0;
  /**
   * When set, the first hit sets idleTicks to 0, so the countdown in paint finishes the skill that
   * tick.
   */
  private boolean oneShot = false;
  /**
   * Whole style row of a type-0 skill, handed to a hit unit's setAnimation when attached is true.
   */
  private ArgReader ownerData;
  /**
   * Value 1 makes collisions scan every unit, as for a skill owned by the renderer.
   */
  private byte side = 0;
  private int startX;
  private int startY;
  /**
   * Distance from the owner kept by paintFollow. Type 0 sets it from its placement minus the
   * owner's position, and type 3 reads it directly.
   */
  private int followOffsetX;
  private int followOffsetY;
  
  /**
   * The x is a random point within the source's width around its x; for x=100 and width 20 it lies
   * between 90 and 110. The y is a random point between half the source's height and its full
   * height above its y.
   */
  public Skill(Unit source, String name)
  {
    super(name, (byte)0);
    Rectangle bounds = source.getBounds();
    setPosition(random(source.getX() - bounds.width / 2, source.getX() + bounds.width / 2), 
      random(
      source.getY() - bounds.height / 2, source.getY() - bounds.height));
    this.eventMode = 1;
    setTouchable(false);
    this.mode = 1;
  }

  public Skill(Point pos, String name)
  {
    super(name);
    // Lifetime equals the frame count, because followMode 0 lowers idleTicks by one per paint and
    // finishes at zero.
    this.idleTicks = getFrameGroup().getTotal();
    this.eventMode = 1;
    this.mode = 1;
    setPosition(pos);
  }
  
  // Row 0 holds the step period, every further row one step: x, y, action index, action.
  private void loadSteps(ArgReader args)
  {
    // With 4 arguments, argument 0 gives the period (default 1) and arguments 1 to 3 become three
    // steps.
    this.steps = new int[args.getArgCount() - 1][4];
    this.period = args.getInt(0, 1);
    for (int row = 0; row < this.steps.length; row++)
    {
      int[] step = args.getInts(row + 1, 4);
      this.steps[row] = step;
    }
  }
  public Skill() {
    this.eventMode = 1;
  }
  
  private void alignToOwner(int[] values, Unit target)
  {
    // Only a four-value placement (x, y, dx, dy) is re-applied. Headings other than 1 to 3 leave
    // the position unchanged. Example: {100, 50, 10, 5} with heading 2 gives (105, 40).
    if (values.length == 4) {
      switch (target.getHeading()) {
      case 1: 
        setPosition(values[0] - values[2], values[1] - values[3]); break;
      case 2: 
        setPosition(values[0] + values[3], values[1] - values[2]); break;
      case 3: 
        setPosition(values[0] - values[3], values[1] + values[2]);
      }
    }
  }
  
  // Turns the movement offset to match the target's facing.
  private void rotateToOwner(int[] offset, Unit target, int blendFlag)
  {
    // Heading 1 negates both components, 2 maps (x, y) to (y, -x), 3 maps it to (-y, x), and other
    // headings keep it. Offset (3, 1) with heading 2 becomes (1, -3). setOffset here also clears
    // steps.
    setOffset(offset);
    byte facing = target.getHeading();
    switch (facing) {
    case 1: 
      this.offsetY = -this.offsetY; this.offsetX = -this.offsetX; break;
    case 2: 
      int oldX = this.offsetX;
      this.offsetX = this.offsetY;
      this.offsetY = -oldX; break;
    case 3: 
      int prevX = this.offsetX;
      this.offsetX = -this.offsetY;
      this.offsetY = prevX;
    }
    // Any nonzero blendFlag, as orient 4 passes, leaves the blend untouched.
    if (blendFlag == 0) {
      setBlend(facing);
    }
  }

  private void paintFollow(Graphics g)
  {
    // Keeps the distance recorded in followOffsetX/followOffsetY from the owner, and ends together with the
    // owner.
    if (isVisible()) {
      if (this.owner != null) {
        setPosition(this.owner.getPosition().x + this.followOffsetX, 
          this.owner.getPosition().y + this.followOffsetY);
        // The skill still draws this tick after finishing, at the position just taken from the
        // owner.
        if (this.owner.idleTicks <= 0) {
          finish();
        }
      }
      paintAt(g, this.position);
    }
  }
  
  @Override
  public final void onContact(Sprite target)
  {
    // Only units (eventMode 0) react. The hit effect is added even when there is no owner to pick
    // an animation from.
    if (target.eventMode == 0) {
      Unit unit = (Unit)target;
      if (this.owner != null) {
        if (this.attached) {
          unit.setAnimation(this.ownerData);
        } else {
          unit.setAnimation(this.owner.secondaryStat);
        }
      }
      resources.addHitEffect(unit);
    }
  }
  
  public Skill(ScriptInterpreter interpreter, int type)
  {
    this.eventMode = 1;
    setTouchable(false);
    // Type 1 builds a script-driven sprite, type 0 a full skill from the style row, and type 3 a
    // follower of the renderer. Any other type only copies rank and sets looping.
    ArgReader args; switch (type) {
    case 1: 
      Sprite source = interpreter.getCanvas();
      args = interpreter.getStyle();
      // A parent skill passes on its own owner, so chains of skills all report to the first unit.
      if (source != null)
        if (source.eventMode == 0) {
          this.owner = ((Unit)source);
        } else if (source.eventMode == 1)
          this.owner = ((Skill)source).owner;
      // The script named by argument 0 plus ".s" is looked up in the package file first, then in
      // the memory pack.
      String scriptText = screen.getPackageFile().getText(args.getString(0) + ".s");
      if (scriptText == null) {
        scriptText = resources.memoryPack.getText(args.getString(0) + ".s");
      }
      this.state = args.getInt(1, 0);
      int[] pos = args.getInts(2, 2);
      // An explicit position is used when there is no source or its x is nonzero. Otherwise the
      // skill starts on the owner.
      if ((source == null) || (pos[0] != 0)) {
        int[] coords = args.getInts(2, 2);
        setPosition(coords[0], coords[1]);
      } else {
        setPosition(this.owner.getPosition());
      }
      this.idleTicks = args.getInt(3, 0);
      if (scriptText != null) {
        this.script = new ScriptInterpreter(this, scriptText);
      }
      
      break;
    case 0: 
      args = interpreter.getStyle();
      
      // Header fields are the sprite name, "1" to make the renderer the owner, and an optional
      // numeric id.
      String[] header = args.getStrings(0, 3, "");
      loadSprite(header[0]);
      if (isLoaded()) {
        // Timing fields are lifetime, oneShot flag (1) and variant.
        int[] timing = args.getInts(1, 3);
        this.idleTicks = timing[0];
        if (timing[1] == 1) {
          this.oneShot = true;
        }
        this.variant = ((byte)timing[2]);
        Sprite parent = interpreter.getCanvas();
        int[] place = args.getInts(2, 2);
        if (parent != null) {
          if (parent.eventMode == 0) {
            this.owner = ((Unit)parent);
          } else if (parent.eventMode == 1)
            this.owner = ((Skill)parent).owner;
          if (header[1].equals("1")) {
            this.owner = this.renderer;
          } else {
            this.side = 0;
          }
          if (!header[2].equals("")) {
            try {
              this.debugId = Integer.parseInt(header[2]);
            } catch (NumberFormatException e) {
              System.out.println("技能的ID有问题");
            }
          }
          // Any pair summing to zero, such as (0, 0) or (5, -5), means the skill starts at the
          // owner's current x, y.
          if (place[0] + place[1] == 0)
          {
            place = new int[] { this.owner.getX(), this.owner.getY() };
          }
        }
        // Example: place (120, 80) with the owner at (100, 90) records a follow offset of (20,
        // -10).
        if (place.length == 2) {
          int[] origin = { place[0], place[1] };
          if (this.owner != null) {
            this.followOffsetX = (place[0] - this.owner.getPosition().x);
            this.followOffsetY = (place[1] - this.owner.getPosition().y);
          }
          setPosition(origin[0], origin[1]);
        } else {
          // A four-value placement positions the skill at x+dx, y+dy.
          place = args.getInts(2, 4);
          setPosition(place[0] + place[2], place[1] + place[3]);
        }setPositionFromArray(args.getInts(3, 2));
        this.mode = ((byte)args.getInt(4, 0));
        int partCount = args.getStrings(5).length;
        int[] offset = args.getInts(5, 2);
        if (partCount == 3) {
          // Target point and travel time: derive the per-tick offset.
          int[] target = args.getInts(5, 3, 1);
          // Example: from (100, 50) toward (200, 100) over 10 ticks gives offset (10, 5) and a
          // lifetime of 10. Integer division truncates, so a distance of 95 gives 9 per tick.
          offset[0] = ((target[0] - getX()) / target[2]);
          offset[1] = ((target[1] - getY()) / target[2]);
          this.idleTicks = target[2];
        }
        // Orientation is ignored when a travel time was given, so the derived offset keeps its
        // direction. Modes 1 to 4 need a non-null owner.
        int orient = args.getInt(6, 0);
        if ((orient > 0) && (partCount != 3)) {
          switch (orient) {
          case 1: 
            rotateToOwner(offset, this.owner, 0);
            break;
          case 2: 
            alignToOwner(place, this.owner);
            break;
          case 3: 
            rotateToOwner(offset, this.owner, 0);
            alignToOwner(place, this.owner);
            break;
          case 4: 
            rotateToOwner(offset, this.owner, 1);
            alignToOwner(place, this.owner);
          }
        } else {
          setOffset(offset);
        }
        if (args.getInt(7, 0) > 0) {
          setBlend(args.getInt(7, 0));
        }
        // Arguments 9 and 10 set the visibility gate and the attached animation mode.
        this.ownerActive = args.getBoolean(9);
        this.attached = args.getBoolean(10);
        this.ownerData = args;
        // A lifetime of -2 or -1 selects a follow mode with no countdown. Any other value counts
        // down in mode 0.
        if (this.idleTicks == -2) {
          this.followMode = 2;
        } else if (this.idleTicks == -1) {
          this.followMode = 1;
        } else {
          this.followMode = 0;
        }
        setAutoLoop(true);
      }
      break;
    case 3: 
      args = interpreter.getStyle();
      loadSprite(args.getString(0));
      this.idleTicks = args.getInt(1, 0);
      
      int[] followOffset = args.getInts(2, 2);
      this.followOffsetX = followOffset[0];
      this.followOffsetY = followOffset[1];
      
      setPositionFromArray(args.getInts(3, 2));
      this.mode = ((byte)args.getInt(4, 0));
      // Type 3 always follows the renderer and lives for its given lifetime.
      this.owner = this.renderer;
      this.followMode = 3;
    }

    // paint runs collision checks only when this rank is positive.
    this.rank = this.renderer.rank;
    setAutoLoop(true);
  }

  @Override
  public final void onMenuAction(Controller controller, int action)
  {
    ArgReader args = controller.getStyle();
    switch (action) {
    case 12: 
      // Action 12 switches followMode directly. -1 makes the skill end when the owner finishes.
      this.followMode = ((byte)args.getInt(0, 0));
      break;
    case 0: 
      setVisible(args.getBoolean(0));
      break;
    case 4: 
      int[] offset = args.getInts(0, 2);
      if (args.getBoolean(1)) {
        rotateToOwner(offset, this.owner, 0);
      } else {
        setOffset(offset);
      }
      break;
    case 5: 
      // The byte cast keeps eight bits, so a reversed offset must stay within -128..127. Reversing
      // -200 gives -56.
      this.offsetX = ((byte)-this.offsetX);
      this.offsetY = ((byte)-this.offsetY); break;
    case 6: 
      // Action 6 loads owner-relative steps and action 7 loads absolute steps. Both restart at the
      // first step.
      this.stepIndex = 0;
      this.stepMode = 0;
      
      loadSteps(args);
      break;
    case 7: 
      this.stepMode = 1;
      this.stepIndex = 0;
      
      loadSteps(args);
      break;
    case 2: 
      this.stepIndex = ((byte)args.getInt(0, 0));
      break;
    case 8: 
      // Without steps, paint falls back to moving by the offset.
      this.steps = null;
      break;
    case 9: 
      this.attached = args.getBoolean(0);
      break;
    case 10: 
      this.oneShot = true;
      break;
    case 13: 
      if (args.getBoolean(0))
        this.owner = this.renderer;
      break;
    case 14: 
      this.debugId = args.getInt(0, 0);
    }
    
  }
  
  // Direction 0 writes the referenced field from the value, otherwise reads it into the value.
  @Override
  public final void onDialogAction(FieldRef ref, int direction)
  {
    // Indices map 0 x, 1 y, 2 idleTicks, 3 startX, 4 state, 5 startY, 6 mode, 7 flags, 8 debugId.
    // Index 8 is write-only, and other indices are ignored.
    switch (ref.index) { case 6: 
      if (direction == 0) {
        this.mode = ((byte)ref.value);
      } else
        ref.value = this.mode;
      break;
    case 7: 
      if (direction == 0) {
        this.flags = ref.value;
      } else
        ref.value = this.flags;
      break;
    case 8: 
      if (direction == 0) {
        this.debugId = ref.value;
      }
      break;
    case 0: 
      if (direction == 0) {
        this.position.x = ref.value;
      } else
        ref.value = this.position.x;
      break;
    case 1: 
      if (direction == 0) {
        this.position.y = ref.value;
      } else
        ref.value = this.position.y;
      break;
    case 2: 
      if (direction == 0) {
        this.idleTicks = ref.value;
      } else
        ref.value = this.idleTicks;
      break;
    case 3: 
      if (direction == 0) {
        this.startX = ref.value;
      } else
        ref.value = this.startX;
      break;
    case 4: 
      if (direction == 0) {
        this.state = ref.value;
      } else
        ref.value = this.state;
      break;
    case 5: 
      if (direction == 0) {
        this.startY = ref.value;
      } else
        ref.value = this.startY;
      break;
    }
  }
  
  @Override
  public final void onEvent(String name, int value)
  {
    // Without an owner the event is dropped.
    if (this.owner != null) {
      this.owner.script.setLabel(name, value);
    }
  }

  @Override
  public final void paint(Graphics g)
  {
    boolean ownerReady;
    if ((this.ownerActive) && (this.owner != null)) {
      ownerReady = this.owner.isVisible();
    } else {
      ownerReady = true;
    }
    if (ownerReady) { switch (this.followMode) {
      case 2: 
        paintFollow(g);
        break;
      case 3: 
        paintFollow(g);
        this.idleTicks -= 1;
        break;
      case 0: 
        if (this.steps != null && this.steps.length > 0) {
          if (this.stepMode == 0) {
            // Relative steps require a non-null owner. Each step adds its x, y to the owner's
            // position and sets the step's action.
            Point base = this.owner.position;
            int stepX = this.steps[this.stepIndex][0];
            int stepY = this.steps[this.stepIndex][1];
            Point next = new Point(stepX + base.x, base.y + 
              stepY);
            
            setActionIndex(this.steps[this.stepIndex][2]);
            setActionSafe(this.steps[this.stepIndex][3]);
            this.position.setLocation(next.x, next.y);
          } else {
            setPosition(this.steps[this.stepIndex][0], this.steps[this.stepIndex][1]);
          }
          if ((isVisible()) && (isInView())) {
            paintAt(g, this.position);
          }
          
          // idleTicks falls by one per draw, so with period 4 the step advances on every fourth
          // tick (period 1: every tick), and the index wraps to the first step after the last one.
          if (this.idleTicks % this.period == 1 % this.period) {
            this.stepIndex += 1;
          }
          if (this.stepIndex > this.steps.length - 1)
          {
            this.stepIndex = 0;
          }
        }
        else {
          // Plain movement: shift by the offset once per paint.
          shiftBy(this.offsetX, this.offsetY);
        }
        if ((isVisible()) && (isInView())) {
          paintAt(g, this.position); }
        break;
      }
      // Collision checks need a positive rank, a visible skill and a visible pose.
      if ((this.rank > 0) && (isVisible()) && (isPoseVisible())) {
        if (((this.owner != null) && (this.owner == this.renderer)) || (this.side == 1)) {
          // Cast by the player: hit every other visible unit in view.
          Vector sprites = SpriteRegistry.getAll();
          for (int i = 0; i < sprites.size(); i++) {
            Sprite sprite = (Sprite)sprites.elementAt(i);
            // Targets must be touchable, in-view units with idleTicks above zero, other than the
            // renderer.
            if ((sprite.eventMode == 0) && (sprite.isTouchable()) && (sprite.idleTicks > 0) && (sprite.isInView()) && 
              (this.renderer != sprite)) {
              Unit unit = (Unit)sprite;
              if ((unit.isTouchable()) && (collidesWith(unit)) && (unit.isVisible())) {
                onContact(unit);
                // The scan goes on after a one-shot hit, so other overlapping units are still hit
                // this tick.
                if (this.oneShot) {
                  this.idleTicks = 0;
                }
              }
            }
          }
        } else {
          byte variantCopy = this.variant;
          // Other skills test only the renderer. The owner's onContact always fires, and this
          // skill's own onContact fires only when attached.
          if (collidesWith(this.renderer))
          {
            if (this.owner != null) {
              this.owner.onContact(this.renderer);
            }
            if (this.attached)
              onContact(this.renderer);
            if (this.oneShot) {
              this.idleTicks = 0;
            }
          }
        }
      }
    }
    // followMode 1 keeps the skill on the owner and draws only while the owner is visible. It
    // finishes once the owner's idleTicks reaches zero.
    if ((ownerReady) && (this.followMode == 1) && (isVisible())) {
      if (this.owner != null) {
        this.ownerActive = this.owner.isVisible();
        setPosition(this.owner.getPosition());
        if (this.owner.idleTicks <= 0) {
          finish();
        }
      }
      if (this.ownerActive)
        paintAt(g, this.position);
    }
    if (this.script != null) {
      this.startX = 1;
      this.script.hide();
      
      // reset is repeated until the script reports active, so paint does not return before then.
      while (!this.script.isActive()) {
        this.script.reset();
      }
    }
    // Modes 1 and 2 have no countdown here and end only through the owner. In mode 3, idleTicks
    // also drops in the first switch when the gate passes, so a lifetime of 10 ends after 5
    // paints.
    switch (this.followMode)
    {
    case -1: 
      if (this.owner != null)
        if (this.owner.isFinished()) {
          finish();
        }
      break;
    case 0: 
    case 3: 
      this.idleTicks -= 1;
      if (this.idleTicks <= 0)
        finish();
      break;
    }
  }
  
  @Override
  public final void setOffset(int[] offset)
  {
    // Setting an offset drops the step list, so callers that set an offset also end step playback.
    super.setOffset(offset);
    this.steps = null;
  }
  
  @Override
  public final int getCount() {
    return 1;
  }
}

/*
 * Runs the player side of a hook-and-grab round: a hook swings from a fixed anchor, is launched by
 * key or item slot, grabs the first touchable unit it collides with, and on return pays out that
 * unit's reward. paint drives every frame by calling update first, which moves the hook, detects
 * the moment it starts falling or lands, and settles the grabbed item held in
 * resources.currentItem. pickTarget, onKey and useItem all funnel into the same launch steps,
 * while seekTarget pre-aims the hook after item slot 2 has been spent. Item counts and crystals
 * persist in the "kg_record" store, read in the constructor and written by saveRecord in the same
 * order.
 */
package com.game.unit;

import com.app.game.ArgReader;
import com.app.game.MapRequest;
import com.app.game.Sprite;
import com.app.game.SpriteRegistry;
import com.app.game.StateWriter;
import com.game.scene.TeachOverlay;
import com.game.skill.Skill;
import com.fenravio.main.game.GameWorld;

import java.util.Vector;

import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;
import javax.microedition.c.SoundEffect;

public final class HookPlayer extends Unit {
   /**
    * Hook tip position, recopied from hook at the start of every update and used as the rope end
    * and the player's draw point.
    */
   Point targetPos;
   /**
    * Set when a launch starts and cleared once the hook begins falling or hits something, so the
    * falling transition in update fires once per launch.
    */
   private boolean launchPending;
   /**
    * Unit chosen by pickTarget; seekTarget reads its bounds, so it must be non-null before
    * seekTarget runs.
    */
   private Unit aimedItem;
   /**
    * Keeps the lives-equal-11 music stop from repeating until item slot 1 restores lives.
    */
   private boolean warned;
   public int crystals = 0;
   public int shotCount = 0;
   /**
    * Nine item slots: slots 0 to 3 are spent through onKey or useItem, while slots 4 to 8 are
    * consumed by refreshItems into itemActive.
    */
   public int[] itemCounts = new int[]{20, 20, 20, 20, 0, 0, 0, 0, 0};
   /**
    * Per-slot flags set by refreshItems; update, paint and wakeNeighbors read indices 4 to 8 only.
    */
   public boolean[] itemActive;
   private final String recordName = "kg_record";
   /**
    * True while the hook is carrying a catch back or returning, from the falling transition or a
    * hit until it lands in update.
    */
   private boolean moving = false;
   private Point startPos;
   public boolean hookReady;
   /**
    * Copy of the last point passed to pickTarget.
    */
   public Point lastPos;
   /**
    * Latches the win effect so it plays at most once until resetLevel clears it.
    */
   public boolean goalReached;
   public int extra;
   private final int launchDelay = 45;
   /**
    * Scene variant set by setMode; 1 also draws the ripple in paint, and the value is passed as
    * the hud action.
    */
   public int world;
   private SoundEffect bombSound;
   private SoundEffect goodSound;
   private SoundEffect moneySound;
   private SoundEffect bomb1Sound;
   private SoundEffect animalSound;
   private SoundEffect winSound;
   private SoundEffect dianSound;
   private SoundEffect laughSound;
   private Sprite getEffect;
   private Sprite winEffect;
   /**
    * Drawn at the anchor; its action switches between 0 and 1 as the hook rests or launches.
    */
   public Unit hud;
   public Jumper hook;
   /**
    * Follows the hook's height each update and gives the end point of the extra line drawn when
    * itemActive[8] is set.
    */
   private Jumper ropeTail;

   public HookPlayer() {
      this.itemActive = new boolean[this.itemCounts.length];
      this.moving = false;
      this.startPos = new Point();
      this.hookReady = true;
      this.lastPos = new Point();
      this.goalReached = false;
      this.extra = 0;
      this.world = 0;
      // The values below are fixed starting values for this unit; the record load that follows
      // only touches itemCounts and crystals.
      this.setMargin(80);
      this.flags = 100;
      this.level = 1;
      this.multiplier = 1000;
      this.idleTicks = 1000;

      try {
         MapRequest reader = new MapRequest("kg_record");

         // The record holds the nine item counts in slot order, then crystals; saveRecord must write
         // the same order. If a read fails partway, slots read so far keep their loaded values and
         // the rest keep the initializer defaults.
         for(int i = 0; i < this.itemCounts.length; ++i) {
            this.itemCounts[i] = reader.readInt();
         }

         this.crystals = reader.readInt();
         reader.close();
      } catch (Exception e) {
         System.out.println("读取道具数量有问题");
      }

      // The script text must be read before startScript below; the sounds and sprites in between
      // are independent of it.
      String script = this.resources.memoryPack.getText("h0.n");
      this.bombSound = new SoundEffect("useBomb.ogg", (byte) 0);
      this.goodSound = new SoundEffect("getGood.ogg", (byte) 0);
      this.moneySound = new SoundEffect("getMoney.ogg", (byte) 0);
      this.bomb1Sound = new SoundEffect("bomb1.ogg", (byte) 0);
      this.animalSound = new SoundEffect("animal.ogg", (byte) 0);
      this.winSound = new SoundEffect("gameWin.ogg", (byte) 0);
      this.dianSound = new SoundEffect("dian.ogg", (byte) 0);
      this.laughSound = new SoundEffect("laugh.ogg", (byte) 0);
      this.getEffect = new Sprite("get1");
      this.winEffect = new Sprite("win0");
      this.winEffect.setVisible(false);
      this.getEffect.setVisible(false);
      this.startScript(script);
      // The anchor sits horizontally centred at y 135; the player, hud and both jumpers all start
      // from this same point.
      this.startPos.setLocation(Sprite.screenWidth / 2, 135);
      this.setPosition(this.startPos);
      this.hud = new Unit("kg", 1);
      this.hud.setPosition(this.startPos);
      this.hook = new Jumper(this.startPos, 10);
      this.ropeTail = new Jumper(this.startPos, 1000);
      this.stopRunning();
      // Resting gravity value; update and the bomb item restore it to 45 after a hit lowered it.
      this.hook.setGravity(45);
   }

   // Simulates hook swings until one hits the target's bounds, then aims the real hook at that step.
   private int seekTarget() {
      // A scratch jumper is used so the trial swings do not move the real hook; only the matching
      // step and height are copied across.
      Jumper jumper = new Jumper(this.startPos, 10);
      jumper.setHeight(1050);
      Rectangle targetBounds = this.aimedItem.getBounds();

      // At most 24 trial swings; if none intersects, the hook keeps its current frame and height.
      for(int i = 0; i < 24; ++i) {
         jumper.begin();
         jumper.setGravity(45);
         boolean flag = false;

         while(!jumper.finished) {
            jumper.update();
            Point _point = jumper.getPosition();
            // The attack box belongs to the pose for the current step, so the hit test follows the
            // hook's rotation at that moment.
            Rectangle hookBounds = this.getPose(jumper.getStep()).getAttackBox().copy();
            hookBounds.translate(_point);
            if (targetBounds.intersects(hookBounds)) {
               flag = true;
               System.out.println("金手指--->>" + jumper.getStep());
               this.setFrame(jumper.getStep());
               this.hook.setHeight(jumper.getHeight());
               break;
            }
         }

         if (flag) {
            return 0;
         }

         // stepBack then reset prepares the scratch jumper so the next trial starts from a
         // different swing state.
         jumper.stepBack();
         jumper.reset();
      }

      // Returns 0 in every case; the effect is in setFrame and hook.setHeight.
      return 0;
   }

   @Override
   public final void paint(Graphics g) {
      // update runs here, so every painted frame also advances the hook, settles rewards and
      // counts down timers.
      this.update();
      this.hud.paintAt(g, this.startPos);
      if (this.world == 1) {
         resources.ripple.paintCentered(g);
      }

      Point point;
      // The extra line runs from the hook tip to ropeTail and is drawn three pixels wide like the
      // main rope.
      if (this.itemActive[8] && this.isVisible()) {
         g.setColor(16776960);
         point = this.ropeTail.getPosition().copy();
         g.drawLine(this.targetPos.x, this.targetPos.y, point.x, point.y);
         g.drawLine(this.targetPos.x - 1, this.targetPos.y, point.x - 1, point.y);
         g.drawLine(this.targetPos.x + 1, this.targetPos.y, point.x + 1, point.y);
      }

      g.setColor(0);
      // Three offset lines give the rope from the anchor to the hook tip a three-pixel width.
      g.drawLine(this.startPos.x, this.startPos.y, this.targetPos.x, this.targetPos.y);
      g.drawLine(this.startPos.x - 1, this.startPos.y, this.targetPos.x - 1, this.targetPos.y);
      g.drawLine(this.startPos.x + 1, this.startPos.y, this.targetPos.x + 1, this.targetPos.y);
      if (this.hook != null) {
         this.setFrame(this.hook.getStep());
      }

      this.paintAt(g, this.targetPos);
      this.render(g, this.startPos.y);
      if (this.getEffect.isVisible()) {
         point = this.getPosition();
         this.getEffect.paint(g, point.x, point.y);
         // Each effect hides itself once its animation reaches the end, so setting it visible
         // replays it once.
         if (this.getEffect.isAtEnd()) {
            this.getEffect.setVisible(false);
         }
      }

      if (this.winEffect != null && this.winEffect.isVisible()) {
         this.winEffect.paintCentered(g);
         if (this.winEffect.isAtEnd()) {
            this.winEffect.setVisible(false);
         }
      }

   }

   /**
    * Scans every registered sprite under the point; when several match, the last one in registry
    * order wins because the loop does not stop early.
    */
   public final Unit pickTarget(Point point) {
      this.lastPos = point.copy();
      this.aimedItem = null;
      Vector registry = SpriteRegistry.getAll();

      for(int i = 0; i < registry.size(); ++i) {
         Sprite sprite = (Sprite)registry.elementAt(i);
         if (sprite.isVisible() && sprite.isTouchable() && sprite.isInView() && sprite != this && sprite.getBounds().contains(point)) {
            switch(sprite.eventMode) {
               case 0:
                  Unit _monster = (Unit)sprite;
                  switch(_monster.state) {
                     // Units in state 3 cannot be aimed at, and wakeNeighbors skips the same state
                     // when grabbing.
                     case 3:
                        break;
                     default:
                        this.aimedItem = _monster;
                  }
            }
         }
      }

      // A found target launches at once through the same path as key 53.
      if (this.aimedItem != null) {
         this.onKey(53);
      }

      return this.aimedItem;
   }

   public final void onKey(int keyCode) {
      switch(keyCode) {
         // Key codes 4 and 53 launch; the launch only starts while the hook has landed and nothing
         // is being carried.
         case 4:
         case 53:
            // hookReady is false only after item 2 was used; the next launch first aims the hook at
            // aimedItem through seekTarget.
            if (!this.hookReady && this.aimedItem != null) {
               this.seekTarget();
               this.hookReady = true;
            }

            if (this.hook.isLanded() && resources.currentItem == null) {
               this.hook.begin();
               this.launchPending = true;
               this.moving = false;
               this.hud.setActionSafe(1);
            }
            break;
         // The other keys mirror useItem slots 0 to 3: 49 is slot 0, 51 is slot 1, 55 is slot 2
         // and 57 is slot 3.
         case 49:
            // Bomb: only works while an item is grabbed; it destroys the grabbed item and restores
            // fast return gravity. Counts drop only when resources.bonusGiven is set.
            if (resources.currentItem != null && this.itemCounts[0] > 0) {
               this.stunTicks = 0;
               this.bombSound.play();
               Skill uu = new Skill(this.getPosition(), "baozha");
               resources.add(uu);
               resources.currentItem.finish();
               resources.currentItem = null;
               this.hook.setGravity(45);
               this.shakeTicks = 0;
               if (resources.bonusGiven) {
                  --this.itemCounts[0];
                  resources.saveProgress();
               }
            }
            break;
         case 51:
            if (this.itemCounts[1] > 0) {
               resources.hud.lives += 20;
               if (resources.bonusGiven) {
                  --this.itemCounts[1];
                  resources.saveProgress();
               }

               // Lives are capped at 80, so 70 plus 20 gives 80, not 90.
               if (resources.hud.lives > 80) {
                  resources.hud.lives = 80;
               }

               this.warned = false;
               if (resources.mode == 0) {
                  resources.getMusic().resume();
               }
            }
            break;
         case 55:
            // Only allowed while the hook rests; clearing hookReady also pauses the swing in
            // update until the next launch re-aims.
            if (this.itemCounts[2] > 0 && this.hook.isLanded()) {
               this.hookReady = false;
               if (resources.bonusGiven) {
                  --this.itemCounts[2];
                  resources.saveProgress();
               }
            }
            break;
         case 57:
            // Only while the hook is out; pullBack snaps it home with whatever it holds.
            if (!this.hook.isLanded() && this.itemCounts[3] > 0) {
               this.pullBack();
               if (resources.bonusGiven) {
                  --this.itemCounts[3];
                  resources.saveProgress();
               }
            }
      }

   }

   /**
    * Argument 0 is the slot index, which must lie in 0 to 8, and argument 1 is added to that
    * slot's count, so a negative value lowers it.
    */
   public final void addItemCount(ArgReader item) {
      int index = item.getInt(0, 0);
      int update = item.getInt(1, 0);
      int[] counts = this.itemCounts;
      counts[index] += update;
   }

   public final void pullBack() {
      // Resetting and marking the hook brings it straight back to rest; the grabbed item is moved
      // with it and still paid out when update next sees the hook landed.
      this.hook.reset();
      this.hook.markHit();
      this.stunTicks = 0;
      this.setVisible(true);
      this.shakeTicks = 0;
      this.setPosition(this.hook.getPosition());
      if (resources.currentItem != null) {
         if (resources.currentItem.isActionable()) {
            resources.currentItem.setPosition(this.getPosition());
         }

         resources.currentItem.shakeTicks = 0;
      }

      // Refreshes targetPos and the player's position from the reset hook before the next paint.
      this.update();
      if (this.hud != null) {
         this.hud.setActionSafe(0);
      }

   }

   @Override
   public final void update() {
      this.targetPos = this.hook.getPosition().copy();
      // While isStackEmpty() is false, the hook, timers and rewards stay frozen and only the hud
      // action is reset.
      if (!isStackEmpty()) {
         if (this.hud != null) {
            this.hud.setActionSafe(0);
         }
      } else {
         // stunTicks counts down and clamps at 0; at 0 the player becomes visible again.
         --this.stunTicks;
         if (this.stunTicks <= 0) {
            this.stunTicks = 0;
            this.setVisible(true);
         }

         // Swing and hit handling only run while hookReady is set, so after item slot 2 the hook
         // stands still until onKey or useItem calls seekTarget.
         if (this.hookReady && this.stunTicks <= 0) {
            // The shake applies only on positive odd shakeTicks values, since Java's % is negative
            // for negative numbers. For example, starting at 4, the shift applies while shakeTicks
            // is 3 and 1, then stops once shakeTicks goes below zero.
            if (this.shakeTicks % 2 == 1) {
               this.targetPos.translate(-this.shakeAmount, 0);
            }

            --this.shakeTicks;
            this.setPosition(this.targetPos);
            // Collision is checked only when the hook is out and not already returning, so a
            // returning hook grabs nothing more.
            if (this.isPoseVisible() && !this.moving) {
               this.wakeNeighbors();
            }

            if (this.moving) {
               this.setVisible(true);
               this.stunTicks = 0;
               if (this.charging) {
                  this.hud.setActionAndFrame(this.world, 1);
                  this.charging = false;
               }

               // Landing while moving ends a trip: gravity goes back to 45 and any grabbed item is
               // paid out and finished.
               if (this.hook.isLanded()) {
                  this.setActionIndex(0);
                  this.ropeTail.running = true;
                  this.launchPending = false;
                  this.hook.setGravity(45);
                  if (this.hud != null) {
                     this.hud.setActionAndFrame(this.world, 0);
                  }

                  if (resources.currentItem != null && resources.currentItem.isActionable()) {
                     Unit reward = resources.currentItem;
                     int rewardDelay = reward.delay;
                     if (rewardDelay > 0) {
                        // Slot 4 doubles every reward; otherwise slots 5 and 6 double only stage 1
                        // and stage 2 rewards. For example a delay of 100 with itemActive[4] adds
                        // 200.
                        if (this.itemActive[4]) {
                           rewardDelay *= 2;
                        } else {
                           if (this.itemActive[5] && reward.stage == 1) {
                              rewardDelay *= 2;
                           }

                           if (this.itemActive[6] && reward.stage == 2) {
                              rewardDelay *= 2;
                           }
                        }

                        this.delay += rewardDelay;
                        if (resources.mode == 0) {
                           // Flag 1 marks a boosted reward; with the example above 200 differs
                           // from 100, so 1 is passed.
                           if (rewardDelay != reward.delay) {
                              this.queueEffect(rewardDelay, 1);
                           } else {
                              this.queueEffect(rewardDelay, 0);
                           }
                        }

                        if (resources.mode == 1) {
                           ++this.shotCount;
                        }

                        // The win fires once when the running total first reaches hud.scoreValue
                        // in mode 0; goalReached blocks repeats until resetLevel.
                        if (this.delay >= resources.hud.scoreValue && !this.goalReached && resources.mode == 0) {
                           this.winEffect.setVisible(true);
                           this.winSound.play();
                           this.goalReached = true;
                        }
                     }

                     this.moneySound.play();
                     reward.finish();
                  }

                  // Cleared even when no reward was paid, so the next launch check in onKey sees
                  // nothing held.
                  resources.currentItem = null;
                  this.moving = false;
               }
            } else if (this.launchPending && this.hook.isFalling()) {
               // The tutorial overlay appears only on the first fall in phase 0; guideShown
               // keeps it from repeating.
               if (!resources.guideShown && resources.mode == 0) {
                  resources.guideShown = true;
                  TeachOverlay _tips = new TeachOverlay(4, 3);
                  showScene(_tips);
               }

               this.moving = true;
               this.launchPending = false;
            }

            if (this.hook != null) {
               this.hook.update();
               // ropeTail copies the hook's height each step, keeping the extra line's end in step
               // with the hook.
               this.ropeTail.setHeight(this.hook.getHeight());
               this.ropeTail.step();
            }
         }

         // Lives exactly 11 in mode 0 stops the music once; restoring lives with slot 1 clears
         // warned and resumes it.
         if (!this.warned && resources.mode == 0 && resources.hud.lives == 11 && !this.warned) {
            this.warned = true;
            resources.getMusic().stop();
         }

         // At 0 lives the music resumes, but only while isStackEmpty() is true.
         if (resources.hud.lives == 0 && this.isStackEmpty()) {
            resources.getMusic().resume();
         }

      }
   }

   public final void stopAtFirstFrame() {
      this.halt();
      this.setFrame(0);
   }

   @Override
   public final void wakeNeighbors() {
      Vector registry = SpriteRegistry.getAll();

      for(int i = 0; i < registry.size(); ++i) {
         Sprite sprite = (Sprite)registry.elementAt(i);
         // Only sprites with positive idleTicks can be grabbed, and the first colliding one ends
         // the scan.
         if (sprite.isVisible() && sprite.isTouchable() && sprite != this && sprite.idleTicks > 0 && this.collidesWith(sprite)) {
            // The wait becomes the hook's gravity during the return: coins 0, 1 and 2 give 15, 10
            // and 5. With itemActive[7] set or other coin values it stays 45 and is then cut to
            // 30.
            int wait = 45;
            switch(sprite.eventMode) {
               case 0:
                  Unit _monster = (Unit)sprite;
                  switch(_monster.state) {
                     case 3:
                        break;
                     default:
                        this.moving = true;
                        this.hook.markHit();
                        this.launchPending = false;
                        if (!this.itemActive[7]) {
                           switch(_monster.coins) {
                              case 0:
                                 wait = 15;
                                 break;
                              case 1:
                                 wait = 10;
                                 break;
                              case 2:
                                 wait = 5;
                           }
                        }

                        GameWorld.vibrate();
                        if (wait > 30) {
                           wait = 30;
                        }

                        this.getEffect.setVisible(true);
                        // Picks a random action for the grab effect, which paint draws at the
                        // player's position until it ends.
                        int opt = this.random(0, 4);
                        int bb = opt;
                        this.getEffect.setActionSafe(bb);
                        this.hook.setGravity(wait);
                        // Moving units other than state 6 play the animal sound; otherwise the
                        // sound depends on the unit's state, and the other states play nothing.
                        if (_monster.speed > 0 && _monster.state != 6) {
                           this.animalSound.play();
                        } else {
                           switch(_monster.state) {
                              case 0:
                              case 10:
                                 this.goodSound.play();
                                 break;
                              case 1:
                              case 3:
                              case 4:
                              case 5:
                              case 7:
                              case 8:
                              case 9:
                              default:
                                 break;
                              case 2:
                                 this.bomb1Sound.play();
                                 break;
                              case 6:
                                 this.dianSound.play();
                                 break;
                              case 11:
                                 this.animalSound.play();
                           }
                        }

                        // Hands control to the grabbed unit, which update later finds through
                        // resources.currentItem when paying out.
                        _monster.performAction();
                        return;
                  }
            }

            // Only the first colliding sprite is considered.
            return;
         }
      }

   }

   public final void setMode(int mode) {
      // world 1 also turns on the ripple effect in draw.
      this.hud.setActionIndex(mode);
      this.world = mode;
   }

   public final void saveRecord() {
      // Must write the nine counts and then crystals in the order the constructor reads them; any
      // exception is printed and the write is abandoned.
      StateWriter writer = new StateWriter("kg_record");
      int i = 0;

      try {
         while(i < this.itemCounts.length) {
            writer.writeInt(this.itemCounts[i]);
            ++i;
         }

         writer.writeInt(this.crystals);
         writer.saveToFile();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Slots 0 to 3 behave like onKey's item keys and slot 5 performs the same launch as key 53;
    * slot 4 and unknown slots do nothing.
    */
   public final void useItem(int slot) {
      switch(slot) {
         case 0:
            if (resources.currentItem != null && this.itemCounts[0] > 0) {
               this.stunTicks = 0;
               this.bombSound.play();
               Skill uu = new Skill(this.getPosition(), "baozha");
               resources.add(uu);
               resources.currentItem.finish();
               resources.currentItem = null;
               this.hook.setGravity(45);
               this.shakeTicks = 0;
               if (resources.bonusGiven) {
                  --this.itemCounts[0];
                  resources.saveProgress();
               }
            }
            break;
         case 1:
            if (this.itemCounts[1] > 0) {
               resources.hud.lives += 20;
               if (resources.bonusGiven) {
                  --this.itemCounts[1];
                  resources.saveProgress();
               }

               if (resources.hud.lives > 80) {
                  resources.hud.lives = 80;
               }

               this.warned = false;
               if (resources.mode == 0) {
                  resources.getMusic().resume();
               }
            }
            break;
         case 2:
            if (this.itemCounts[2] > 0 && this.hook.isLanded()) {
               this.hookReady = false;
               if (resources.bonusGiven) {
                  --this.itemCounts[2];
                  resources.saveProgress();
               }
            }
            break;
         case 3:
            // After pullBack this case continues into the empty slot 4 case, which only breaks.
            if (!this.hook.isLanded() && this.itemCounts[3] > 0) {
               this.pullBack();
               if (resources.bonusGiven) {
                  --this.itemCounts[3];
                  resources.saveProgress();
               }
            }
         case 4:
         default:
            break;
         case 5:
            if (!this.hookReady && this.aimedItem != null) {
               this.seekTarget();
               this.hookReady = true;
            }

            if (this.hook.isLanded() && resources.currentItem == null) {
               this.hook.begin();
               this.launchPending = true;
               this.moving = false;
               this.hud.setActionSafe(1);
            }
      }

   }

   /**
    * Starts a round: the running total in delay goes back to 0 and each of slots 4 to 8 is active
    * only when its count is positive. For example a count of 2 turns the slot on and, with
    * resources.bonusGiven set, leaves 1.
    */
   public final void refreshItems() {
      this.delay = 0;

      for(int i = 4; i < this.itemCounts.length; ++i) {
         this.itemActive[i] = false;
         if (this.itemCounts[i] > 0) {
            if (resources.bonusGiven) {
               --this.itemCounts[i];
            }

            this.itemActive[i] = true;
         }
      }

   }

   /**
    * pullBack returns the hook with any grabbed item before the win latch and shot counter are
    * cleared for the new level.
    */
   public final void resetLevel() {
      this.warned = false;
      this.pullBack();
      this.goalReached = false;
      this.shotCount = 0;
   }
}

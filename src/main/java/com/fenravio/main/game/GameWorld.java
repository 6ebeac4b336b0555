/*
 * Holds the game's shared state and runs each level. The constructor opens the resource packs,
 * sets up the script interpreter with an ActionHandler, the HookPlayer renderer and the HUD, loads
 * saved progress and shows the main menu. Static helpers build Unit and Skill sprites from script
 * arguments and register them in SpriteRegistry. Each paint draws the map, bubbles, sprites and
 * HUD and, while nothing is pending, chooses between reward, win and game over. startLevel sets
 * time, target and script for the current world and level, and saveProgress writes fields in the
 * order loadProgress reads them.
 */
package com.fenravio.main.game;

import com.game.unit.Unit;
import com.game.unit.HookPlayer;
import com.game.skill.Skill;
import com.app.game.ArgReader;
import com.app.game.FieldRef;
import com.app.game.GameBase;
import com.app.game.TileMap;
import com.app.game.MapRequest;
import com.app.game.StateWriter;
import com.app.game.ScriptInterpreter;
import com.app.game.ScrollingText;
import com.app.game.Sprite;
import com.app.game.SpriteRegistry;
import com.game.scene.GameOverScreen;
import com.game.scene.GateScreen;
import com.game.scene.GameScreen;
import com.game.scene.LoadingScreen;
import com.game.scene.WinScreen;
import com.game.scene.RewardScreen;
import com.game.scene.TeachOverlay;
import com.game.scene.MainMenu;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.a.ResourcePack;
import javax.microedition.a.ImageLoader;
import javax.microedition.b.Graphics;
import javax.microedition.b.Image;
import javax.microedition.b.Point;
import javax.microedition.c.SoundEffect;
import javax.microedition.midlet.MIDlet;

public final class GameWorld extends GameBase {
    /**
     * Last key code recorded by keyPressed.
     */
    public static int lastKey;
    public static ResourcePack memoryPack;
    public static Unit currentItem;
    /**
     * Set by the constructor; MessageScene reaches the press sound through it.
     */
    public static GameWorld instance;
    public static TileMap levelStats = new TileMap();
    public static SpriteRegistry spriteManager = new SpriteRegistry();
    public static String gameKey = "SY_KG";
    private BubbleLayer bubbles;
    public Sprite ripple;
    public boolean bonusGiven;
    private boolean bonusHintShown = false;
    private boolean timeTipShown = false;
    public boolean guideShown = false;
    private Vector pendingEvents = new Vector();
    // 各关卡目标金额
    private final int[] world1Targets = {360, 700, 1250, 1700, 2500, 3500, 4100, 5500, 6700, 5300};
    private final int[] world2Targets = {850, 1500, 2950, 3400, 3600, 4000, 4670, 5600, 6500, 5000};
    private final int[] world3Targets = {650, 1200, 2000, 2850, 3500, 4000, 5500, 5000, 5800, 6300};
    private final int[] world4Targets = {860, 1200, 2050, 4550, 5600, 5800, 5450, 5800, 7800, 12000};
    /**
     * Indexed as [world][level]; for example world 0, level 2 gives a target of 1250.
     */
    private int[][] targets = {world1Targets, world2Targets, world3Targets, world4Targets};
    public int world = 0;
    public int level = 0;
    public int mode = 0;
    private boolean normalMode = false;
    private String recordName = "sy_kggate";
    // 关卡星级，-1 表示未解锁
    public int[][] stars = new int[4][10];
    public int points = 0;
    public TeachOverlay teachOverlay = new TeachOverlay();
    private int scrollX = 0;
    BubbleLayer bubbleLayer;
    public SoundEffect pressSound;
    private Image background;
    public GameScreen hud;

    public GameWorld() {
        instance = this;
        resources = this;
        memoryPack = new ResourcePack("/memory.z1");
        bubbleLayer = new BubbleLayer();
        for (int i = 0; i < stars.length; i++) {
            for (int j = 0; j < stars[0].length; j++) {
                stars[i][j] = -1;
            }
        }
        // Only the first level starts unlocked. loadProgress then overwrites the entries it
        // manages to read, and if reading fails partway the rest keep these defaults.
        stars[0][0] = 0;
        ResourcePack dataPack = new ResourcePack("/data.z1");
        (screen = new ScriptInterpreter(dataPack)).attachHandler("\u65e0", new ActionHandler());
        screen.setScreenSize(screenWidth, screenHeight);
        renderer = new HookPlayer();
        pressSound = new SoundEffect("pressbutton.ogg");
        background = ImageLoader.load("bg.png", "res");
        loadProgress();
        hud = new GameScreen(this);
        // world and level are still 0 here, so the first target is 360.
        hud.scoreValue = targets[world][level];
        Sprite.clearCaches();
        SpriteRegistry.clear();
        showScene(new MainMenu());
    }

    /**
     * Builds a Unit from one text line. Argument 0 is the sprite name, argument 1 holds the action
     * index and an optional moveTo value, and argument 2 holds a definition name and an optional
     * state. The remaining text becomes the unit's text. Returns null and registers nothing when
     * the sprite fails to load.
     */
    public static Unit createItem(String line, int x, int y) {
        ArgReader parser = new ArgReader(null, line);
        int variant = random(1, 5);
        Unit item = new Unit(parser.getString(0), variant);
        if (!item.isLoaded()) {
            item = null;
        } else {
            item.setPosition(x, y);
            String name = parser.getString(0);
            String[] params = parser.getStrings(1);
            try {
                // A non-numeric action index falls back to 0.
                item.setActionIndex(Integer.parseInt(params[0]));
            } catch (NumberFormatException e) {
                item.setActionIndex(0);
            }
            if (params.length > 1) {
                item.moveTo(Integer.parseInt(params[1]));
            }
            String[] scriptArgs = parser.getStrings(2);
            if (scriptArgs.length > 1) {
                try {
                    // A non-numeric state only prints a message, and the state keeps its value.
                    item.state = Integer.parseInt(scriptArgs[1]);
                } catch (NumberFormatException e) {
                    System.out.println("\u811a\u672c\u53d8\u91cf\u6709\u95ee\u9898");
                }
            }
            item.setText(parser.getRest());
            // When the first entry of argument 2 is empty, the sprite name is used as the
            // definition.
            item.loadDefinition(!scriptArgs[0].equals("") ? scriptArgs[0] : name);
            // Only units left without a script get resetState.
            if (item.script == null) {
                item.resetState();
            }
            add(item);
        }
        return item;
    }

    public static void setCurrentItem(Unit item) {
        currentItem = item;
    }

    public static void add(Sprite sprite) {
        // Sprites that failed to load are dropped without notice; every helper in this class
        // registers through here.
        if (sprite.isLoaded()) {
            SpriteRegistry.add(sprite);
        }
    }

    /**
     * Reads argument 0 as one or two names (the sprite, then an optional definition), 1 as the
     * position, 2 as a second pair applied only when the sprite loaded, and 3 as the state.
     */
    public static void spawnSprite(ScriptInterpreter script) {
        ArgReader args = script.getStyle();
        String[] names = args.getStrings(0);
        int variant = random(1, 5);
        Unit item = new Unit(names[0], variant);
        item.state = args.getInt(3, 0);
        if (names.length == 2) {
            item.loadDefinition(names[1]);
        } else {
            item.loadDefinition(names[0]);
        }
        item.setBlend(0);
        int[] position = args.getInts(1, 2);
        item.setPosition(position[0], position[1]);
        int[] extra = args.getInts(2, 2);
        if (item.isLoaded()) {
            item.setPositionFromArray(extra);
        }
        // 类型10的物品跟随脚本精灵
        if (item.state == 10) {
            item.setTarget(script.getCanvas());
        }
        add(item);
    }

    public static void showMessage(ScriptInterpreter script) {
        ArgReader args = script.getStyle();
        // Argument 1 becomes MessageScene's holdOpen flag, so true keeps the box open until a key
        // or tap. Argument 2 counts the frames during which input cannot close it.
        showScene(new MessageScene(script, args.getString(0), args.getBoolean(1), args.getInt(2, 0)), true);
    }

    public static void addEffect(ScriptInterpreter script, int type) {
        add(new Skill(script, type));
    }

    private static void showMessage(String text) {
        // Messages from game code use the world's interpreter, stay open until dismissed and
        // ignore input for their first 20 frames.
        showScene(new MessageScene(screen, text, true, 20), true);
    }

    public static void addHitEffect(Unit item) {
        Skill effect = new Skill(item, "sji2");
        if (effect.isLoaded()) {
            // The random action index is bounded by the current sequence's frame count; an effect
            // that fails to load is not registered.
            effect.setActionSafe(random(0, effect.getSequence().frames.length));
            effect.idleTicks = effect.getFrameGroup().getTotal();
            add(effect);
        }
    }

    /**
     * A script's random variable: value is rolled once in the [min, max) pair, and index -1 keeps
     * it away from every sprite field.
     */
    public static FieldRef toFieldRef(int[] range) {
        FieldRef ref = new FieldRef(0);
        ref.index = -1;
        ref.value = randomBetween(range);
        return ref;
    }

    public static Sprite findSprite(int id) {
        return SpriteRegistry.find(id);
    }

    public static void onExit() {}

    // 记录当前关卡星级并解锁下一关
    private void setStars(int count) {
        stars[world][level] = count;
        // Only a positive count unlocks anything. Level 9 of worlds 0 to 2 unlocks level 0 of the
        // next world, e.g. stars[1][0] after world 0, and world 3 level 9 unlocks nothing.
        // Progress is saved whatever the count.
        if (stars[world][level] > 0) {
            if (level < 9) {
                stars[world][level + 1] = 0;
            } else if (world < 3) {
                stars[world + 1][0] = 0;
            }
        }
        saveProgress();
    }

    public static void vibrate() {
        MIDlet.getInstance().vibrate(new int[]{10, 20});
    }

    // 统计场上剩余的价值大于49的物品
    private static int countValuableItems() {
        Vector sprites = SpriteRegistry.getAll();
        int size = sprites.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            Sprite sprite = (Sprite) sprites.elementAt(i);
            // The cast requires every non-renderer sprite with eventMode 0 to be a Unit.
            count = sprite.eventMode == 0 && sprite != renderer && ((Unit) sprite).delay > 49 ? count + 1 : count;
        }
        return count;
    }

    private void loadProgress() {
        try {
            // The field order must match saveProgress exactly: 40 star ints, then points, four
            // flags and the map data.
            MapRequest reader = new MapRequest(recordName);
            for (int i = 0; i < stars.length; i++) {
                for (int j = 0; j < stars[0].length; j++) {
                    stars[i][j] = reader.readInt();
                }
            }
            points = reader.readInt();
            timeTipShown = reader.readBoolean();
            guideShown = reader.readBoolean();
            bonusGiven = reader.readBoolean();
            bonusHintShown = reader.readBoolean();
            levelStats.show(reader);
            reader.close();
        } catch (Exception e) {
            System.out.println("\u8bfb\u53d6\u661f\u7ea7\u6570\u636e\u6709\u95ee\u9898");
        }
        // bonusGiven ends up true whatever was stored, so startLevel's item top-up is skipped
        // unless something clears the flag later.
        bonusGiven = true;
    }

    @Override
    public final void keyReleased(int key) {
        if (renderer != null) {
            renderer.onKey(key);
        }
        ScrollingText.clearScrollFlags();
    }

    @Override
    public final void paint(Graphics canvas) {
        // Worlds 0, 1 and 3 move 4 per frame, and the value wraps to 0 once it passes -screenWidth. World 2
        // does not move.
        if (scrollX < -screenWidth) {
            // With screenWidth 1280, scrollX runs 0, -4, and so on down to -1284. The next frame
            // resets it to 0 and then moves it to -4.
            scrollX = 0;
        }
        switch (world) {
            case 0:
            case 1:
            case 3:
                scrollX -= 4;
                break;
            default:
                break;
        }
        levelStats.paint(canvas);
        // bubbles and ripple are created together, only by startLevel for world 1, so a non-null
        // ripple means bubbles is set.
        if (world == 1 && ripple != null && world == 1) {
            bubbles.paint(canvas);
        }
        SpriteRegistry.drawAll(canvas);
        // Outcome checks wait while events are pending or the scene stack is not empty, for
        // example while a message or overlay is showing.
        if (pendingEvents.size() == 0 && isStackEmpty()) {
            switch (mode) {
                case 0:
                    {
                        boolean allCollected = countValuableItems() <= 0;
                        boolean targetReached = renderer.delay >= hud.scoreValue;
                        Vector sprites = SpriteRegistry.getAll();
                        int size = sprites.size();
                        boolean hasSpecial = false;
                        for (int i = 0; i < size; i++) {
                            Sprite sprite = (Sprite) sprites.elementAt(i);
                            if (sprite.eventMode == 0 && sprite != renderer && sprite.state == 5) {
                                hasSpecial = true;
                                break;
                            }
                        }
                        // In world 1, one valuable item may stay uncollected when a state-5 sprite
                        // exists and the target is reached.
                        if (world == 1 && countValuableItems() == 1 && hasSpecial && targetReached) {
                            allCollected = true;
                        }
                        // Lowering lives to 9 stops this message from repeating on later frames.
                        // The overlay at 8 then marks the tip as shown for good.
                        if (!timeTipShown && hud.lives == 10) {
                            showMessage("\u65f6\u95f4\u4e0d\u8db3!");
                            hud.lives = 9;
                        }
                        if (!timeTipShown && hud.lives == 8) {
                            timeTipShown = true;
                            TeachOverlay overlay = new TeachOverlay(2, 1);
                            showScene(overlay);
                        }
                        // 达成奖励条件：目标已达成且物品抓完或金钱达到目标2倍
                        if (targetReached && (allCollected || renderer.delay >= hud.scoreValue * 2) && hud.lives > 0) {
                            // The hint shows once per save, and that frame leaves without a
                            // reward; a later pass through here gives three stars. With a target
                            // of 360, a delay of 720 also qualifies.
                            if (!bonusHintShown) {
                                bonusHintShown = true;
                                showMessage("\u5982\u679c\u672c\u5173\u5361\u4e2d<2\u5927\u4e8e\u77f3\u5934\u4ef7\u503c\u7684\u7269\u54c1>\u5168\u90e8\u6293\u5b8c\u6216\u5f97\u5230\u7684\u91d1\u94b1\u662f\u76ee\u6807\u76842\u500d\u90fd\u4f1a\u8fdb\u5165\u5173\u5361\u5956\u52b1\n");
                                break;
                            }
                            // setStars also saves progress.
                            setStars(3);
                            if (currentItem != null) {
                                currentItem.finish();
                            }
                            currentItem = null;
                            showScene(new RewardScreen());
                            getMusic().stop();
                            break;
                        }
                        // 时间到
                        if (hud.lives <= 0) {
                            if (currentItem != null) {
                                currentItem.finish();
                            }
                            currentItem = null;
                            renderer.stopAtFirstFrame();
                            getMusic().stop();
                            // Time is up and the target is met. Two stars need a delay above
                            // target + 800, e.g. more than 1500 for a target of 700; otherwise the
                            // level gets one star. saveProgress runs here, and setStars saves
                            // again.
                            if (targetReached) {
                                saveProgress();
                                WinScreen result = new WinScreen();
                                currentItem = null;
                                showScene(result);
                                if (renderer.delay > hud.scoreValue + 800) {
                                    setStars(2);
                                    break;
                                }
                                setStars(1);
                                break;
                            }
                            // The target was missed, so the stars stay unchanged and progress is
                            // saved.
                            currentItem = null;
                            renderer.stopAtFirstFrame();
                            showScene(new GameOverScreen());
                            saveProgress();
                        }
                        break;
                    }
                case 1:
                    // Mode 1 ends with WinScreen whenever lives run out, without touching stars.
                    if (hud.lives <= 0) {
                        currentItem = null;
                        showScene(new WinScreen());
                    }
                    break;
                default:
                    break;
            }
        }
        // 教学界面显示时用背景图平铺覆盖
        if (TeachOverlay.teaching) {
            // Tiling adds one extra tile each way, e.g. a 300-pixel image over a 1280 width gives
            // 5 columns covering 1500. It is drawn before the HUD, so the HUD stays on top.
            int tileWidth = background.getWidth();
            int tileHeight = background.getHeight();
            int cols = screenWidth / tileWidth + 1;
            int rows = screenHeight / tileHeight + 1;
            for (int col = 0; col < cols; col++) {
                for (int row = 0; row < rows; row++) {
                    canvas.drawImage(background, tileWidth * col, row * tileHeight);
                }
            }
        }
        if (hud != null) {
            hud.paint(canvas);
        }
    }

    @Override
    public final boolean pointerPressed(Point point) {
        // Every tap goes to the HUD and counts as handled.
        hud.pointerPressed(point);
        return true;
    }

    public final int getStars() {
        int count = 0;
        try {
            // An out-of-range world or level, such as level 10, throws and yields 0.
            count = stars[world][level];
        } catch (Exception e) {}
        return count;
    }

    @Override
    public final void keyPressed(int key) {
        lastKey = key;
        // Keys reach the HUD only while the interpreter is active.
        if (screen != null && screen.isActive()) {
            hud.keyPressed(lastKey);
        }
    }

    public final void resetStage() {
        if (!LoadingScreen.isLoading) {
            showScene(new LoadingScreen(normalMode), true);
        }
        new Point();
        Sprite.clearCaches();
        SpriteRegistry.clear();
        // The renderer is added again because SpriteRegistry.clear removed it.
        add(renderer);
        currentItem = null;
    }

    public final void startLevel(int newMode) {
        int i = 0;
        // Level 10 stands for past the last level: it keeps the previous target and ends in
        // GateScreen below.
        if (level > 10) {
            level = 10;
        }
        if (level < 10) {
            hud.scoreValue = targets[world][level];
        }
        // Mode 0 keeps 80; other modes lower it below to 28 with more than two stars, else 23.
        hud.lives = 80;
        currentItem = null;
        renderer.resetLevel();
        scrollX = 0;
        mode = newMode;
        if (level < 10) {
            if (newMode == 0) {
                if (!resources.bonusGiven) {
                    // Raises each of the four item counts to at least 3 while the bonus is unset.
                    for (; i < 4; i++) {
                        if (renderer.itemCounts[i] < 3) {
                            renderer.itemCounts[i] = 3;
                        }
                    }
                }
                setMusic("time.ogg");
                normalMode = true;
                renderer.refreshItems();
                getMusic().stop();
                // Example: world 1, level 3 loads 3.m from /1.z1, while mode 1 below starts label
                // 30.m.
                ScriptInterpreter.loadPackage(level + ".m", "/" + world + ".z1");
            } else {
                normalMode = false;
                if (getStars() > 2) {
                    hud.lives = 28;
                } else {
                    hud.lives = 23;
                }
                screen.startLabel(level + "0.m");
            }
        } else {
            showScene(new GateScreen());
        }
        // Only world 1 gets a ripple sprite from the current package and a fresh BubbleLayer.
        // Other worlds keep any earlier ripple, which paint ignores outside world 1.
        ResourcePack pack = screen.getPackageFile();
        switch (world) {
            case 0:
            case 1:
            case 3:
                if (world == 1) {
                    ripple = new Sprite("ripple", pack);
                    bubbles = new BubbleLayer();
                }
                break;
            default:
                break;
        }
        // This also runs when level 10 led to GateScreen.
        renderer.setMode(world);
    }

    @Override
    public final void step() {
        if (screen != null) {
            screen.reset();
        }
        // Wraps past 90000000 back to 0, which keeps the counter far from int overflow while the
        // modulo checks keep working.
        if (currentState > 90000000) {
            currentState = 0;
        } else {
            currentState++;
        }
    }

    public final void resume() {
        // Music resumes only in mode 1; hide runs either way.
        if (mode == 1) {
            getMusic().resume();
        }
        screen.hide();
    }

    public final void saveProgress() {
        // Writes in loadProgress's order; only IOException is caught.
        try {
            StateWriter writer = new StateWriter(recordName);
            for (int i = 0; i < stars.length; i++) {
                for (int j = 0; j < stars[0].length; j++) {
                    writer.writeInt(stars[i][j]);
                }
            }
            writer.writeInt(points);
            writer.writeBoolean(timeTipShown);
            writer.writeBoolean(guideShown);
            writer.writeBoolean(bonusGiven);
            writer.writeBoolean(bonusHintShown);
            TileMap.bindHost(writer);
            writer.saveToFile();
        } catch (IOException e) {
            System.out.println("\u5173\u5361\u661f\u7ea7\u4fdd\u5b58\u6709\u95ee\u9898");
        }
        // The renderer's own record is saved even if writing the stars failed.
        renderer.saveRecord();
    }
}

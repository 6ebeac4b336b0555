/*
 * Base sprite that loads ActFile animations and their images, and holds the playback and
 * debug-drawing flags that AnimPlayer reads. loadActFile and loadActFromDir load the named .act3
 * file from the resource directory through a static cache keyed by name. They then select group 0
 * and action 0 and centre the sprite on screen. loadImage fetches sequence images on demand
 * through a second static cache. Subclasses supply setGroupIndex and setActionIndex.
 */
package com.game.anim.act;

import java.util.HashMap;

import javax.microedition.b.DigitFont;
import javax.microedition.b.Image;
import javax.microedition.b.GameObject;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;

public abstract class AnimSprite extends GameObject
{
    /**
     * These caches are shared by every sprite and are never cleared in the code shown. Only files
     * and images loaded with a scale above 0 are stored in them.
     */
    private static HashMap actCache;
    private static HashMap imageCache;
    /**
     * Incremented on every load; loadId records the value at this sprite's most recent load.
     */
    private static int loadCounter;
    public ActFile act;
    private int loadId;
    private String currentName;
    private String resDir;
    private Point offsetPoint;
    private int baseDelay;
    private boolean looping;
    private int elapsed;
    private boolean paused;
    protected boolean hidden;
    private boolean ended;
    protected Rectangle rect;
    /**
     * Height of the outline rect that AnimPlayer draws above the anchor point.
     */
    int margin;
    /**
     * Debug switches: boxesVisible draws the outline rect, and showBody, showAttack and showTouch
     * draw rects of types 0, 1 and 2.
     */
    boolean boxesVisible;
    boolean showBody;
    boolean showAttack;
    boolean showTouch;
    private AnimSprite parent;
    private javax.microedition.b.a.a.CloseListener callback;

    static
    {
        actCache = new HashMap();
        imageCache = new HashMap();
        loadCounter = 0;
    }

    public AnimSprite()
    {
        resDir = "res";
        offsetPoint = new Point();
        baseDelay = 80;
        looping = true;
        elapsed = 0;
        paused = false;
        hidden = false;
        ended = false;
        rect = new Rectangle();
        margin = 3;
        boxesVisible = false;
        showBody = false;
        showAttack = false;
        showTouch = false;
        parent = null;
        callback = null;
    }

    /**
     * A cache hit reuses the shared ActFile. A miss builds the path "/" + resDir + "/" + name +
     * ".act3", which gives "/res/hero.act3" for "hero" with the default resDir.
     */
    private ActFile loadAct(String actName, int scale) {
        try
        {
            loadCounter++;
            loadId = loadCounter;
            currentName = actName;

            if (actCache.containsKey(currentName))
            {
                act = (ActFile)actCache.get(currentName);
            }
            else
            {
                String actPath = "/" + actName + ".act3";
                javax.microedition.a.ResourcePack resPack = javax.microedition.a.ResourcePack.open(resDir);
                String resFile = actName + ".act3";
                resPack.contains(resFile);
                // The new ActFile keeps this sprite as its owner, so other sprites that later
                // share it from the cache see this sprite through getOwner().
                act = ActFile.create("/" + resDir + actPath, scale, this);

                // A failed load, or a scale of 0 or below, is not cached, so the file is read
                // again on the next request.
                if (act.isLoaded() && scale > 0)
                {
                    act.setDrawScale(scale);
                    actCache.put(currentName, act);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Every load, whether cached or fresh, ends by selecting group 0 and action 0 and centring
        // the sprite.
        this.setGroupIndex(0);
        this.setActionIndex(0);
        this.setLocation(GameObject.screenWidth / 2, GameObject.screenHeight / 2);
        return act;
    }

    public final String getCurrentName()
    {
        return currentName;
    }

    public final Image getImage(int index) {
        return act.getImage(index);
    }

    public final Image loadImage(String name, javax.microedition.a.ResourcePack resPack, int scale) {
		Image img;

		// Lookup order is the cache, then the resource pack if one is given, then the path "/" +
		// resDir + name. For example, "/hero.png" with resDir "res" loads "/res/hero.png".
		if (imageCache.containsKey(name))
		{
			img = (Image)imageCache.get(name);
		} else {
            javax.microedition.a.Logger.log("加载图片", name);

			img = null;
			if (resPack != null) {
				img = resPack.getImage(name);
			}

			if (img == null) {
				try {
					img = javax.microedition.a.ImageLoader.load("/" + resDir + name);
				} catch (Exception ex) {
					img = null;
                    javax.microedition.a.Logger.log("图片", name + "有问题");
				}
			}

			// scale is applied through setAlpha. Only images loaded with a scale above 0 are
			// cached, so the others are reloaded on each request.
			if (scale > 0 && img != null)
			{
				img.setAlpha(scale);
				imageCache.put(name, img);
			}
		}

		return img;
	}

	public final void loadActFile(String actFile, int scale) {
		this.act = loadAct(actFile, scale);
	}

	public final void loadActFromDir(String actFile, String res, int scale) {
		// resDir changes only when the named pack contains the file, and it stays changed for
		// later loads by this sprite.
		if (javax.microedition.a.ResourcePack.open(res).contains(actFile + ".act3"))
			this.resDir = res;
		loadActFile(actFile, scale);
	}

	public final DigitFont createPartFrame(int frameIndex) {
		return new DigitFont(this.getImage(frameIndex));
	}

	public final boolean getShowBody() {
		return this.showBody;
	}

	public abstract void setGroupIndex(int groupIdx);

	public final boolean getShowAttack() {
		return this.showAttack;
	}

	public abstract void setActionIndex(int i);

	public final boolean getShowTouch() {
		return this.showTouch;
	}

	public final boolean getBoxesVisible() {
		return this.boxesVisible;
	}

	public final boolean isPaused() {
		return paused;
	}

	public final boolean isLooping() {
		return looping;
	}

	public final void enableLooping() {
		this.looping = true;
	}
}

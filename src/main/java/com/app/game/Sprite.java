/*
 * Animates and draws one sprite from a SpriteData that is loaded by name and, in cache mode 1,
 * shared with other sprites through static caches. setActionIndex picks a sequence and setAction
 * picks a group of frame values within it; both must run before paint can draw anything. Each
 * paint call draws the pieces of the current frame's pose, then advances the frame by its hold
 * time, honouring the loop range and any pause. It also counts down the blink timer. Collision and
 * bounds use the current pose placed at position, which is kept apart from the point passed to
 * paint.
 */
package com.app.game;

import java.util.Hashtable;

import javax.microedition.a.ResourcePack;
import javax.microedition.a.ImageLoader;
import javax.microedition.b.Graphics;
import javax.microedition.b.Image;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;

public class Sprite extends GameBase
{
	static boolean debug = false;
	/**
	 * Sprite data as returned by loadData; with cache mode 1 several sprites of the same name hold
	 * the same instance.
	 */
	private SpriteData data;
	public int positionX, positionY;
	public int offsetY;
	public int state = 0;
	String resourcePath;
	/**
	 * Counts loadData calls; each sprite copies the current count into loadIndex, and clearCaches
	 * resets it to 5.
	 */
	private static int loadCount = 0;
	private static final byte frameOrder[] =
	{ 0, 5, 3, 6, 2, 7, 1, 4 };
	public boolean looping = false;
	public boolean stopped = false;
	public int loadIndex;
	public Controller script;
	private String spriteName;
	public byte mode;// 模式
	/**
	 * Keyed by sprite name; an entry is stored only when loading succeeded in cache mode 1.
	 */
	private static Hashtable dataCache = new Hashtable();
	/**
	 * Keyed by image name including its leading slash; values are CachedImage wrappers.
	 */
	private static Hashtable imageCache = new Hashtable();
	private byte frameDelay;
	public int eventMode = 0;
	public int offsetX;
	public int speedFactor = 1;
	public int idleTicks = 10;
	public int debugId;
	private Point cameraPos = new Point();
	/**
	 * Blink countdown in paints, set to frameDelay times the count by setFrameDelay.
	 */
	private int animTimer = 0;
	private boolean showFront = false;
	private boolean showBack = false;
	private boolean showOverlay = false;
	/**
	 * Holds start frame, end frame and remaining repeat count; -1 in the first two entries
	 * disables the loop.
	 */
	private int loopRange[] =
	{ -1, -1, -1 };
	private boolean reverseFlag = false;
	private int actionId = -1;
	private byte groupIndex = -1;// 动作ID
	private FrameSequence sequence;
	/**
	 * Value from the setBlend table, passed to buildPose for frames that are not mirrored.
	 */
	private int blend = 0;
	private int frameIndex;
	private int maxFrame;
	private FrameGroup frameGroup;
	private HitBoxSet pose;

	/**
	 * Pose number of the frame most recently painted.
	 */
	private int actionFrame;
	private int prevFrame = 0;
	/**
	 * Extra ticks added to every frame's hold time.
	 */
	private int holdOffset = 0;

	/**
	 * Pixels added around both the sprite box and the view in isInView.
	 */
	private int margin = 80;

	private boolean autoLoop = true;
	private boolean touchable = true;
	private boolean atEnd = false;
	private boolean finished;
	private boolean running = true;
	private short pauseTicks = 0;
	private boolean pausing = false;
	/**
	 * Paints the current frame has been shown since the last advance.
	 */
	private byte holdCounter = 0;
	private int cooldown = 0;
	/**
	 * Point most recently passed to paint; loadData starts it at the screen centre.
	 */
	private Point pivot = new Point();
	public Point position = new Point();

	public int rank;

	public int flags;

	public Sprite()
	{

	}

	/**
	 * Uses cache mode 0, so the data is neither taken from nor stored in dataCache.
	 */
	public Sprite(String name)
	{
		data = loadData(name, null, 0);
	}

	/**
	 * The flag's value is not read; passing any flag selects cache mode 1.
	 */
	public Sprite(String name, byte flag)
	{
		data = loadData(name, null, 1);
	}

	public Sprite(String name, ResourcePack pack)
	{
		data = loadData(name, pack, 0);
		// loadData has already called setActionIndex(0), so with actionId now 0 this call changes
		// nothing.
		setActionIndex(0);
	}

	public Sprite(String name, ResourcePack pack, byte flag)
	{
		data = loadData(name, pack, 1);
	}

	/**
	 * Copies each non-null image of the renderer's data into imageCache, so later loadImage calls
	 * with the same name reuse it. The renderer must be a Sprite.
	 */
	public static void registerAll()
	{
		if (renderer != null)
		{
			CachedImage[] images = ((Sprite) renderer).data.images;

			for (int i = 0; i < images.length; i++)
			{
				if (images[i] != null)
				{
					imageCache.put(images[i].getName(), images[i]);
				}
			}
		}
	}

	/**
	 * Only 'h' consults the renderer's script; any other character yields 0.
	 */
	static int queryScript(char c, String name)
	{
		int result;
		switch (c)
		{
		case 'h':
			result = renderer.script.findKey(name);
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}

	/**
	 * actionId picks the sequence and groupIndex picks the group within it. Out-of-range indexes
	 * clamp to the first or last group. A group without frames only prints a trace and keeps the
	 * previous group.
	 */
	private void setAction(int action, boolean force)
	{
		// Without force, selecting the group that is already current does nothing.
		if (groupIndex != action || force)
		{
			// Clamps, e.g. with 4 groups an action of 9 becomes 3 and -2 becomes 0.
			if (action > sequence.frames.length - 1)
			{
				action = sequence.frames.length - 1;
			}

			groupIndex = (byte) ((action < 0) ? 0 : action);
			int frames = sequence.frames[groupIndex].values.length;

			if (frames <= 0)
			{
				try
				{
					throw new java.lang.Exception("动作文件" + spriteName + "-->>中动作:" + groupIndex
							+ "没有单帧:");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			if (frames > 0)
			{
				frameGroup = sequence.frames[groupIndex];

				// The frame index carries over to the new group when it is still in range,
				// otherwise it restarts at 0.
				if ((frameIndex > frameGroup.values.length - 1) || frameIndex < 0)
				{
					frameIndex = 0;
				}
			}

			// When no group is set, maxFrame keeps its previous value.
			if ((frameGroup == null) || getFrameCount() <= 0)
			{
			}
			else
			{
				maxFrame = getFrameCount() - 1;
			}
		}
	}

	/**
	 * Draws the region only when it lies wholly inside the image with a non-negative origin;
	 * otherwise nothing is drawn.
	 */
	public static final void drawClipped(Graphics graphics, Image image, int x, int y, int w,
			int h, int orientation, int dx, int dy)
	{
		if ((image != null) && (((w + x) <= image.getWidth()) && ((h + y) <= image.getHeight()))
				&& ((x <= image.getWidth()) && (y <= image.getHeight()) && x >= 0 && y >= 0))
		{
			graphics.drawRegion(image, x, y, w, h, orientation, dx, dy);
			// After each draw the clip is reset to a fixed 2000 by 2000 area from the origin.
			graphics.setClip(0, 0, 2000, 2000);
		}
	}

	/**
	 * Reuses cached data by name; otherwise reads "/" + path + ".a". A read error is printed, and
	 * the method still selects action 0 and returns whatever data holds. Because setActionIndex
	 * skips an index equal to actionId, reloading a sprite already on action 0 does not reselect
	 * its sequence.
	 */
	private final SpriteData loadData(String path, ResourcePack pack, int cache)
	{
		try
		{
			loadCount++;
			loadIndex = loadCount;
			spriteName = path;

			if (dataCache.containsKey(spriteName))
			{
				data = (SpriteData) dataCache.get(spriteName);
			}
			else
			{
				data = new SpriteData(this, "/" + spriteName + ".a", pack, cache);

				if (data.loaded && cache == 1)
				{
					dataCache.put(spriteName, data);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(path + "--里的数据有问题");
			e.printStackTrace();
		}

		setActionIndex(0);
		pivot.setLocation(screenWidth / 2, screenHeight / 2);
		return data;
	}

	/**
	 * Looks in imageCache first, then in the pack, then on the classpath under "/res". A failed
	 * load leaves the image null and prints only when debug is set. In cache mode 1 the result is
	 * cached as it is, null included.
	 */
	static final Image loadImage(String name, ResourcePack pack, int cache)
	{
		Image image = null;
		if (imageCache.containsKey(name))
		{
			image = ((CachedImage) imageCache.get(name)).getImage();
		}
		else
		{
			if (pack != null)
			{
				image = pack.getImage(name);
			}

			if (image == null)
			{
				try
				{
					image = ImageLoader.load("/res" + name);
				}
				catch (Exception e)
				{
					if (debug)
					{
						System.out.println(name + "有问题");
						e.printStackTrace();
					}
				}
			}
			if (cache == 1)
			{
				CachedImage cache1 = new CachedImage(name, image);
				imageCache.put(name, cache1);
			}
		}
		return image;
	}

	public static void clearCaches()
	{
		dataCache.clear();
		imageCache.clear();
		loadCount = 5;
		System.gc();
	}

	public final void stopRunning()
	{
		running = false;
	}

	public final boolean isPoseVisible()
	{
		return pose.hasAttack;
	}

	public final boolean isAtEnd()
	{
		return atEnd;
	}

	public final boolean isRunning()
	{
		return running;
	}

	public final boolean isTouchable()
	{
		return touchable;
	}

	/**
	 * Compares the sprite's box, taken from pose 0 and widened by margin, with the view at the
	 * camera's absolute coordinates, also widened by margin. Example: camera at 0,0 and margin 80,
	 * a 40-wide body at x = -100 gives right = 20 > 0, so the sprite counts as in view.
	 */
	public final boolean isInView()
	{
		boolean visible = false;
		Point pos = getPositionCopy();
		int right = pos.x + data.poses[0].bodyBox.width + margin;
		int bottom = pos.y + data.poses[0].bodyBox.height + margin;
		int viewRight = Math.abs(cameraPos.x) + screenWidth + margin;
		int viewBottom = Math.abs(cameraPos.y) + screenHeight + margin;

		if ((right > Math.abs(cameraPos.x)) && (bottom > Math.abs(cameraPos.y))
				&& (pos.x < viewRight) && (pos.y < viewBottom))
		{
			visible = true;
		}

		return visible;
	}

	public final void finish()
	{
		idleTicks = 0;
		finished = true;
	}

	public final boolean isFinished()
	{
		return finished;
	}

	public final int getPoseWidth()
	{
		// Width comes from pose 0, not from the current pose.
		return (data.poses[0] != null) ? data.poses[0].getBodyExtent() : 0;
	}

	/**
	 * 'f' reaches onEvent only when eventMode is 1; 'h' sets a label on the renderer's script;
	 * other characters are ignored.
	 */
	final void dispatchEvent(char c, String name, int value)
	{
		switch (c)
		{
		case 'f':
			if (eventMode == 1)
			{
				onEvent(name, value);
			}
			break;
		case 'h':
			renderer.script.setLabel(name, value);
			break;
		}
	}

	public void onContact(Sprite other)
	{
	}

	public void onEvent(String eventValue, int value)
	{
	}

	public final void paint(Graphics graphics, int x, int y)
	{
		if (prevFrame != frameIndex)
		{
			prevFrame = frameIndex;
		}

		pivot.setLocation(x, y);
		// Nothing is drawn or advanced without a group or while invisible, so blinking and pauses
		// also hold the animation on hidden paints. The cooldown and blink countdowns below still
		// run.
		if (frameGroup != null && getFrameCount() > 0 && isVisible())
		{
			// Wraps back to frame 0 after the previous paint stepped past maxFrame.
			if (frameIndex > maxFrame)
			{
				frameIndex = 0;
			}
			// the hundreds of a frame value select the pose
			int frameValue = frameGroup.values[frameIndex];
			// Example: a frame value of 1203 selects pose 12, while getLayer gives it a hold time
			// of 3.
			frameValue /= 100;

			// Mirrored poses are built with blend 0, so setBlend has no effect while reversed.
			if (reverseFlag)
			{
				pose = data.buildPose(frameValue, 0).mirror(data.frameRects);
			}
			else
			{
				pose = data.buildPose(frameValue, blend);
			}
			actionFrame = frameValue;

			if (pose != null)
			{
				// For each piece, frameIndex picks the image and its rectangle table, regionIndex
				// the rectangle, and orientation and offset where it is drawn. A piece that throws
				// is printed and skipped.
				for (short i = 0; i < pose.frameIndex.length; i++)
				{
					byte t = pose.frameIndex[i];
					int index = pose.regionIndex[i];
					int n = pose.orientation[i];
					int x2 = x + pose.offsetX[i];
					int y2 = y + pose.offsetY[i];
					Rectangle rect = data.frameRects[t][index];
					try
					{
						if (data.images[t] != null)
						{
							drawClipped(graphics, data.images[t].getImage(), rect.x, rect.y, rect.width,
									rect.height, n, x2, y2);
						}
					}
					catch (Exception e)
					{
						System.out.println(getText() + "=" + debugId + "--" + e);
					}
				}

				// The three flags draw the pose's boxes of type 0, 1 and 2 over the frame.
				if (showFront)
				{
					pose.draw(graphics, x, y, 0);
				}

				if (showBack)
				{
					pose.draw(graphics, x, y, 1);
				}

				if (showOverlay)
				{
					pose.draw(graphics, x, y, 2);
				}
			}

			if (running)
			{
				atEnd = false;

				// The frame advances once holdCounter reaches its hold plus holdOffset. Since the
				// counter restarts at 0 and is then incremented in the same paint, a hold of 3
				// keeps later frames for 3 paints, and a hold of 0 advances every paint.
				if (holdCounter >= frameGroup.getLayer(frameIndex) + holdOffset)
				{
					holdCounter = 0;

					// On reaching the end frame the index jumps to start - 1, so the increment
					// below lands on start. Example: with [2, 5, 3], frames 2 to 5 play three
					// times, after which the range is cleared.
					if ((loopRange[2] > 0) && (loopRange[1] >= 0))
					{
						if (frameIndex == loopRange[1])
						{
							if (loopRange[0] < 0)
							{
								loopRange[0] = 0;
							}
							frameIndex = loopRange[0] - 1;
							loopRange[2]--;

							if (loopRange[2] < 2)
							{
								loopRange[0] = -1;
								loopRange[1] = -1;
							}
						}
					}

					// atEnd is true only for the paint that steps past the last frame; the next
					// running paint clears it.
					if (frameIndex == maxFrame)
					{
						atEnd = true;
					}

					frameIndex++;
				}

				holdCounter++;
			}

			// Pause ticks are counted only on paints that draw a frame; when they run out, running
			// is restored.
			if (pausing)
			{
				pauseTicks--;
				if (pauseTicks == 0)
				{
					running = true;
					pausing = false;
				}
			}
		}

		if (cooldown > 0)
		{
			cooldown--;
		}

		if (animTimer > 0)
		{
			animTimer--;
			// Blinking makes the sprite visible only when the timer is a multiple of frameDelay.
			// super.a is used because the setVisible override clears the timer. setFrameDelay(4, 3)
			// gives 12 paints, visible at 9, 6, 3 and 0.
			if (animTimer % frameDelay == 0)
				super.setVisibility(true);
			else
				super.setVisibility(false);
			if (animTimer <= 0)
				setVisible(true);
		}
	}

	public final void paintAt(Graphics graphics, Point position)
	{
		paint(graphics, position.x, position.y);
	}

	/**
	 * Also cancels any blinking, since setFrameDelay(0, 0) zeroes the timer.
	 */
	public final void setVisible(boolean visible)
	{
		super.setVisibility(visible);
		setFrameDelay(0, 0);
	}

	/**
	 * Arrays shorter than 2 are ignored.
	 */
	public void setOffset(int[] offset)
	{
		if ((offset != null) && (offset.length >= 2))
		{
			this.offsetX = offset[0];
			offsetY = offset[1];
		}
	}

	/**
	 * Selects a group in the current sequence, not a sequence. The flip takes effect on the next
	 * paint.
	 */
	public final void setReverse(int actionIndex, boolean flip)
	{
		setActionSafe(actionIndex);
		reverseFlag = flip;
	}

	public final void paintCentered(Graphics graphics)
	{
		paint(graphics, screenWidth / 2, screenHeight / 2);
		// Painting uses the given point; position only follows afterwards, for collision and
		// bounds.
		setPosition(screenWidth / 2, screenHeight / 2);
	}

	public final void setShowBack(boolean showBack)
	{
		this.showBack = showBack;
	}

	/**
	 * Keeps the position point and the positionX and positionY fields in step; shiftBy moves only
	 * the point.
	 */
	public final void setPosition(int x, int y)
	{
		position.setLocation(x, y);
		this.positionX = x;
		this.positionY = y;
	}

	public final void loadSprite(String string)
	{
		data = loadData(string, null, 1);
	}

	public final void setPosition(Point point)
	{
		if (point != null)
		{
			setPosition(point.x, point.y);
		}
	}

	public final void setShowFront(boolean showFront)
	{
		this.showFront = showFront;
	}

	public final boolean collidesWith(Sprite other)
	{
		boolean collides = false;

		// The check is one-directional: this sprite's attack box against the other's body box,
		// each placed at its own position. Both poses must be set.
		if ((other != null) && other.pose != null && pose != null && pose.hasAttack)
		{
			Rectangle _spThis = pose.attackBox.copy();
			_spThis.translate(this.position);
			Rectangle _spOther = other.pose.bodyBox.copy();
			_spOther.translate(other.position);
			collides = _spThis.intersects(_spOther);
		}
		return collides;
	}

	/**
	 * Selects sequence action, then forces group frame within it.
	 */
	public final void setActionAndFrame(int action, int frame)
	{
		this.setActionIndex(action);

		setAction(frame, true);
	}

	public final void setTouchable(boolean touchable)
	{
		this.touchable = touchable;
	}

	/**
	 * Needs exactly two entries, read as action and group; any other length is ignored.
	 */
	public final void setPositionFromArray(int[] position)
	{
		if (position.length == 2)
		{
			this.setActionAndFrame(position[0], position[1]);
		}
	}

	public final void shiftBy(int dx, int dy)
	{
		position.translate(dx, dy);
	}

	public final void setAutoLoop(boolean autoLoop)
	{
		this.autoLoop = autoLoop;
	}

	/**
	 * Stores the caller's array itself, and paint changes it in place while looping.
	 */
	public final void setLoopRange(int[] range)
	{
		if ((range != null) && (range.length == 3))
		{
			loopRange = range;
		}
	}

	/**
	 * Example: count 4 and delay 3 give a 12-paint blink. With a delay of 0 the timer is 0, so no
	 * blink starts.
	 */
	public final void setFrameDelay(int count, int delay)
	{
		frameDelay = (byte) delay;
		animTimer = frameDelay * count;
	}

	public final HitBoxSet getPose(int index)
	{
		return data.buildPose(index, 0);
	}

	/**
	 * Does nothing without data or when index equals the current action. Otherwise it clamps the
	 * index, clears the loop range and loads the sequence. It then forces the current group back
	 * in, so an unset group of -1 becomes 0, and resets the pose to pose 0.
	 */
	public final void setActionIndex(int index)
	{
		if ((data != null) && ((data.sequences != null) && (actionId != index)))
		{
			if (index > data.sequences.length - 1)
			{
				index = data.sequences.length - 1;
			}

			actionId = (index < 0) ? 0 : index;
			int[] range = { -1, -1, -1 };
			setLoopRange(range);
			sequence = data.getSequence(actionId);
			setAction(groupIndex, true);
			pose = data.poses[0];
		}
	}

	/**
	 * Not forced, so selecting the current group again does nothing.
	 */
	public final void setActionSafe(int action)
	{
		if (isLoaded())
		{
			setAction(action, false);
		}
	}

	/**
	 * An out-of-range frame becomes 0; atEnd is cleared only when the result is 0.
	 */
	public final void setFrame(int frame)
	{
		frameIndex = frame;
		if ((frameIndex > getFrameCount() - 1) || (frameIndex < 0))
		{
			frameIndex = 0;
		}

		if (frameIndex == 0)
		{
			atEnd = false;
		}
	}

	/**
	 * Ignored while a pause is already counting or when ticks is not positive.
	 */
	public final void pauseFor(int ticks)
	{
		if ((ticks > 0) && (pauseTicks == 0))
		{
			pausing = true;
			running = false;
			pauseTicks = (short) ticks;
		}
	}

	public final void setMargin(int margin)
	{
		this.margin = margin;
	}

	/**
	 * Modes 0 to 3 map to blend values 0, 2, 3 and 1, e.g. mode 1 gives 2; higher modes leave
	 * blend unchanged.
	 */
	public final void setBlend(int mode)
	{
		final int[] flags =
		{ 0, 2, 3, 1 };

		if (mode < flags.length)
		{
			blend = flags[mode];
		}
	}

	public final FrameSequence getSequence()
	{
		return data.getSequence(actionId);
	}

	public final FrameGroup getFrameGroup()
	{
		return frameGroup;
	}

	public final int getActionNumber()
	{
		return actionId;
	}

	/**
	 * Returns the group index within the sequence, not actionId.
	 */
	public final byte getActionId()
	{
		return groupIndex;
	}

	public final int getFrameCount()
	{
		return (frameGroup != null) ? frameGroup.values.length : 0;
	}

	public final int getFrameIndex()
	{
		return frameIndex;
	}

	@Override
	public String toString()
	{
		return getText() + spriteName + ":" + position + ":" + isInView() + ":" + isLoaded();
	}

	public final Point getPositionCopy()
	{
		return new Point(position.x, position.y);
	}

	/**
	 * Returns false when data is null, because the access throws and the exception is swallowed.
	 */
	public final boolean isLoaded()
	{
		boolean loaded = false;

		try
		{
			loaded = data.loaded;
		}
		catch (Exception e)
		{
		}

		return loaded;
	}

	public final Point getPosition()
	{
		return position;
	}

	public final int getX()
	{
		return position.x;
	}

	public final int getY()
	{
		return position.y;
	}

	/**
	 * Body box of the current pose moved to position; a pose must already be set.
	 */
	public final Rectangle getBounds()
	{
		Rectangle bbox = pose.bodyBox.copy();
		bbox.translate(position);
		return bbox;
	}

}

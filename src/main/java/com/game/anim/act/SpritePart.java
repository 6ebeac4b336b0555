/*
 * A drawable piece of a frame: one ActFile image, a source rect taken from a sequence keyframe,
 * and a destination rect plus angle held in a PartTransform. load reads the fields and builds the
 * transform, and draw renders it at an offset. copy and copyFrom together build the mirrored part
 * that HitboxSet.copy needs. HitboxSet.load also creates ActionPart and EffectPart instances in
 * its place.
 */
package com.game.anim.act;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.b.PartTransform;
import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;

public class SpritePart
{
    private String label;
    protected ActFile owner;
    private boolean visible;
    private int loadVersion;
    /**
     * The keyframe index within sequence imageIndex, used to pick the source rect.
     */
    private int offsetX;
    private int layer;
    /**
     * The destination rect as read from the file; buildMatrix reads the transform's destination
     * instead.
     */
    private Rectangle matrix;
    protected int imageIndex;
    private double angle;
    private PartTransform transform;

    public SpritePart(ActFile owner)
    {
        this.label = "";
        this.visible = true;
        this.loadVersion = 0;
        this.offsetX = 0;
        this.imageIndex = 0;
        this.angle = 0.0;
        this.matrix = new Rectangle();
        this.transform = new PartTransform();
        this.owner = owner;
    }

    /**
     * The transform's getDestination() rect is shifted by the owner sprite's getLocation(). For load version 2 and above
     * it is also shifted back by half its c and d, so c 40 and d 20 move it by -20 and -10.
     */
    public final Rectangle buildMatrix()
    {
        Rectangle rect = this.transform.getDestination().copy();
        rect.translate(this.owner.getOwner().getLocation());
        if (this.loadVersion > 1)
        {
            rect.translate(-rect.width / 2, -rect.height / 2);
        }
        return rect;
    }

    // Mirrors the source part horizontally.
    final void copyFrom(SpritePart source) {
        // Mirrors the angle, so 30 becomes 330, and negates the width while keeping the height. x
        // comes from this part's own matrix, so copy() must set matrix first.
        this.setAngle(360.0D - source.getAngle());
        Rectangle mirror = source.getMatrix().copy();
        mirror.setSize(-mirror.width, mirror.height);
        mirror.x = -this.matrix.x;
        this.transform.setDestination(mirror);
        this.transform.setAngle(this.angle);
    }

    public void load(DataInputStream dataInput, int version) throws IOException
    {
        Point point = new Point();
        // version is the part id from HitboxSet.load. Below 3 the angle is stored as an int, and
        // from 3 onward as a double.
        setLoadVersion(version);
        setLabel(dataInput.readUTF());
        getMatrix().readInts(dataInput);
        point.x = dataInput.readInt();
        point.y = dataInput.readInt();
        if (version < 3)
        {
            setAngle(dataInput.readInt());
        }
        else
        {
            setAngle(dataInput.readDouble());
        }

        setOffsetX(dataInput.readInt());
        setImageIndex(dataInput.readInt());
        setLayer(dataInput.readInt());
        // This flag is read only to advance the stream.
        dataInput.readBoolean();
        // The owner sprite's current name is captured at load time.
        this.transform.setName(owner.getOwner().getCurrentName());
        this.transform.setLayer(getLayer());
        this.transform.setAngle(this.angle);
        // Needs the sequences already loaded, which ActFile.parse guarantees by reading them
        // before the hitbox sets.
        Rectangle srcRect = owner.getFrameRect(this.imageIndex, this.offsetX);
        this.transform.setSource(srcRect);
        this.transform.setDestination(this.matrix);
        if (version > 1)
        {
             // The same versions that buildMatrix centres also get setAnchor(2).
             this.transform.setAnchor(2);

        }
    }

    public void draw(Graphics graphics, Point offset)
    {
        // Invisible parts draw nothing. imageIndex indexes owner.images without a bounds check.
        if (visible)
        {
            Point position = offset.copy();
            graphics.drawPart(owner.images[imageIndex], this.transform, position);
        }
    }

    public final Point getPosition()
    {
        return this.buildMatrix().getLocation();
    }

    private int getLayer()
    {
        return this.layer;
    }

    private double getAngle() {
        return this.angle;
    }

    private Rectangle getMatrix()
    {
        return this.matrix;
    }

    private void setLabel(String label)
    {
        this.label = label;
    }

    private void setImageIndex(int imageIdx)
    {
        this.imageIndex = imageIdx;
    }

    private void setOffsetX(int offsetX)
    {
        this.offsetX = offsetX;
    }

    private void setLayer(int layer)
    {
        this.layer = layer;
    }

    private void setAngle(double angle)
    {
        this.angle = angle;
    }

    private void setAngle(int angle) {
        this.angle = angle;
    }

    private void setLoadVersion(int loadVer)
    {
        this.loadVersion = loadVer;
    }

    public final SpritePart copy()
    {
        // Copies placement and transform rects but not the label or loadVersion. loadVersion
        // therefore stays 0, and buildMatrix does not centre a copy.
        SpritePart part = new SpritePart(this.owner);
        part.setOffsetX(this.offsetX);
        part.setImageIndex(this.imageIndex);
        part.setAngle(this.angle);
        part.setLayer(this.layer);
        part.matrix = this.matrix.copy();

        part.transform.setLayer(part.getLayer());
        part.transform.setAngle(part.angle);

        part.transform.setSource(this.transform.getSource());
        part.transform.setDestination(this.transform.getDestination());

        return part;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    @Override
    public String toString()
    {
        return "角度" + this.angle + " " + this.matrix;
    }
}

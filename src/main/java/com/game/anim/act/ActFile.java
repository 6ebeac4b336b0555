/*
 * Loads one .act3 animation file into memory and serves its sequences, images, hitbox sets and
 * clip groups by index. readFile opens the asset and passes a DataInputStream to parse. parse
 * reads fixed sections in order: sequences, each giving an image that is either embedded or loaded
 * through the owner AnimSprite, then hitbox sets, then clip groups, then tags and extra data for
 * newer versions. The loaded flag becomes true only when parse reaches its end, and any exception
 * leaves it false. AnimPlayer, HitboxSet and SpritePart then read these arrays through the index
 * getters.
 */
package com.game.anim.act;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import com.game.anim.extra.ExtraData;
import com.game.anim.extra.SpriteSource;
import javax.microedition.b.Image;
import javax.microedition.b.Rectangle;
import javax.microedition.midlet.MIDlet;

/**
 * Implements SpriteSource so parts can fetch images and keyframe source rects by index.
 */
public final class ActFile implements SpriteSource
{
    private ExtraData extras;
    /**
     * Holds one image per sequence, indexed the same way as sequences; it is public because
     * SpritePart.draw reads it directly.
     */
    public Image[] images;
    private Sequence[] sequences;
    private HitboxSet[] hitboxSets;
    private ClipGroup[] clipGroups;
    private AnimSprite owner;
    private String fileName;
    private boolean loaded;
    private int drawScale;
    TagList tags;
    /**
     * Starts as an empty rectangle. parse replaces it with the first hitbox set's body rect and
     * then, for version 32 and above, with the extras rect when that rect has a positive size.
     */
    private Rectangle baseRect = new Rectangle();

    {
        this.tags = null;
    }

    private ActFile(String actFile, int scale, AnimSprite parent)
    {
        // The owner must be set before readFile, because parse calls owner.loadImage for sequences
        // that have no embedded image.
        this.owner = parent;
        try
        {
            this.fileName = actFile;
            this.readFile(actFile, scale);
        }
        catch (Exception ex)
        {
            this.loaded = false;
            return;
        }
    }

    static ActFile create(String actFile, int scale, AnimSprite parent)
    {
        return new ActFile(actFile, scale, parent);
    }

    private final void parse(DataInputStream dataInput, javax.microedition.a.ResourcePack resPack, int scale)
    {
        try
        {
            // The version gates the trailing tags section (31 and above) and the extra data
            // section (32 and above).
            int version = dataInput.readInt();
            // Bare reads only advance the stream, so their order must match the file layout
            // exactly.
            dataInput.readInt();
            int sequenceCount = dataInput.readInt();
            this.sequences = new Sequence[sequenceCount];

            // On a new instance images is null, so it is sized here to the sequence count.
            if (this.images == null)
            {
                this.images = new Image[sequenceCount];
            }

            for (int i = 0; i < sequenceCount; ++i)
            {
                // A slot that already holds an image skips its sequence entirely. On a new
                // instance every slot is null, so every sequence is read.
                if (this.images != null && this.images[i] != null)
                {
                    continue;
                }

                this.sequences[i] = new Sequence();
                this.sequences[i].load(dataInput);

                // An embedded model image takes priority; otherwise the image is loaded by the
                // sequence name through the owner's image cache, with no resource pack.
                this.images[i] = this.sequences[i].getModel();
                if (this.images[i] == null)
                {
                    this.images[i] = this.owner.loadImage("/" + this.sequences[i].getName(), (javax.microedition.a.ResourcePack)null, scale);
                }
            }

            int hitboxCount = dataInput.readInt();
            this.hitboxSets = new HitboxSet[hitboxCount];

            for (int i = 0; i < hitboxCount; ++i)
            {
                this.hitboxSets[i] = new HitboxSet(this);
                this.hitboxSets[i].load(dataInput);
            }

            // With zero hitbox sets, baseRect stays the empty rectangle.
            if (this.hitboxSets.length > 0)
            {
                this.baseRect = this.hitboxSets[0].getBodyRect();
            }

            dataInput.readInt();
            dataInput.readInt();
            String type = dataInput.readUTF();
            int groupCount = dataInput.readInt();
            this.clipGroups = new ClipGroup[groupCount];

            for (int i = 0; i < groupCount; ++i)
            {
                this.clipGroups[i] = new ClipGroup(dataInput, this);
            }

            if (version > 30)
            {
                boolean hasTags = dataInput.readBoolean();
                if (hasTags)
                {
                    String tagStr = dataInput.readUTF();
                    // Tags arrive as one comma-separated string, so "a,b" gives two tags.
                    String[] tagArray = tagStr.split(",");
                    this.tags = new TagList(tagArray);
                }
            }

            if (version > 31)
            {
                this.extras = new ExtraData();
                this.extras.load(dataInput, this);
                Rectangle rect = this.extras.getRect();
                // A null extras rect, or one with zero or negative width or height, keeps the
                // earlier baseRect.
                if (rect != null && rect.width > 0 && rect.height > 0)
                {
                    this.baseRect = rect;
                }
            }

            dataInput.close();
            // This is the only place loaded becomes true, after every section has been read
            // without an exception.
            this.loaded = true;
        }
        catch (Exception ex)
        {
            this.loaded = false;
            ex.printStackTrace();
            // Logs the file name so that a malformed file can be identified.
            javax.microedition.a.Logger.log(" ACT3 ", this.fileName + "【有问题】");
            return;
        }
    }

    private final void readFile(String actFile, int scale)
    {
        try
        {
            InputStream inputStream = MIDlet.openAsset(actFile);
            if (inputStream != null)
            {
                // When available() reports fewer than 5 bytes, the stream is drained one byte at a
                // time and each byte is added to that count. The asset is then opened again and
                // read fully into a buffer of that size.
                int available = inputStream.available();
                if (available < 5)
                {
                    // 循环读取到-1，注意这里读取的都是单个byte
                    while (inputStream.read() != -1)
                    {
                        ++available;
                    }
                    byte[] buffer = new byte[available];
                    inputStream.close();

                    DataInputStream reopened = new DataInputStream(MIDlet.openAsset(actFile));
                    reopened.readFully(buffer);
                    reopened.close();
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
                    DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                    this.parse(dataInputStream, null, scale);
                    dataInputStream.close();
                }
                else
                {
                    // Otherwise the opened stream is parsed directly without buffering.
                    DataInputStream dataInputStream = new DataInputStream(inputStream);
                    this.parse(dataInputStream, null, scale);
                    dataInputStream.close();
                }
            }
        }
        catch (Exception ex)
        {
            this.loaded = false;
            return;
        }

    }

    public final Rectangle getBaseRect()
    {
        // Returns a copy, so callers can move or resize it without changing the stored baseRect.
        return this.baseRect.copy();
    }

    @Override
    public final Rectangle getFrameRect(int seqNum, int offsetIdx)
    {
        // seqNum selects the sequence and offsetIdx selects that sequence's keyframe; neither
        // index is bounds-checked.
        return this.sequences[seqNum].getKeyframeRect(offsetIdx);
    }

    public final void setDrawScale(int scale)
    {
        // Only stored here; none of the code shown reads it back.
        this.drawScale = scale;
    }

    public final int getClipGroupCount()
    {
        return this.clipGroups.length;
    }

    public final ClipGroup getClipGroup(int index)
    {
        try
        {
            // An out-of-range index, or a null array after a failed load, prints the file name and
            // returns null. AnimPlayer.setGroupIndex uses this null for index 0 to detect an
            // unloaded file.
            return this.clipGroups[index];
        }
        catch (Exception ex)
        {
            System.out.println(this.fileName + ":的数据为空");
            return null;

        }
    }

    public final AnimSprite getOwner()
    {
        return this.owner;
    }

    public final HitboxSet getHitboxSet(int index)
    {
        return this.hitboxSets[index];
    }

    public final ExtraData getExtras()
    {
        return this.extras;
    }

    @Override
    public final Image getImage(int index)
    {
        // An index past the end returns null instead of throwing, but a negative index still
        // throws.
        return index < this.images.length ? this.images[index] : null;
    }

    public final boolean isLoaded()
    {
        return this.loaded;
    }
}

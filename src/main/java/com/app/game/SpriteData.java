/*
 * Loads one sprite's binary animation file, from a resource pack when the pack contains the path,
 * else from the "/res" assets, into images, frame sequences, per-image region rectangles and
 * poses. The file is read in a fixed order: version byte, image count, image names, sequences,
 * rectangle tables, then poses. Every failure is caught, and loaded is set true only after the
 * whole read completes. Callers such as Sprite check loaded before caching or using the data.
 */
package com.app.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.a.ResourcePack;
import javax.microedition.b.Rectangle;
import javax.microedition.midlet.MIDlet;

public final class SpriteData
{
	/**
	 * Indexed by pose number, i.e. the hundreds of a frame value.
	 */
	public HitBoxSet[] poses;
	public FrameSequence[] sequences;
	/**
	 * Indexed first by image and then by region within that image.
	 */
	public Rectangle[][] frameRects;
	CachedImage[] images;
	/**
	 * The constructor writes the resource path onto this sprite before reading.
	 */
	final Sprite owner;
	public boolean loaded;

	public SpriteData(Sprite sprite, String resourcePath, ResourcePack pack, int cacheMode)
	{
		this.owner = sprite;

		try
		{
			this.owner.resourcePath = resourcePath;
			// Without a pack, or when the pack lacks the path, the file is read from assets.
			boolean usePack = (pack != null) && pack.contains(this.owner.resourcePath);
			if (usePack)
			{
				byte[] buffer = pack.getBytes(this.owner.resourcePath);
				ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
				DataInputStream stream = new DataInputStream(byteStream);
				readData(stream, pack, cacheMode);
				stream.close();
				byteStream.close();
			}
			else
			{
				readResource(resourcePath, cacheMode);
			}
		}
		catch (Exception exception)
		{
			loaded = false;
			if (Sprite.debug)
			{
				System.out.println(this.owner.resourcePath + "有问题");
				exception.printStackTrace();
			}
		}
	}

	/**
	 * An out-of-range index or missing array yields null instead of throwing.
	 */
	final FrameSequence getSequence(int sequenceIndex)
	{
		FrameSequence sequence = null;
		try
		{
			sequence = sequences[sequenceIndex];
		}
		catch (Exception exception)
		{
		}
		return sequence;
	}

	/**
	 * Builds pose frame transformed by blend; an out-of-range frame throws.
	 */
	HitBoxSet buildPose(int frame, int blend)
	{
		return poses[frame].transform(blend, frameRects);
	}

	private final void readData(DataInputStream stream, ResourcePack pack, int cacheMode)
	{
		String imageName;
		try
		{
			byte version = stream.readByte();
			byte imageCount = stream.readByte();

			// An existing images array and its non-null entries are kept, so a second read reuses
			// them.
			if (images == null)
			{
				images = new CachedImage[imageCount];
			}
			for (int i = 0; i < imageCount; i++)
			{
				imageName = stream.readUTF();
				if (images[i] == null)
				{
					// Names get a leading slash here, and loadImage prepends "/res" when falling
					// back to the classpath.
					images[i] = new CachedImage("/" + imageName,
							Sprite.loadImage("/" + imageName, pack, cacheMode));
				}

			}
			short sequenceCount = stream.readShort();
			sequences = new FrameSequence[sequenceCount];

			for (int i = 0; i < sequenceCount; i++)
			{
				sequences[i] = new FrameSequence(stream);
			}

			// There is one rectangle table per image, in the same order as the image names.
			short[] frameCounts = new short[imageCount];
			frameRects = new Rectangle[imageCount][];

			for (int i = 0; i < imageCount; i++)
			{
				frameCounts[i] = stream.readShort();
				frameRects[i] = new Rectangle[frameCounts[i]];

				for (int k = 0; k < frameCounts[i]; k++)
				{
					frameRects[i][k] = new Rectangle();
					frameRects[i][k].readShorts(stream);
				}
			}

			short k = stream.readShort();
			poses = new HitBoxSet[k];
			short i;

			for (i = 0; i < k; i++)
			{
				// Each pose is read as a short followed by its body, whose layout depends on the
				// version byte.
				short temp = stream.readShort();
				poses[i] = new HitBoxSet(temp, this);
				poses[i].load(stream, version);
			}

			// Set last, so a read that fails partway leaves loaded false.
			loaded = true;
		}
		catch (Exception exception)
		{
			loaded = false;
			if (Sprite.debug)
			{
				System.out.println(owner.resourcePath + "有问题");
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Reads the asset "/res" + path. A null stream leaves loaded false without any message.
	 */
	private final void readResource(String path, int cacheMode)
	{
		try
		{
			InputStream stream;
			stream = MIDlet.openAsset("/res" + path);
			if (stream != null)
			{
				int size = stream.available();
				// some platforms report no size, so count the bytes and read again
				if (size < 5)
				{
					while (stream.read() != -1)
						size++;
					// The first pass only counts bytes, so the asset is reopened and read fully
					// into the counted buffer.
					byte bytes[] = new byte[size];
					stream.close();
					stream = MIDlet.openAsset("/res" + path);
					new DataInputStream(stream).readFully(bytes);
					stream.close();
					ByteArrayInputStream baStream = new ByteArrayInputStream(bytes);
					DataInputStream dStream = new DataInputStream(baStream);
					readData(dStream, null, cacheMode);
					dStream.close();
				}
				else
				{
					DataInputStream dStream = new DataInputStream(stream);
					readData(dStream, null, cacheMode);
					dStream.close();
				}
			}
		}
		catch (Exception exception)
		{
			loaded = false;
			if (Sprite.debug)
			{
				System.out.println(owner.resourcePath + "有问题");
				exception.printStackTrace();
			}
		}
	}
}

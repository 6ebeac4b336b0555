package com.app.game;

import javax.microedition.b.m;

/**
 * An image kept under the name it was loaded by.
 */
final class CachedImage
{
	private final String name;
	private final m image;

	CachedImage(String name, m image)
	{
		this.name = name;
		this.image = image;
	}

	final String getName()
	{
		return name;
	}

	final m getImage()
	{
		return image;
	}
}

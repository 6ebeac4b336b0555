/*
 * Pairs an image with the name it was loaded under, so cached images can be matched by name;
 * neither can change after construction.
 */
package com.app.game;

import javax.microedition.b.Image;

/**
 * An image kept under the name it was loaded by.
 */
final class CachedImage
{
	private final String name;
	private final Image image;

	CachedImage(String name, Image image)
	{
		this.name = name;
		this.image = image;
	}

	final String getName()
	{
		return name;
	}

	final Image getImage()
	{
		return image;
	}
}

/*
 * Loads images from absolute resource paths; any failure to load becomes a logged null, so callers
 * only need a null check.
 */
package javax.microedition.a;

import javax.microedition.b.Image;

public final class ImageLoader {

	/**
	 * Adds a leading '/' if missing; returns null and logs when the image can't load, including
	 * for an empty name.
	 */
	public static Image load(String pathName) {
		Image image = null;
		try {
			if (pathName.charAt(0) != '/') {
				pathName = '/' + pathName;
			}
			image = Image.createImage(pathName);
		} catch (final Exception e) {
			Logger.log(" 图片 ", pathName + "【不存在】");
		}
		return image;
	}

	public static Image load(String fileName, String path) {
		// The two parts are joined with one '/', so load("a.png", "res") reads "/res/a.png".
		return load(path + "/" + fileName);
	}
}

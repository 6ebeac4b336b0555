/*
 * Serves images, raw bytes and text by key, either from a folder of assets or from one packed
 * asset. In packed mode the constructor reads the whole pack once: a 4-byte length header, then an
 * entry count and, for each entry, a UTF key, an int size and the bytes. Each entry is sorted by
 * extension into a decoded image, text records plus the full text, or raw bytes. In folder mode
 * nothing is read up front and each getter opens the asset for its key, while open turns a failed
 * packed load into null.
 */
package javax.microedition.a;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.b.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Resource pack: a path with "z1" after position 0 loads one packed file into memory, otherwise
 * entries are read from the folder on each call.
 */
public final class ResourcePack {
	private String path;

	/**
	 * Packed entries by key: an Image for .jpg and .png, a TextRecord array for .n and .s, and a
	 * byte array for anything else.
	 */
	private Hashtable entries;

	/**
	 * Whole text of each .n or .s entry after the first '^'; it stays empty in folder mode, so
	 * getText then always returns null.
	 */
	private Hashtable texts;

	private boolean loadFailed;

	/**
	 * Set only when the path does not select packed mode; every getter branches on it.
	 */
	private boolean folderMode;

	public ResourcePack(String path) {
		this.entries = new Hashtable();
		this.texts = new Hashtable();
		this.loadFailed = false;
		this.folderMode = false;

		// The "z1" test below runs on the path as given, before stripping, so "/z1.bin" loads as a
		// pack while "z1.bin" is folder mode.
		this.path = stripLeadingSlash(path);
		// indexOf > 0, so "z1" at position 0 selects folder mode.
		if (path.indexOf("z1") > 0) {
			InputStream in = null;
			try {
				in = MIDlet.openAsset("/" + this.path);

				byte[] wh = new byte[4];
				in.read(wh);
				// Big-endian length; the payload read is len / 10 bytes, so 1000 gives 100.
				int len = (wh[0] & 0xFF) << 24 | (wh[1] & 0xFF) << 16
						| (wh[2] & 0xFF) << 8 | (wh[3] & 0xFF);
				byte[] data = new byte[len / 10];
				in.read(data);
				in.close();
				in = null;
				ByteArrayInputStream bin = new ByteArrayInputStream(data);
				DataInputStream din = new DataInputStream(bin);
				// Truncated payload data throws inside this block and so marks the load failed.
				int count = din.readInt();
				for (int i = 0; i < count; i++) {
					String key = din.readUTF();
					int size = din.readInt();
					byte[] resData = new byte[size];
					din.readFully(resData);

					// Only the extension test ignores case; the entry is stored under the key
					// exactly as read, and lookups match it case-sensitively.
					String lowerCaseKey = key.toLowerCase();
					// Text entries drop everything up to the first '^'; the rest is split into
					// records in entries and kept whole in texts.
					if ((lowerCaseKey.endsWith(".n"))
							|| (lowerCaseKey.endsWith(".s"))) {
						String encodeString = decodeUtf8(resData,
								resData.length);
						// When the text has no '^', indexOf gives -1 and the whole text is kept.
						encodeString = encodeString.substring(encodeString
								.indexOf("^") + 1);
						putRecords(key, encodeString);
						this.texts.put(key, encodeString);
					} else if ((lowerCaseKey.endsWith(".jpg"))
							|| (lowerCaseKey.endsWith(".png"))) {
						Image img = Image.createImage(resData,
								resData.length);
						this.entries.put(key, img);
					} else {
						this.entries.put(key, resData);
					}
				}
				din.close();

				data = null;
				System.gc();

			} catch (Exception e) {
				// loadFailed marks a failed load, and the factory open(String) then returns null.
				this.loadFailed = true;
				Log.e("文件", this.path + "--<<未发现");
			}
		} else {
			this.folderMode = true;
		}
	}

	/**
	 * Decodes 1- to 3-byte UTF-8; the buffer is twice count, and the result starts at chars[1].
	 */
	private static String decodeUtf8(byte[] utf8_bytes, int count) {
		// store decoded chars
		char[] chars = new char[count * 2];
		// loop vars
		int byteIndex = 0;
		int charIndex = 0;
		int ch;
		while (byteIndex < count) {
			try {
				// A lead byte with bit 0x80 set starts a sequence: with 0x20 also set it is read
				// as three bytes using its low four bits, otherwise as two bytes using its low
				// five. Example: C3 A9 gives (0x03 << 6) + 0x29 = 0xE9.
				if ((utf8_bytes[byteIndex] & 0x80) != 0) {
					// multibyte
					if ((utf8_bytes[byteIndex] & 0x20) != 0) {
						// 2+ more bytes
						ch = (utf8_bytes[byteIndex] & 0xf) << 12;
						ch += (utf8_bytes[byteIndex + 1] & 0x3f) << 6;
						ch += (utf8_bytes[byteIndex + 2] & 0x3f);
						byteIndex += 3;
					} else {
						// 1 more byte
						ch = (utf8_bytes[byteIndex] & 0x1f) << 6;
						ch += (utf8_bytes[byteIndex + 1] & 0x3f);
						byteIndex += 2;
					}
				} else {
					// single byte
					ch = utf8_bytes[byteIndex];
					byteIndex += 1;
				}
				chars[charIndex++] = (char) ch;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} // build String from char array.
		return charIndex > 0 ? new String(chars, 1, charIndex - 1) : "";
	}

	/**
	 * Returns null when a packed load failed.
	 */
	public static ResourcePack open(String path) {
		ResourcePack pack = new ResourcePack(path);
		// Only a failed packed load yields null; a pack in folder mode is always returned.
		return pack.loadFailed ? null : pack;
	}

	private void putRecords(String key, String value) {
		Vector ves = new Vector();

		// The trailing '^' makes the last record emit too; blank records are skipped below.
		value = value + '^';

		int n = 0;
		int m = 0;
		int i;
		// Because value ends in '^', indexOf always finds one inside the loop. Setting i to n,
		// plus the loop's i++, resumes the search just past each separator, and m marks where the
		// next record starts.
		for (i = 0; i < value.length(); i++) {
			n = value.indexOf('^', i);
			i = n;
			if (value.charAt(n) == '^') {
				String w = value.substring(m, n);
				ves.addElement(w);
				m = value.charAt(n) == '^' ? n + 1 : n;
			}
		}

		String[] ss = new String[ves.size()];
		for (int k = 0; k < ss.length; k++) {
			if (k < ss.length) {
				ss[k] = (String) ves.elementAt(k);
			}
		}

		Vector vector = new Vector();
		for (int j = 0; j < ss.length; j++) {
			String as = ss[j];
			// Records are trimmed and blank ones are dropped, so "a^ ^b" gives the records "a" and
			// "b".
			if (as.trim().length() > 0) {
				vector.add(new javax.microedition.b.a.a.TextRecord(as.trim()));
			}
		}
		javax.microedition.b.a.a.TextRecord[] bs = (javax.microedition.b.a.a.TextRecord[]) vector
				.toArray(new javax.microedition.b.a.a.TextRecord[vector.size()]);
		this.entries.put(key, bs);
	}

	/**
	 * Stored keys and lookups both drop one leading '/'; path must be non-empty.
	 */
	private static String stripLeadingSlash(String path) {
		return path.charAt(0) == '/' ? path.substring(1) : path;
	}

	public final String getPath() {
		return this.path;
	}

	/**
	 * In folder mode key is appended directly to the pack path; in packed mode this is null when
	 * the key is missing.
	 */
	public final Image getImage(String key) {
		if (this.folderMode) {
			// No separator is added here, so key needs its own leading '/' to form a path like
			// "res/a.png"; a missing file comes back null through ImageLoader.
			return ImageLoader.load(this.path + key);
		} else {
			// The cast needs the key to name an image entry, because text and byte entries are
			// stored as other types.
			return (Image) this.entries.get(stripLeadingSlash(key));
		}
	}

	public final String getText(String key) {
		String str = null;
		try {
			str = (String) this.texts.get(stripLeadingSlash(key));
		} catch (final Exception e) {
		}
		return str;
	}

	public final byte[] getBytes(String key) {
		if (this.folderMode) {
			try {
				// Unlike getImage, this path gets a leading '/' added before the asset is opened.
				String pathName = "/" + this.path + key;
				InputStream is = MIDlet.openAsset(pathName);
				byte d[] = new byte[is.available()];
				is.read(d);
				is.close();
				return d;
			} catch (IOException e) {
				Log.e("文件夹", this.path + "未发现" + key);
			}
		}
		// A folder read error falls through to the map, which is empty in folder mode, so null is
		// returned.
		return (byte[]) this.entries.get(stripLeadingSlash(key));
	}

	public final boolean contains(String key) {
		if (this.folderMode) {
			return MIDlet.assetExists(this.path, key);
		} else {
			// In packed mode a miss also prints the pack path and the key to standard output.
			boolean b = this.entries.containsKey(stripLeadingSlash(key));
			if (!b) {
				System.out.println(this.path + "没有文件:" + key);
			}
			return b;
		}
	}
}

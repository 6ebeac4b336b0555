/*
 * Unpacks a bundled asset with a sliding-window decoder, reads one UTF string from the result and
 * splits it on '^' into a static field array. a() must run first; b(), c() and d() index that
 * array directly.
 */
package javax.microedition.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class a {

	private static String[] a;

	/**
	 * Each piece ends at a '^', so "A^B^C^" gives {A, B, C} and any text after the last '^' is
	 * dropped. A null asset text leaves the array null.
	 */
	public static void a() {
		String value = a("/sy.sy");
		System.out.println(value + "");
		System.out.println("----------------------------------------------------------------");
		Vector v = new Vector();
		String result[] = null;
		if (value != null) {
			for (int i = 0, j = 0; j < value.length(); j++)
				if (value.charAt(j) == '^') {
					i = ((i == 0) ? 0 : i + 1);
					v.addElement((String) new String(value.substring(i, j)));
					i = j;
				}
			result = new String[v.size()];
			for (int i = 0; i < v.size(); i++)
				result[i] = (String) v.elementAt(i);
		}
		a = result;
		Logger.log("错误", "信息:" + Arrays.toString(a));
	}

	/**
	 * Decodes in into out. Each flag byte supplies eight bits, low bit first: a set bit copies one
	 * literal byte, and a clear bit reads two bytes as a 12-bit window position and a 4-bit
	 * length. Returns the bytes written, or -1 if none.
	 */
	private static int a(ByteArrayInputStream in,
			ByteArrayOutputStream out) {
		final byte window[] = new byte[4113];

		int len = 0;
		int wtail = 0x0fee;
		int rhead = 0;
		int flags = 0;
		int length = 0;
		int count = 0;
		int doing = 0;

		while (true) {
			if ((doing == 2) && (len <= length)) {
				byte v = window[(rhead + len) & 0x0fff];

				window[wtail] = v;
				out.write(v);
				wtail = (wtail + 1) & 0x0fff;
				len++;
				count++;
				continue;
			}

			flags = (flags >>> 1);

			// The 0xff00 fill counts the eight bits left; once it shifts below bit 8, the next
			// flag byte is read.
			if ((flags & 0x0100) == 0) {
				int i = in.read();

				if (i == -1)
					break;

				flags = i | 0xff00;
			}

			if ((flags & 0x0001) == 1) {
				int i = in.read();

				if (i == -1)
					break;

				window[wtail] = (byte) i;
				wtail = (wtail + 1) & 0x0fff;
				out.write((byte) i);
				count++;
				doing = 1;
			} else {
				int i1 = in.read();

				if (i1 == -1)
					break;

				int i2 = in.read();

				if (i2 == -1)
					break;

				// Example: i1 0x34 and i2 0x5A give position 0x534 and length 12, and the copy
				// loop, running while len <= length, writes 13 bytes.
				rhead = i1 | ((i2 & 0x00f0) << 4);
				length = (i2 & 0x000f) + 2;
				len = 0;
				doing = 2;
			}
		}

		return (count == 0) ? -1 : count;
	}

	/**
	 * Reads the asset twice: once to count its bytes, then to fill an array of exactly that size.
	 * Any exception yields null.
	 */
	private static String a(String filePath) {
		String config = null;
		try {
			InputStream in = MIDlet.openAsset(filePath);
			int temp = 0;
			while (in.read() != -1) {
				temp++;
			}
			in.close();
			byte[] data = new byte[temp];
			in = MIDlet.openAsset(filePath);
			in.read(data);
			in.close();
			ByteArrayInputStream in1 = new ByteArrayInputStream(data);
			ByteArrayOutputStream tempInfo = new ByteArrayOutputStream();
			a(in1, tempInfo);
			in = new ByteArrayInputStream(tempInfo.toByteArray());
			tempInfo.close();
			in1.close();
			DataInputStream ds = new DataInputStream(in);
			byte t1 = ds.readByte();
			byte t2 = ds.readByte();
			config = ds.readUTF();
			ds.close();
			in.close();
		} catch (Exception e) {
			System.out.println("---无法读取示例科技配置文件");
		}
		return config;
	}

	public static String d() {
		// Throws if a() found fewer than five fields or none.
		return a[4];
	}

	public static String b() {
		return a[1];
	}

	public static String c() {
		return a[2];
	}
}

package javax.microedition.d;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;

/**
 * Record store kept as files in the app's private files dir: record n of store s is the file
 * "s.n", records counting from 1.
 */
public class b
{

	private final String a;

	private b(String name) {
		this.a = name;
	}

	/**
	 * Opens the store, which is created by its first record.
	 */
	public static b a(String name) {
		return new b(name);
	}

	private File d(int id) {
		return new File(MIDlet.getInstance().getFilesDir(), this.a + "." + id);
	}

	public int b() {
		int count = 0;
		while (d(count + 1).exists()) {
			count++;
		}
		return count;
	}

	public void a(byte[] data, int length) throws IOException {
		a(b() + 1, data, length);
	}

	/**
	 * Replaces record 1.
	 */
	public void b(byte[] data, int length) throws IOException {
		a(1, data, length);
	}

	private void a(int id, byte[] data, int length) throws IOException {
		FileOutputStream out = new FileOutputStream(d(id));
		try {
			out.write(data, 0, length);
		} finally {
			out.close();
		}
	}

	/**
	 * Every write is finished when it returns, so closing has nothing left to do.
	 */
	public void a() {
	}

	/**
	 * The record's bytes, or null when the store has no such record.
	 */
	public byte[] c(int id) {
		File file = d(id);
		if (!file.exists()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return data;
	}
}

/*
 * Record store on plain files: each record is its own file, the count is found by probing ids from
 * 1 until one is missing, and adding writes just past that count. Nothing stays open between
 * calls; each read or write opens and closes its file.
 */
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
public class RecordStore
{

	private final String name;

	private RecordStore(String name) {
		this.name = name;
	}

	/**
	 * Opens the store, which is created by its first record.
	 */
	public static RecordStore open(String name) {
		return new RecordStore(name);
	}

	private File recordFile(int id) {
		return new File(MIDlet.getInstance().getFilesDir(), this.name + "." + id);
	}

	public int getNumRecords() {
		int count = 0;
		// A gap ends the count: with files 1, 2 and 4 the count is 2, and addRecord writes record
		// 3.
		while (recordFile(count + 1).exists()) {
			count++;
		}
		return count;
	}

	public void addRecord(byte[] data, int length) throws IOException {
		writeRecord(getNumRecords() + 1, data, length);
	}

	/**
	 * Replaces record 1.
	 */
	public void setFirstRecord(byte[] data, int length) throws IOException {
		writeRecord(1, data, length);
	}

	private void writeRecord(int id, byte[] data, int length) throws IOException {
		// FileOutputStream truncates an existing file, so a rewrite replaces all of the old bytes.
		FileOutputStream out = new FileOutputStream(recordFile(id));
		try {
			out.write(data, 0, length);
		} finally {
			out.close();
		}
	}

	/**
	 * Every write is finished when it returns, so closing has nothing left to do.
	 */
	public void close() {
	}

	/**
	 * The record's bytes, or null when the store has no such record.
	 */
	public byte[] getRecord(int id) {
		File file = recordFile(id);
		if (!file.exists()) {
			return null;
		}
		// Sized from the file length, so the whole record is read in one readFully.
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A read error looks the same to the caller as a missing record.
			return null;
		}
		return data;
	}
}

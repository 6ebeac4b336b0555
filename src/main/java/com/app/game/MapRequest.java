/*
 * Opens a record store, copies record 1 out, closes the store, and then serves typed reads from
 * that in-memory copy through a DataInputStream.
 */
package com.app.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads back the record that StateWriter saved: record 1 of the named store. The constructor
 * throws when there is no such record.
 */
public final class MapRequest
{
	private DataInputStream in;

	public MapRequest(String fileName) throws Exception
	{
		javax.microedition.d.RecordStore file = javax.microedition.d.RecordStore.open(fileName);
		byte[] data = file.getRecord(1);
		// The store is closed before the null check, so it is released even when the constructor
		// throws.
		file.close();
		if (data == null)
		{
			throw new Exception(fileName + " has no record");
		}
		in = new DataInputStream(new ByteArrayInputStream(data));
	}

	/**
	 * Reads must follow the order and types the record was written in, because the stream has no
	 * field markers; reading past the end throws EOFException.
	 */
	public final int readInt() throws IOException {return in.readInt();}
	public final boolean readBoolean() throws IOException {return in.readBoolean();}
	public final short readShort() throws IOException {return in.readShort();}
	public final String readUTF() throws IOException {return in.readUTF();}

	public final void close()
	{
		try
		{
			// Closing a byte-array stream has no effect, so its IOException is ignored.
			in.close();
		}
		catch (IOException e)
		{
		}
	}
}

/*
 * Exercises RecordStore across a restart: an empty store, two appends, an overwrite of record 1,
 * and then a reopen under the same name after restart() to read the records back from disk.
 */
package game;

import javax.microedition.d.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The record store the saves rest on: records count from 1, add appends, setFirstRecord(..) replaces record 1, all kept on disk. */
public class RecordStoreTest extends GameTest {

	@Test
	public void recordsAreAddedReplacedAndKeptAcrossARestart() throws Exception {
		start();
		RecordStore store = RecordStore.open("t3_store");
		assertEquals(0, store.getNumRecords());
		assertNull(store.getRecord(1));
		store.addRecord(new byte[] {1, 2, 3}, 2);
		store.addRecord(new byte[] {4}, 1);
		// This replaces record 1's {1, 2, 3} rather than appending, so the count stays 2 and
		// record 3 stays absent.
		store.setFirstRecord(new byte[] {5, 6}, 2);
		store.close();
		assertEquals(2, store.getNumRecords());
		restart();
		store = RecordStore.open("t3_store");
		assertEquals(2, store.getNumRecords());
		assertArrayEquals(new byte[] {5, 6}, store.getRecord(1));
		assertArrayEquals(new byte[] {4}, store.getRecord(2));
		assertNull(store.getRecord(3));
	}
}

package game;

import javax.microedition.d.b;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The record store the saves rest on: records count from 1, add appends, b(..) replaces record 1, all kept on disk. */
public class RecordStoreTest extends GameTest {

	@Test
	public void recordsAreAddedReplacedAndKeptAcrossARestart() throws Exception {
		start();
		b store = b.a("t3_store");
		assertEquals(0, store.b());
		assertNull(store.c(1));
		store.a(new byte[] {1, 2, 3}, 2);
		store.a(new byte[] {4}, 1);
		store.b(new byte[] {5, 6}, 2);
		store.a();
		assertEquals(2, store.b());
		restart();
		store = b.a("t3_store");
		assertEquals(2, store.b());
		assertArrayEquals(new byte[] {5, 6}, store.c(1));
		assertArrayEquals(new byte[] {4}, store.c(2));
		assertNull(store.c(3));
	}
}

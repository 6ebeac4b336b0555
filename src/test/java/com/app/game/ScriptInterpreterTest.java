/*
 * Runs script lines through the game's root ScriptInterpreter and through a unit's child
 * interpreter, then checks the values they leave. run() joins the lines with '^', queues them and
 * calls reset() until isActive() reports the script finished. A 1 prefix lets the next line run
 * within the same call, while 0 stops after the line. The tests cover IF/ELSEIF/ELSE, REPEAT,
 * GOSUB, WAIT, unit fields, names that fall back to the root, LOAD from a pack, and saving and
 * loading variables.
 */
package com.app.game;

import com.fenravio.main.game.GameWorld;
import com.game.unit.Unit;

import game.GameTest;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Script text run end to end by the game's own root interpreter (built from the shipped init.s, with the real
 * ActionHandler as its stage) and by a unit's child interpreter.
 */
public class ScriptInterpreterTest extends GameTest {

	private ScriptInterpreter root;

	@Before
	public void startGame() {
		start();
		// The root interpreter only exists once start() has built the game, so it is fetched in
		// each test.
		root = GameBase.screen;
	}

	/** Queues the lines on the root and calls reset() until they are used up; returns the number of calls. */
	private int run(String... lines) {
		root.queueScript(String.join("^", lines), 0);
		int calls = 0;
		while (!root.isActive()) {
			// The loop stops at 199 calls, so a script that never ends fails instead of hanging.
			assertTrue("script never ends", ++calls < 200);
			root.reset();
		}
		return calls;
	}

	@Test
	public void controlFlowAndVariables() {
		// a is set to 7 and b copies it. Op 21 subtracts the sub-values, so n = 7-3-2 = 2; op 20
		// adds and op 22 multiplies. t is set with op 3, which makes it a temporary. k copies t's
		// 7, and REPEAT 3 adds 2 three times, giving 13.
		int calls = run("1-1:0,a,b,n,r,q,g,k,c", "1-2:0,s",
				"1-13:a,7,0", "1-13:b,a,0", "1-13:n,a;3;2,21", "1-13:s,hello,1", "1-13:t,a,3", "1-13:k,t,0",
				// IF taken: the ELSEIF (true as well) and the ELSE are skipped
				"1-9:a=7,1", "1-13:r,1,0", "1-10:a>0,1", "1-13:r,2,0", "1-11:0,1", "1-13:r,3,0", "1-12:",
				// nothing taken: the ELSE runs
				"1-9:a<0,1", "1-13:q,1,0", "1-10:a>100,1", "1-13:q,2,0", "1-11:0,1", "1-13:q,3,0", "1-12:",
				// the ELSEIF taken
				"1-9:a<0,1", "1-13:g,1,0", "1-10:b=a,1", "1-13:g,2,0", "1-11:0,1", "1-13:g,3,0", "1-12:",
				"1-18:3", "1-13:k,k;2,20", "1-12:",
				// GOSUB over the STOP into a subroutine whose END returns to the line after it
				"1-16:2", "1-13:b,b;10,20", "1-15:", "1-13:n,n;5,22", "1-12:");
		// Every line carries mode 1, so a single reset() ran the whole script.
		assertEquals("mode 1 lines run on at once", 1, calls);
		assertEquals(7, root.evaluate("a"));
		assertEquals(17, root.evaluate("b"));
		// n goes from 2 to 2*5 = 10 in the subroutine, and b goes from 7 to 7+10 = 17. Each ran
		// once: END returned to the b line and the STOP ended the script there, otherwise n would
		// have been multiplied again.
		assertEquals(10, root.evaluate("n"));
		assertEquals("hello", root.resolveBinding("s"));
		assertEquals(1, root.evaluate("r"));
		assertEquals(3, root.evaluate("q"));
		assertEquals(2, root.evaluate("g"));
		assertEquals(13, root.evaluate("k"));
		// t held 7 while the script ran but reads 0 once it has ended.
		assertEquals("temporaries go at the end", 0, root.evaluate("t"));
		run("0-18:0", "0-13:c,c;1,20", "0-12:");
		assertEquals("REPEAT 0 runs its body once", 1, root.evaluate("c"));
	}

	@Test
	public void waitHoldsTheNextLineForItsCount() {
		root.queueScript("1-1:0,a^0-13:a,1,0^0-5:3^0-13:a,2,0", 0);
		// The first call declares a and runs a=1; the 0 prefix then stops it.
		root.reset();
		assertEquals("mode 0 stops after its line", 1, root.evaluate("a"));
		// This call runs the WAIT 3 line itself.
		root.reset();
		for (int i = 0; i < 2; i++) {
			root.reset();
			assertEquals(1, root.evaluate("a"));
		}
		root.reset();
		assertEquals("the third call after WAIT 3 runs the next line", 2, root.evaluate("a"));
	}

	@Test
	public void unitScriptUsesFieldsPlatformStageRootAndLoad() {
		Unit unit = new Unit("gold1", 1);
		int[] counts = GameBase.renderer.itemCounts;
		int before = counts[1];
		// D and E lines act on the unit, and lines that start with a digit go to the ActionHandler
		// stage. "15:1,2" adds 2 to itemCounts[1].
		unit.startScript(String.join("^", "D6:30,40", "1-13:y,x,0", "E47:1", "15:1,2", "1-13:told2,x,0",
				"1-6:gold2.n,/memory.z1,1"));
		// x and y are unit fields 0 and 1 (init.s name table), D/E lines go to the unit, digit lines to the stage
		assertEquals(30, unit.getX());
		// y ends at 30 because the second line copies x into it.
		assertEquals(30, unit.getY());
		assertTrue(unit.stopped);
		assertEquals(before + 2, counts[1]);
		assertEquals("a name the unit lacks is the root's", 30, root.evaluate("told2"));
		// LOAD with temp set ran gold2.n from memory.z1 in the unit: value 250 (field 4), E32:1
		assertEquals(250, unit.delay);
		assertEquals(1, unit.coins);
		// a script started with its own package is read from that package
		unit.startScript("1-13:value,0,0");
		// "value" names the same field as delay, so setting it to 0 clears the 250 left by the
		// LOAD.
		assertEquals(0, unit.delay);
		ScriptInterpreter own = (ScriptInterpreter) unit.script;
		own.setLabel("slot", 0);
		// Started with a pack, the child reads gold2.n from that pack, so delay comes back to 250.
		own.startScript("gold2.n", GameWorld.memoryPack);
		while (!own.isActive()) {
			own.reset();
		}
		assertEquals(250, unit.delay);
	}

	@Test
	public void variablesSurviveSaveAndLoad() throws Exception {
		run("1-1:0,a,b", "1-13:a,42,0", "1-13:b,-7,0");
		StateWriter writer = new StateWriter("t3_vars");
		root.saveState(writer);
		writer.saveToFile();
		run("1-13:a,0,0", "1-13:b,0,0");
		// loaded while a script under way holds temporaries, which were not saved
		root.queueScript("0-1:1,t1,t2,t3^0-12:", 0);
		root.reset();
		root.loadState(new MapRequest("t3_vars"));
		assertEquals(42, root.evaluate("a"));
		assertEquals(-7, root.evaluate("b"));
		try {
			// MapRequest throws while being constructed when no record of that name was saved.
			new MapRequest("t3_none");
			fail("no record must throw");
		} catch (Exception expected) {
		}
	}
}

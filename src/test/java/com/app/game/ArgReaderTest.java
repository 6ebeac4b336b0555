/*
 * Checks ArgReader on its own, built with a null first argument so that every name reads as 0. It
 * covers splitting into arguments and sub-values, the defaults for numbers and booleans, the
 * comparisons behind isTrue, and the left fold done by calculate.
 */
package com.app.game;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The argument rules every script line rests on (script.md §1), without an interpreter: names read 0. */
public class ArgReaderTest {

	@Test
	public void splitsArgumentsOnCommaAndSubValuesOnSemicolonKeepingEmptyPieces() {
		// Commas give five arguments: "gold;2", "", "0; ", "x" and "y". Semicolons then split each
		// argument, and blank pieces stay as empty or space strings.
		ArgReader args = new ArgReader(null, "gold;2,,0; ,x,y");
		assertEquals(5, args.getArgCount());
		assertArrayEquals(new String[] {"gold", "2"}, args.getStrings(0));
		assertEquals("", args.getString(1));
		assertArrayEquals(new String[] {""}, args.getStrings(1));
		assertArrayEquals(new String[] {"0", " "}, args.getStrings(2));
		// The three-argument form pads up to the given length with the filler, so two real pieces
		// are followed by one "-".
		assertArrayEquals(new String[] {"gold", "2", "-"}, args.getStrings(0, 3, "-"));
		// getRest returns the text after the third comma, with its comma kept, rather than a
		// single argument.
		assertEquals("x,y", args.getRest());
		// An index past the end reads as empty rather than throwing.
		assertEquals("", args.getString(9));
		// Even a null line counts as one argument.
		assertEquals(1, new ArgReader(null).getArgCount());
		// the line splitter keeps empty pieces and drops text after the last separator
		assertArrayEquals(new String[] {"a", "", "b"}, ArgReader.split("a^^b^c", '^'));
	}

	@Test
	public void numbersTakeTheDefaultOnlyWhenBlankOrAbsent() {
		// The arguments are "4;-2", " 7 ", " ;", "x", "1" and "0", so index 8 is absent.
		ArgReader args = new ArgReader(null, "4;-2, 7 , ;,x,1,0");
		assertArrayEquals(new int[] {4, -2}, args.getInts(0));
		assertArrayEquals(new int[] {4, -2, 9}, args.getInts(0, 3, 9));
		assertEquals(7, args.getInt(1, 5));
		// Both sub-values of " ;" are blank, so each takes the default 5. Two entries come back
		// even though only one was asked for.
		assertArrayEquals(new int[] {5, 5}, args.getInts(2, 1, 5));
		// "x" is a name, and names read 0 without an interpreter, so the default 5 is not used.
		assertEquals(0, args.getInt(3, 5));
		assertEquals(-1, args.getInt(8, -1));
		assertArrayEquals(new int[] {3, 3}, args.getInts(8, 2, 3));
		assertTrue(args.getBoolean(4));
		assertFalse(args.getBoolean(5));
		assertFalse(args.getBoolean(8));
	}

	@Test
	public void conditionsCompareBothSidesAndKeepALeadingSign() {
		// "=" and "==" behave alike. A lone number holds when it is nonzero, so "-5" holds while
		// "0" and "" fail. "-1>-2" shows that a leading minus is read as a sign, not as an
		// operator.
		String[] holds = {"3>=3", "2<=3", "1!=2", "2==2", "2=2", "3>2", "-1<0", "-1>-2", "-5", "1"};
		String[] fails = {"2>=3", "4<=3", "2!=2", "1==2", "1=2", "2>3", "0<-1", "0", ""};
		for (String c : holds) {
			assertTrue(c, new ArgReader(null, c + ",4").isTrue());
		}
		for (String c : fails) {
			assertFalse(c, new ArgReader(null, c + ",4").isTrue());
		}
	}

	@Test
	public void arithmeticFoldsLeftAndDivisionByZeroGivesZero() {
		ArgReader args = new ArgReader(null);
		// Op 0 adds, 1 subtracts, 2 multiplies, 3 divides and 4 takes the remainder, folding left:
		// 10-3-2 gives 5. A zero divisor gives 0, and an unknown op such as 9 returns the first
		// value.
		assertEquals(6, args.calculate(0, "1;2;3"));
		assertEquals(5, args.calculate(1, "10;3;2"));
		assertEquals(-24, args.calculate(2, "2;3;-4"));
		assertEquals(3, args.calculate(3, "7;2"));
		assertEquals(0, args.calculate(3, "7;0"));
		assertEquals(1, args.calculate(4, "7;3"));
		assertEquals(0, args.calculate(4, "7;0"));
		assertEquals(4, args.calculate(9, "4;5"));
		// parseNumber trims spaces and returns -1 both for text that is not a number and for the
		// empty string.
		assertEquals(12, ArgReader.parseNumber(" 12 "));
		assertEquals(-198, ArgReader.parseNumber("-198"));
		assertEquals(-1, ArgReader.parseNumber("init"));
		assertEquals(-1, ArgReader.parseNumber(""));
	}
}

/*
 * Splits one script line's argument text into ',' arguments and ';' sub-values, and turns them
 * into strings, int arrays, single ints, booleans, conditions and arithmetic results. Every typed
 * getter goes through getString, which records the highest index read; getRest uses that mark to
 * return the unread tail. Numbers go through evaluate, which tries a literal first and otherwise
 * asks the owning ScriptInterpreter.
 */
package com.app.game;

import java.util.Vector;

/**
 * The arguments of one script line. Arguments are separated by ',' and the sub-values inside one
 * argument by ';'. Empty pieces are kept, an argument past the end reads as "", and numbers are
 * parsed after trim(). Names are looked up through the owner, which may be null.
 */
public final class ArgReader
{
	private final ScriptInterpreter owner;
	private final String[] args;
	/**
	 * Highest argument index passed to getString, -1 before any read; it only grows, even for
	 * indexes past the end.
	 */
	private int lastRead = -1;

	public ArgReader(ScriptInterpreter owner, String text)
	{
		this.owner = owner;
		// Appending ',' makes split emit the last argument: "a,,b" gives "a", "" and "b", and
		// empty text gives one empty argument, so getArgCount is never 0.
		args = split(text + ',', ',');
	}

	public ArgReader(ScriptInterpreter owner)
	{
		this(owner, "");
	}

	public final ScriptInterpreter getScript()
	{
		return owner;
	}

	public final int getArgCount()
	{
		return args.length;
	}

	public final String[] getArgs()
	{
		return args;
	}

	/** The whole argument i, sub-values included, or "" when there is none. */
	public final String getString(int i)
	{
		if (i > lastRead)
		{
			lastRead = i;
		}
		return (i >= 0 && i < args.length) ? args[i] : "";
	}

	public final String[] getStrings(int i)
	{
		return split(getString(i) + ';', ';');
	}

	/** The sub-values of argument i, at least n of them; the missing ones are fill. */
	public final String[] getStrings(int i, int n, String fill)
	{
		String[] values = getStrings(i);
		// The result is padded, never cut: with "1;2;3" and n 2 all three values stay, and "7"
		// with n 3 and fill "x" gives "7", "x", "x".
		String[] result = new String[Math.max(n, values.length)];
		for (int k = 0; k < result.length; k++)
		{
			result[k] = (k < values.length) ? values[k] : fill;
		}
		return result;
	}

	/** The sub-values of argument i as numbers, at least n of them; blank or missing ones are def. */
	public final int[] getInts(int i, int n, int def)
	{
		String[] values = getStrings(i, n, "");
		int[] result = new int[values.length];
		for (int k = 0; k < result.length; k++)
		{
			// A value of only spaces counts as missing and takes def; anything else goes to
			// evaluate, so "5;;x" with def 9 gives 5, 9 and the owner's value of x.
			result[k] = (values[k].trim().length() > 0) ? evaluate(values[k]) : def;
		}
		return result;
	}

	public final int[] getInts(int i, int n)
	{
		return getInts(i, n, 0);
	}

	public final int[] getInts(int i)
	{
		return getInts(i, 0, 0);
	}

	public final int getInt(int i, int def)
	{
		// The array is padded to at least one entry, so index 0 always exists and a missing
		// argument yields def.
		return getInts(i, 1, def)[0];
	}

	public final boolean getBoolean(int i)
	{
		return getInt(i, 0) != 0;
	}

	/** The arguments after the highest one read so far, joined with ','. */
	public final String getRest()
	{
		String rest = "";
		for (int i = lastRead + 1; i < args.length; i++)
		{
			// Example: for "a,b,c" after getString(0), the loop starts at 1 and returns "b,c";
			// after reading index 2 or higher it returns "".
			rest += (i > lastRead + 1 ? "," : "") + args[i];
		}
		return rest;
	}

	/** A number literal, or else the value of the name through the owner (0 without one). */
	public final int evaluate(String text)
	{
		text = text.trim();
		if (text.length() == 0)
		{
			return 0;
		}
		try
		{
			// A literal outside the int range also fails here and is then passed to the owner as a
			// name.
			return Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
		}
		return (owner != null) ? owner.evaluate(text) : 0;
	}

	/**
	 * Argument 0 as "A op B", op one of >= <= != == = > <; without an operator it is true when
	 * its value is not 0.
	 */
	public final boolean isTrue()
	{
		final String[] ops = { ">=", "<=", "!=", "==", "=", ">", "<" };
		String condition = getString(0);
		for (int k = 0; k < ops.length; k++)
		{
			// Searching from position 1 never matches the first character. The order of ops tests
			// ">=", "<=", "!=" and "==" before "=", ">" and "<", so "x>=3" splits at ">=" rather
			// than at "=".
			int at = condition.indexOf(ops[k], 1);
			if (at > 0)
			{
				int a = evaluate(condition.substring(0, at));
				int b = evaluate(condition.substring(at + ops[k].length()));
				switch (k)
				{
				case 0:
					return a >= b;
				case 1:
					return a <= b;
				case 2:
					return a != b;
				case 5:
					return a > b;
				case 6:
					return a < b;
				// Cases 3 ("==") and 4 ("=") both test for equality.
				default:
					return a == b;
				}
			}
		}
		return evaluate(condition) != 0;
	}

	/** Folds the ';' operands of text left to right: op 0 +, 1 -, 2 *, 3 /, 4 % (by 0 gives 0). */
	public final int calculate(int op, String text)
	{
		// Empty text gives one empty operand, which evaluates to 0, and an unknown op returns the
		// first operand unchanged. Example: op 3 on "20;3;2" gives 20/3 = 6, then 6/2 = 3.
		String[] operands = split(text + ';', ';');
		int result = evaluate(operands[0]);
		for (int k = 1; k < operands.length; k++)
		{
			int value = evaluate(operands[k]);
			switch (op)
			{
			case 0:
				result += value;
				break;
			case 1:
				result -= value;
				break;
			case 2:
				result *= value;
				break;
			case 3:
				result = (value == 0) ? 0 : result / value;
				break;
			case 4:
				result = (value == 0) ? 0 : result % value;
				break;
			default:
				break;
			}
		}
		return result;
	}

	/** The number in s, or -1 when it is not one. */
	public static int parseNumber(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/** The pieces of s each ended by sep, empty ones kept; text after the last sep is dropped. */
	public static String[] split(String s, char sep)
	{
		Vector pieces = new Vector();
		int start = 0;
		// Each separator found ends a piece at start and moves start past it, so adjacent
		// separators make empty pieces.
		for (int pos = s.indexOf(sep); pos >= 0; pos = s.indexOf(sep, start))
		{
			pieces.addElement(s.substring(start, pos));
			start = pos + 1;
		}
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}
}

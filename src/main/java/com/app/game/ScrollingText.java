/*
 * Lays out coloured text and draws it either as a vertically scrolling block or centred. setText
 * must run first: it strips colour markers, wraps the text to a width and builds a per-character
 * colour table that the draw methods walk in step with the lines. drawScrolling moves the scroll
 * offset on each call, so it is meant to run once per frame. It also reads two static flags shared
 * by every instance, which clearScrollFlags resets.
 */
package com.app.game;

import java.util.Vector;
import javax.microedition.b.Font;
import javax.microedition.b.Graphics;
import com.fenravio.main.game.GameWorld;

public final class ScrollingText
{
	public String[] lines;
	private int lineCount;
	private int lineHeight;
	private int totalHeight;
	private int scrollY;
	private int regionX;
	private int regionHeight;
	private Font font;
	private boolean autoScroll;
	private int scrollSpeed;
	private int firstLine;
	/**
	 * Holds one RGB value per character of each wrapped line, in the same shape as lines.
	 */
	private int[][] lineColors;
	/**
	 * Ten colours, indexed by the digit that follows '<'.
	 */
	private int[] palette;
	/**
	 * Static, so a scroll request moves every instance drawn while it is set.
	 */
	private static boolean scrollForward;
	private static boolean scrollBack;
	/**
	 * Counts drawScrolling calls while autoScroll is set; scrolling starts above 10, and the count
	 * restarts when the text wraps round.
	 */
	private int pauseTicks;
	private boolean scrollDone;
	private static char[] markers;
	private static char[] newlineChars;
	
	static {
		ScrollingText.scrollForward = false;
		ScrollingText.scrollBack = false;
		ScrollingText.markers = new char[] { 60, 62 };
		ScrollingText.newlineChars = new char[] { 10, 110 };
	}
	
	public ScrollingText() {
		this.autoScroll = false;
		this.scrollSpeed = 3;
		this.firstLine = 0;
		this.palette = new int[] { 16777215, 16711680, 65280, 16776960, 16711935, 14247168, 9799017, 7961044, 12429019, 9163842 };
	}
	
	public static void clearScrollFlags() {
		ScrollingText.scrollBack = false;
		ScrollingText.scrollForward = false;
	}
	
	/**
	 * Returns 0 before setText has run, because the null array throws and the exception is caught.
	 */
	public final int getLineCount() {
		int length = 0;
		try {
			length = this.lines.length;
		}
		catch (Exception ex) {}
		return length;
	}
	
	// Text may hold "<Ntext>" runs, N being a palette index for the colour of that run.
	public final void setText(final String text, final int width) {
		// vector holds one palette colour per visible character, and vector2 holds the text pieces
		// to join; a newline gets a piece but no colour.
		final Vector vector = new Vector();
		final Vector<String> vector2 = (Vector<String>)new Vector();
		final char[] charArray = text.toCharArray();
		for (int i = 0; i < charArray.length; ++i) {
			if (charArray[i] == ScrollingText.markers[0]) {
				// A '<' must be followed by a character and later by a '>', or the index or
				// substring calls throw. If that character is not a digit, the '<' is dropped and
				// scanning goes on from the next character.
				final int colorIndex = charArray[i + 1] - 48;
				if (colorIndex >= 0 && colorIndex <= 9) {
					final String substring = text.substring(i);
					final String substring2 = substring.substring(2, substring.indexOf(ScrollingText.markers[1]));
					// Example: for "<3ab>" at i=0 the run is "ab", i becomes 4 at the '>', and the
					// loop increment steps past it.
					i = i + substring2.length() + 2;
					final char[] charArray2 = substring2.toCharArray();
					for (int j = 0; j < charArray2.length; ++j) {
						if (charArray2[j] != ScrollingText.newlineChars[0]) {
							vector.addElement(new int[] { this.palette[colorIndex] });
						}
					}
					vector2.addElement((String)substring2);
				}
			}
			else if (charArray[i] == ScrollingText.newlineChars[0]) {
				vector2.addElement((String)"\n");
			}
			else {
				vector2.addElement((String)("" + charArray[i]));
				vector.addElement(new int[] { this.palette[0] });
			}
		}
		String s = "";
		for (int k = 0; k < vector2.size(); ++k) {
			s = String.valueOf(s) + vector2.elementAt(k);
		}
		final GameWorld instance = GameWorld.instance;
		// Wrapping works on the plain joined text. Colours are then dealt to the wrapped
		// characters in order, so the colour list must hold at least as many entries as all the
		// lines have characters.
		this.lines = GameWorld.wrapText(s, width);
		this.lineColors = new int[this.lines.length][];
		int colorPos = 0;
		for (int line = 0; line < this.lines.length; ++line) {
			final char[] charArray3 = this.lines[line].toCharArray();
			this.lineColors[line] = new int[charArray3.length];
			for (int j = 0; j < charArray3.length; ++j) {
				this.lineColors[line][j] = ((int[])vector.elementAt(colorPos))[0];
				++colorPos;
			}
		}
		this.lineHeight = GameBase.fontHeight;
		this.font = GameBase.font;
		if (this.lines.length > 0) {
			// One spare line is added: 4 lines of 12 pixels give 60.
			this.totalHeight = (this.lines.length + 1) * this.lineHeight;
		}
		// When no positive height was set, the height falls back to one line.
		if (this.totalHeight <= 0) {
			this.totalHeight = this.lineHeight;
		}
		this.lineCount = this.lines.length;
	}
	
	public final void drawScrolling(final Graphics graphics, final int y) {
		// Clips to a box at x=5 only when both sizes are positive; otherwise the current clip is
		// kept.
		if (this.regionX > 0 && this.regionHeight > 0) {
			graphics.setClip(5, y, this.regionX, this.regionHeight);
		}
		if (this.lines != null) {
			for (int i = 0; i < this.lineCount; ++i) {
				// A failure inside one line, such as a missing colour entry, ends that line's
				// drawing but not the others.
				try {
					int x = 0;
					for (int j = 0; j < this.lines[this.firstLine + i].length(); ++j) {
					char ch = this.lines[this.firstLine + i].charAt(j);
						if (this.lineColors != null) {
							graphics.setColor(this.lineColors[this.firstLine + i][j]);
						}
						graphics.drawChar(ch, 5 + x, y + this.lineHeight * i + this.scrollY);
						x += this.font.charWidth(ch);
					}
				}
				catch (Exception ex) {}
			}
			// The short-circuit means pauseTicks grows only while autoScroll is set; above 10,
			// each call moves the text up by scrollSpeed.
			if (this.autoScroll && ++this.pauseTicks > 10) {
				this.scrollY -= this.scrollSpeed;
			}
			// Once the text is fully off the top, it restarts from the bottom of the region: with
			// totalHeight 60 and lineHeight 12, this happens below -66.
			if (this.scrollY < -(this.totalHeight + this.lineHeight / 2)) {
				this.scrollY = this.regionHeight - this.lineHeight;
				this.pauseTicks = 0;
			}
			// With totalHeight 300 and a screen height of 200, scrollDone turns true once scrollY
			// drops below -150.
			if (this.scrollY < -(this.totalHeight - GameBase.screenHeight + 50)) {
				this.scrollDone = true;
			}
			else {
				this.scrollDone = false;
			}
			// Forward wins when both flags are set, because of the return.
			if (ScrollingText.scrollForward) {
				this.scrollY += this.scrollSpeed;
				return;
			}
			if (ScrollingText.scrollBack) {
				this.scrollY -= this.scrollSpeed;
			}
		}
	}
	
	/**
	 * Starts each line at half the spare screen width, for example x=70 for a 100-pixel line on a
	 * 240-pixel screen. Unlike drawScrolling, it neither clips nor moves scrollY.
	 */
	public final void drawCentered(final Graphics graphics, final int y) {
		if (this.lines != null) {
			for (int i = 0; i < this.lineCount; ++i) {
				try {
					int x = (GameWorld.screenWidth - this.font.stringWidth(this.lines[i])) / 2;
					for (int j = 0; j < this.lines[this.firstLine + i].length(); ++j) {
						final char ch = this.lines[this.firstLine + i].charAt(j);
					
						if (this.lineColors != null) {
							graphics.setColor(this.lineColors[this.firstLine + i][j]);
						}
						graphics.drawChar(ch, x, y + i * this.lineHeight + this.scrollY);
						x += this.font.charWidth(ch);
					}
				}
				catch (Exception ex) {}
			}
		}
	}
}

/*
 * Message bar scene animated entirely inside paint. Each call is one frame: it draws the bar at
 * openHeight, counts hold frames once the text shows, and moves openHeight by 8, toward full
 * height while expanding and toward zero otherwise. Keys and taps only set closing; the shrink,
 * the pop and the listener call follow in later frames.
 */
package javax.microedition.b;

public final class MessageBox extends Scene
{

	private javax.microedition.b.a.a.CloseListener listener;
	private boolean closing;
	private boolean expanding;
	/**
	 * Starts at 0 and drops by 1 per growing frame, so after the first growing frame it is -1 and
	 * keys can close the bar.
	 */
	private int inputDelay;
	private boolean textReady;
	private byte holdTimer;
	private boolean holdOpen;
	private int openHeight;

	private com.app.game.ScrollingText textLayout = new com.app.game.ScrollingText();

	@Override
	public final void paint(Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		// Full bar height: textLayout.getLineCount() times fontHeight plus 8, so 3 and 16 give 56.
		int barHeight = this.textLayout.getLineCount() * fontHeight + 8;
		// Centres the full bar: a screenHeight of 320 with a barHeight of 56 gives a barY of 132.
		int barY = (screenHeight - barHeight) / 2;
		graphics.setColor(0x1C1914); //背景色
		// Starts at -1 and spans two extra pixels so the side edges fall off screen.
		graphics.fillRect(-1, barY - this.openHeight / 2, screenWidth + 2, this.openHeight);
		if (this.textReady) {
			graphics.setColor(0xF21B1B);
			this.textLayout.drawScrolling(graphics, barY - this.openHeight / 2 + 4);
			// Capped at 61 so the byte never wraps; after 61 full-height frames, closing starts
			// unless holdOpen is set.
			if (this.holdTimer < 61) {
				this.holdTimer++;
			}

		}
		if ((this.holdTimer > 60) && (!this.holdOpen)) {
			this.closing = true;
			this.holdTimer = 0;
		}
		if (this.openHeight > 0) {
			graphics.setColor(0x888674);
			graphics.drawRect(-1, barY - this.openHeight / 2 - 2, screenWidth + 2, this.openHeight + 3);
			graphics.setColor(0x12110C);
			graphics.drawRect(-1, barY - this.openHeight / 2 - 1, screenWidth + 2, this.openHeight + 1);
		}
		if ((!this.expanding) || (this.closing)) {
			// The bar changes by 8 pixels per frame.
			this.openHeight -= 8;
			this.textReady = false;
			// Fully closed: the scene pops itself and the listener is notified once.
			if (this.openHeight < 0) {
				this.openHeight = 0;
				close();
				if (this.listener != null) {
					this.listener.onClose();
				}
				this.expanding = false;
			}
		} else {
			this.openHeight += 8;
			if (this.openHeight > barHeight) {
				this.openHeight = barHeight;
				this.textReady = true;
			}
			// Counts frames spent open; keys close the bar only once this goes negative.
			this.inputDelay--;
		}
	}

	@Override
	public final boolean pointerPressed(Point point) {
		// Always consumes the touch; closing follows the same rule as a key.
		clickSound.play();
		keyPressed(0);
		return true;
	}

	@Override
	public final void keyPressed(int keyCode) {
		// The key code is ignored; any key counts.
		if (this.inputDelay < 0) {
			this.closing = true;
		}
	}
}

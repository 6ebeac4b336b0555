package javax.microedition.b;

public final class n extends Scene
{

	private javax.microedition.b.a.a.d b;
	private boolean c_4;
	private boolean e;
	private int i;
	private boolean d;
	private byte g;
	private boolean h;
	private int f;

	private com.app.game.ScrollingText a = new com.app.game.ScrollingText();

	@Override
	public final void paint(Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		// Full bar height: a.getLineCount() times bl plus 8, so 3 and 16 give 56.
		int barHeight = this.a.getLineCount() * fontHeight + 8;
		int barY = (screenHeight - barHeight) / 2;
		graphics.setColor(0x1C1914); //背景色
		graphics.fillRect(-1, barY - this.f / 2, screenWidth + 2, this.f);
		if (this.d) {
			graphics.setColor(0xF21B1B);
			this.a.drawScrolling(graphics, barY - this.f / 2 + 4);
			// Capped at 61 so the byte never wraps; after 61 full-height frames, closing starts
			// unless h is set.
			if (this.g < 61) {
				this.g = (byte) (this.g + 1);
			}

		}
		if ((this.g > 60) && (!this.h)) {
			this.c_4 = true;
			this.g = 0;
		}
		if (this.f > 0) {
			graphics.setColor(0x888674);
			graphics.drawRect(-1, barY - this.f / 2 - 2, screenWidth + 2, this.f + 3);
			graphics.setColor(0x12110C);
			graphics.drawRect(-1, barY - this.f / 2 - 1, screenWidth + 2, this.f + 1);
		}
		if ((!this.e) || (this.c_4)) {
			// 40 * 0.2 truncates to 8, so the bar changes by 8 pixels per frame.
			this.f = (this.f - (int) (40 * 0.2D));
			this.d = false;
			// Fully closed: the scene pops itself and b is notified once.
			if (this.f < 0) {
				this.f = 0;
				close();
				if (this.b != null) {
					this.b.b();
				}
				this.e = false;
			}
		} else {
			this.f = (this.f + (int) (40 * 0.2D));
			if (this.f > barHeight) {
				this.f = barHeight;
				this.d = true;
			}
			// Counts frames spent open; keys close the bar only once this goes negative.
			this.i = (this.i - 1);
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
		if (this.i < 0) {
			this.c_4 = true;
		}
	}
}

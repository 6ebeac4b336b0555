package game;

import com.fenravio.main.game.GameWorld;
import org.junit.Test;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ScratchT2Test extends GameTest {
	void run() {
		start();
		frames(5);
		tap(640, 210); frames(10); System.out.println("A " + top());
		tap(190, 265); System.out.println("B " + top());
	}
	@Test public void a1() { run(); }
	@Test public void a2() { run(); }
	@Test public void a3() { run(); }
	@Test public void a4() { run(); }
}

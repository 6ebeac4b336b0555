package game;

import com.game.core.SceneManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ScratchT1Test extends GameTest {
	void dump(String w) {
		StringBuilder sb = new StringBuilder(w + ": ");
		for (int i = 0; i < SceneManager.size(); i++) sb.append(SceneManager.get(i).getClass().getSimpleName()).append(' ');
		System.out.println(sb);
	}
	@Test
	public void explore() throws Exception {
		start();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		frames(5);
		dump("start");
		System.out.println("music " + javax.microedition.b.s.getMusic());
		tap(640, 210);
		for (int i = 0; i < 12; i++) { frames(5); dump("f" + i); }
		tap(190, 265);
		frames(3); dump("lvl0");
		tap(400, 205);
		frames(3); dump("tool0");
		System.out.println("files " + game.get().getFilesDir() + " " + java.util.Arrays.toString(game.get().getFilesDir().list()));
		for (ShadowLog.LogItem li : ShadowLog.getLogs()) if (!li.tag.startsWith("Robo")) System.out.println("LOG " + li.tag + " " + li.msg);
	}
}

package game;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ScratchT1Test extends GameTest {
	@Test
	public void explore() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		java.lang.reflect.Field music = javax.microedition.b.s.class.getDeclaredField("bn");
		music.setAccessible(true);
		System.out.println("before " + music.get(null));
		music.set(null, null);
		start();
		frames(3);
		tap(640, 210); frames(10);
		Object m = javax.microedition.b.s.getMusic();
		java.lang.reflect.Field f = m.getClass().getDeclaredField("d"); f.setAccessible(true);
		java.lang.reflect.Field f2 = m.getClass().getDeclaredField("a"); f2.setAccessible(true);
		System.out.println("LOG " + m + " " + f.get(m) + " " + f2.get(m));
		for (ShadowLog.LogItem li : ShadowLog.getLogsForTag("sound")) System.out.println("LOG " + li.msg);
	}
}

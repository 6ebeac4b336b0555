/*
 * Taps the five main-menu items and checks what each opens: the gate with its first lesson, the
 * sound switch, the help and about pages, and the exit dialog. The sound test reaches each sound's
 * private MediaPlayer by reflection. It also counts main-looper messages to show that the looping
 * music does not pile up work over time.
 */
package game;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;

import com.app.game.ScriptInterpreter;
import com.fenravio.main.game.GameWorld;
import com.game.scene.GateScreen;
import com.game.scene.MainMenu;

import java.lang.reflect.Field;

import javax.microedition.b.Scene;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import static game.ShopTest.closeMessage;
import static game.ShopTest.message;
import static game.ShopTest.toGate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu's five items (START 640,210; SOUND 640,310; HELP 640,410; ABOUT 640,510; EXIT 640,610). */
public class MenuTest extends GameTest {

	@Test
	public void startOpensGateAndRunsFirstLesson() {
		start();
		frames(3);
		tap(640, 210);
		frames(10);
		ScriptInterpreter script = GameWorld.screen;
		// The gate sits at the bottom of the scene stack, index 0.
		assertTrue(com.game.core.SceneManager.get(0) instanceof GateScreen);
		// The lesson script has run: teach reads 0 and told0 is 1. ProgressTest relies on told0 to
		// skip this lesson after a restart.
		assertEquals(0, script.findKey("teach"));
		assertEquals(1, script.findKey("told0"));
		assertTrue(message(this).startsWith("选择一个已开启的关卡"));
	}

	@Test
	public void soundSwitchSilencesMusicAndEffects() throws Exception {
		toGate(this);
		// 1170,655 on the gate leads back to the main menu.
		tap(1170, 655);
		frames(2);
		assertTrue(top() instanceof MainMenu);
		MediaPlayer bgm = player(Scene.getMusic(), "player"), click = player(GameWorld.instance.pressSound, "player");
		assertTrue(bgm.isPlaying());
		int queued = queued();
		// 125 frames are five seconds of play, and the queue may grow by at most the one message a
		// looping track keeps.
		frames(125);
		assertTrue(queued() <= queued + 1);
		// Turning the sound off stops the music, while the click of this very tap has already
		// started.
		tap(640, 310);
		assertFalse(javax.microedition.c.Music.on);
		assertFalse(bgm.isPlaying());
		assertTrue(click.isPlaying());
		frames(30);
		// Thirty frames later the click has ended, and HELP with the sound off starts no new one.
		tap(640, 410);
		assertFalse(click.isPlaying());
		// HELP opened a message, which is closed so that the next tap reaches the menu.
		closeMessage(this);
		tap(640, 310);
		assertTrue(javax.microedition.c.Music.on);
		assertTrue(bgm.isPlaying());
		frames(30);
		tap(640, 410);
		assertTrue(click.isPlaying());
	}

	/** Messages waiting in the main looper: a looping track keeps one there. */
	private static int queued() {
		return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
	}

	/** The app's own player behind a sound. */
	private static MediaPlayer player(Object sound, String field) throws Exception {
		// getDeclaredField only sees fields declared on the sound object's own class, not
		// inherited ones.
		Field f = sound.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (MediaPlayer) f.get(sound);
	}

	@Test
	public void helpAndAboutShowTheirPages() {
		start();
		frames(3);
		tap(640, 410);
		frames(2);
		assertTrue(message(this).startsWith("玩法"));
		tap(640, 150);
		frames(2);
		assertTrue(top() instanceof MainMenu);
		tap(640, 510);
		frames(2);
		assertTrue(message(this).startsWith("钩子游戏 占位版"));
	}

	@Test
	public void exitAsksThenCancelsOrQuits() {
		start();
		frames(3);
		tap(640, 610);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.get().isFinishing());
		assertTrue(top() instanceof MainMenu);
		tap(640, 610);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.get().isFinishing());
	}

	private void answer(int button) {
		// Idling lets the dialog posted by the EXIT tap appear before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定退出游戏吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Idling again lets the click's handler run and dismiss the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}

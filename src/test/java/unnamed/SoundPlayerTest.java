/*
 * Toggles the sound and background settings through the menu, then opens the help, dismisses it
 * and checks that the game comes back in state 15 and FIRE leaves it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class SoundPlayerTest {
	private static GameScreen screen;

	@BeforeClass
	public static void start() {
		screen = Host.start(Canvas.LEFT);
	}

	@Test
	public void settingsToggleTheSoundAndTheBackground() throws Exception {
		final Field background = GameScreen.class.getDeclaredField("backgroundOn");
		background.setAccessible(true);
		Host.choose(2);
		// Label 13 holds the sound item's text, which changes with the setting.
		assertEquals("SOUND OFF", GameScreen.menuLabels[13]);
		Host.choose(21);
		assertTrue(GameScreen.soundOn);
		assertEquals("SOUND ON", GameScreen.menuLabels[13]);
		// The music may still be loading, so the test waits for the player to be ready; turning
		// sound off then drops the player.
		Host.waitUntil("the music", () -> GameScreen.soundPlayer.isReady());
		Host.press(Canvas.FIRE);
		assertFalse(GameScreen.soundOn);
		assertEquals("SOUND OFF", GameScreen.menuLabels[13]);
		assertNull(GameScreen.soundPlayer);

		Host.choose(22);
		// The background is off here and FIRE on item 22 turns it on, with label 14 following.
		assertFalse(background.getBoolean(screen));
		assertEquals("BACKGROUND OFF", GameScreen.menuLabels[14]);
		Host.press(Canvas.FIRE);
		assertTrue(background.getBoolean(screen));
		assertEquals("BACKGROUND ON", GameScreen.menuLabels[14]);
		Host.press(Canvas.LEFT);
	}

	@Test
	public void helpShowsItsTextUntilDismissedThenTheGameGoesOn() {
		Host.choose(4);
		Host.waitUntil("the help", () -> Host.current() instanceof MessageAlert);
		final Alert help = (Alert) Host.current();
		assertTrue(help.isShown());
		assertTrue(help.getString().indexOf("FIRE") >= 0);
		Host.display().commandAction(Alert.DISMISS_COMMAND, help);
		Host.waitUntil("the game", () -> Host.current() == screen && screen.running);
		// The game shows again, running, in state 15.
		assertEquals(15, screen.cow.state);
		// The host handed FIRE's release to the Alert, so the game holds FIRE until it is let go.
		Host.display().keyReleased(screen.getKeyCode(Canvas.FIRE));
		// With FIRE released, a fresh press leaves state 15 for the menu state 8.
		Host.press(Canvas.FIRE);
		assertEquals(8, screen.cow.state);
	}
}

/*
 * Starts with RIGHT at the splash and checks the menu, sound on and the backdrop's bottom at the
 * screen's, then selects EXIT, five items down.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import core.AppManager;

public class MCMarthaTest {
	@Test
	public void startsThroughTheSplashIntoTheMenuAndExitEndsTheMidlet() {
		final GameScreen screen = Host.start(Canvas.RIGHT);
		assertEquals(8, screen.cow.state);
		assertTrue(GameScreen.soundOn);
		assertEquals(screen.getHeight(), Scenery.offsetY + Scenery.backdrop.getHeight());

		for (int i = 0; i < 5; i++) {
			Host.press(Canvas.DOWN);
		}
		assertEquals("EXIT", GameScreen.menuLabels[GameScreen.selectedItem]);
		Host.press(Canvas.FIRE);
		// The host drops the MIDlet's context once it ends; the game must have stopped running
		// too.
		Host.waitUntil("the host to end the MIDlet", () -> MIDletBridge.getMIDletContext(Host.midlet) == null);
		assertTrue(AppManager.finished);
		assertFalse(screen.running);
	}
}

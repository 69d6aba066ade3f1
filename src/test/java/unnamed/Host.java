package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import core.AppManager;

/** Starts the MIDlet in MicroEmulator without a window and presses keys as the host does. */
final class Host {
	static MCMartha midlet;

	/** Starts the game and closes the splash with RIGHT (sound on) or LEFT; returns its canvas. */
	static GameScreen start(final int splashKey) {
		launch();
		press(splashKey);
		waitUntil("the game screen", () -> current() instanceof GameScreen && screen().menuItemCount > 0);
		return screen();
	}

	/** Starts the game and waits for its splash. */
	static void launch() {
		Headless.main(new String[] {"--appclassloader", "system", "unnamed.MCMartha"});
		midlet = (MCMartha) AppManager.midlet;
		waitUntil("the splash", () -> current() instanceof SplashCanvas);
	}

	static GameScreen screen() {
		return midlet.gameScreen;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	static Displayable current() {
		return display() == null ? null : display().getCurrent();
	}

	/** Presses and releases the key of a game action once the game takes keys again. */
	static void press(final int gameAction) {
		final Displayable shown = current();
		if (shown instanceof GameScreen) {
			waitUntil("the input cooldown", () -> screen().inputCooldown == 0);
		}
		final int code = ((Canvas) shown).getKeyCode(gameAction);
		final DisplayAccess display = display();
		display.keyPressed(code);
		sleep(40);
		display.keyReleased(code);
		sleep(80);
	}

	/** Goes along the current menu page to the item with this id and selects it. */
	static void choose(final int id) {
		while (GameScreen.selectedItem + 1 < id) {
			press(Canvas.DOWN);
		}
		while (GameScreen.selectedItem + 1 > id) {
			press(Canvas.UP);
		}
		press(Canvas.FIRE);
	}

	/** Waits for the swing, lets go when JUMP! shows and returns once the cow has landed. */
	static void jump() {
		final Walker cow = screen().cow;
		waitUntil("the swing", () -> cow.state == 3);
		while (cow.state != 4) {
			waitUntil("JUMP!", () -> cow.state == 4 || cow.state == 3 && cow.timer >= Walker.swingsToJump && cow.index > cow.midIndex);
			if (cow.state == 3) {
				press(Canvas.FIRE);
			}
		}
		waitUntil("the landing", () -> cow.state == 6);
	}

	static void waitUntil(final String what, final BooleanSupplier condition) {
		final long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			sleep(10);
		}
	}

	static void sleep(final long ms) {
		try {
			Thread.sleep(ms);
		} catch (final InterruptedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}

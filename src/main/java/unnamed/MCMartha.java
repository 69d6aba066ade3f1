package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import core.AppManager;

public class MCMartha extends MIDlet implements CommandListener {
	/** Display object. */
	private Display display;

	/** Game screen. */
	public GameScreen gameScreen;

	/** Initialized flag. */
	private boolean initialized;

	/** Constructor. */
	public MCMartha() {
		// Registers this instance so AppManager's static calls can reach its Display.
		AppManager.midlet = this;
	}

	/** Clear display objects. */
	public void clearDisplay() {
		display = null;
	}

	/** Create the screens, show the splash and then the game screen. */
	public void initialize() {
		// Only the first call clears display, and the null check builds the screens once. An
		// exception is shown as an error and clears display, so a later call builds them again.
		if (!initialized) {
			initialized = true;
			clearDisplay();
		}
		try {
			if (display == null) {
				display = Display.getDisplay(this);

				gameScreen = new GameScreen(this);

				final SplashCanvas splash = new SplashCanvas();
				splash.setFullScreenMode(true);
				AppManager.setScreen(display, splash);

				// Blocks the calling thread, checking every 100 ms, until a key on the splash
				// clears the flag.
				while (splash.splashActive) {
					Thread.sleep(100);
				}

				gameScreen.setFullScreenMode(true);
				gameScreen.startLoop();
				// The host does not report the full screen size, so it is passed on here.
				gameScreen.sizeChanged(gameScreen.getWidth(), gameScreen.getHeight());
				AppManager.setScreen(display, gameScreen);
			}
		} catch (final Exception e) {
			clearDisplay();
			AppManager.showError(e.toString(), e);
		}
	}

	/** Pause the game screen. */
	public void pauseApp() {
		gameScreen.hideNotify();
	}

	/** Clean up game data on exit. */
	public void destroyApp(final boolean unconditional) {
		// destroyGame also calls finishLaunch, so this second call returns at the finished flag.
		destroyGame(); // clean up
		AppManager.finishLaunch();
	}

	/** Clean up game data. */
	public final void destroyGame() {
		if (gameScreen != null) {
			gameScreen.stopLoop();
			gameScreen = null;
		}
		System.gc();
		AppManager.finishLaunch();
	}

	/** Unused abstract method from CommandListener. */
	public void commandAction(final Command command, final Displayable displayable) {
	}

	/** Quit. */
	public final void quit() {
		destroyGame();
	}

	/** Show alert and wait until it is dismissed, then return to the game. */
	public final void runAlert() {
		// Holds off the game loop while the alert is up. The first check comes after 200 ms, then
		// every 100 ms.
		gameScreen.running = false;
		try {
			final Alert alert = new MessageAlert();
			alert.setTimeout(Alert.FOREVER);
			AppManager.setScreen(display, alert);
			long wait = 200;
			for (;;) {
				Thread.sleep(wait);
				if (!alert.isShown()) {
					AppManager.setScreen(display, gameScreen);
					gameScreen.running = true;
					break;
				}
				wait = 100;
			}
		} catch (final Exception ex) {
		}
	}

	public void startApp() {
		AppManager.instance.start();
	}
}

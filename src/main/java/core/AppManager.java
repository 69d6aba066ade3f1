package core;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.MCMartha;

/**
 * Static holder for the running MIDlet, the screen stack, the launch flags and the base 64 tables.
 * Every method that shows a screen needs midlet to be set first.
 */
public class AppManager {
	private static final String PLATFORM_PROPERTY = "microedition.platform";

	/** Running MIDlet. */
	public static MIDlet midlet;

	public static int seed = 20639;

	/** Game data. */
	public static GameData gameData;

	/** Screen stack. */
	private static Stack screenStack = new Stack();

	/** Instance of application manager. */
	public static AppManager instance = new AppManager();

	public static boolean started = false;

	public static boolean finished = false;

	/** Current screen. */
	private static Displayable currentScreen;

	/** Screen stack depth. */
	private static int stackDepth;

	/** Screen shown flag. */
	private static boolean screenShown;

	/* Buffer used to skip data. */
	private static byte[] buffer = new byte[32];

	/** Running on a SonyEricsson flag. */
	private static boolean isSonyEricsson;

	/** Base 64 characters. */
	public final static char[] base64Chars;

	/** Base 64 decode table. */
	public final static byte[] base64Decode;

	static {
		final String platform = System.getProperty(PLATFORM_PROPERTY);
		if ((platform != null) && platform.startsWith("SonyEricsson")) {
			isSonyEricsson = true;
		}

		base64Chars = new char[64];
		int pos = 0;

		for (char c = 'A'; c <= 'Z'; c++) {
			base64Chars[pos++] = c;
		}

		for (char c = 'a'; c <= 'z'; c++) {
			base64Chars[pos++] = c;
		}

		for (char c = '0'; c <= '9'; c++) {
			base64Chars[pos++] = c;
		}

		base64Chars[pos++] = '+';
		base64Chars[pos++] = '/';

		// Indexed by character code, so only 7-bit input can be looked up, and any character not
		// in base64Chars reads -1. With the order above, 'A' is 0, 'a' is 26, '0' is 52, '+' is 62
		// and '/' is 63.
		base64Decode = new byte[128];
		for (int i = 0; i < base64Decode.length; i++) {
			base64Decode[i] = -1;
		}
		for (int i = 0; i < 64; i++) {
			base64Decode[base64Chars[i]] = (byte) i;
		}
	}

	public static void startGame() {
		LaunchHooks.onStart();
	}

	public static void gameStarted() {
		LaunchHooks.onStarted();
	}

	/** Runs the finish hook once, after the application has started. */
	public static synchronized void finishLaunch() {
		// Runs the hook at most once, and never before start() has set started. It is synchronized
		// so two callers cannot both pass the finished check. destroyApp gets here twice, and the
		// second call returns at the flag.
		if (!started) {
			return;
		}

		if (finished) {
			return;
		}

		finished = true;
		LaunchHooks.onFinish();
	}

	/**
	 * Show a screen, or push it on the stack while screens are stacked.
	 */
	public static void setScreen(final Display display, final Displayable screen) {
		// Only at depth zero is the screen shown at once, through the MIDlet's own Display.
		// Otherwise it waits on the stack.
		screenShown = true;

		if (stackDepth == 0) {
			currentScreen = screen;
			Display.getDisplay(midlet).setCurrent(currentScreen);
		} else {
			screenStack.push(screen);
		}
	}

	/** Clear screen stack. */
	public static void clearScreens() {
		stackDepth = 0;
		currentScreen = null;
		screenStack.removeAllElements();
	}

	/** Pop screen from view, used with alerts. */
	public static void popScreen() {
		final Display display = Display.getDisplay(midlet);

		currentScreen = null;

		if (!screenStack.empty()) {
			currentScreen = (Displayable) screenStack.pop();

			// An Alert is popped together with the screen directly beneath it. An Alert at the
			// bottom of the stack makes the second pop throw EmptyStackException.
			if (currentScreen instanceof Alert) {
				final Alert alert = (Alert) currentScreen;
				currentScreen = (Displayable) screenStack.pop();

				display.setCurrent(alert, currentScreen);
			} else {
				display.setCurrent(currentScreen);
			}
		}

		if (stackDepth > 0) {
			stackDepth--;
		}
	}

	/**
	 * Enter full screen mode.
	 *
	 * @return True if full screen was set.
	 */
	public static boolean enterFullScreen(final Canvas canvas) {
		final String platform = System.getProperty(PLATFORM_PROPERTY);
		if ((platform != null) && (platform.indexOf("Nokia6600") != -1)) {
			return false;
		}

		// Catches Throwable rather than Exception, so an Error from the device also yields false.
		try {
			canvas.setFullScreenMode(true);
			return true;
		} catch (final Throwable t) {
			return false;
		}
	}

	/** Launch a web page. */
	public static boolean requestUrl(final String url) {
		try {
			// Returns true even when the MIDlet was told to exit. It returns false only when
			// platformRequest throws.
			if (midlet.platformRequest(url) || isSonyEricsson) {
				// Exit when the platform asks for it, and always on SonyEricsson
				midlet.notifyDestroyed();
			}
			return true;
		} catch (final Exception ex) {
			return false;
		}
	}

	/** Show error dialog. */
	public static void showError(final String message, final Throwable t) {
		final Alert a = new Alert("error", message, null, AlertType.ERROR);
		a.setTimeout(Alert.FOREVER);

		final Display d = Display.getDisplay(midlet);
		d.setCurrent(a);
	}

	/** Creates a new DataInputStream from data. */
	public static DataInputStream newDataStream(final byte[] data, final int index, final int length) {
		return new DataInputStream(new ByteArrayInputStream(data, index, length));
	}

	public void start() {
		// startApp runs again after every pause, so this flag limits both hooks to the first call.
		// started is set before the hooks run, so finishLaunch can already proceed.
		if (!started) {
			started = true;
			startGame();
			gameStarted();
		}
	}

	public void launchMidlet() {
		((MCMartha) midlet).initialize();
	}

	/**
	 * Skip bytes in an InputStream.
	 *
	 * @param	input	InputStream.
	 * @param	num	Bytes to skip.
	 */
	public static final void discardBytes(final DataInput input, int num) throws IOException {
		// Skips in chunks of at most 32 bytes: 70 reads 32, then 32, then 6. A count of zero or
		// less reads nothing. readFully throws EOFException if the input ends first.
		while (num > 0) {
			final int c = Math.min(num, buffer.length);
			input.readFully(buffer, 0, c);
			num -= c;
		}
	}
}

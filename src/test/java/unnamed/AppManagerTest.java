/*
 * Checks AppManager's stream helpers and base64 tables, then the error Alert, and that a popScreen
 * with nothing stacked does not hold back the next setScreen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

import core.AppManager;

public class AppManagerTest {
	@Test
	public void streamsBase64TablesAndTheErrorDialog() throws Exception {
		final byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		// The stream covers data[2] to data[76], whose values equal their indexes, so after
		// skipping 70 the next byte read is 72 and only four bytes are left, too few for a skip of
		// 5.
		final DataInputStream in = AppManager.newDataStream(data, 2, 75);
		AppManager.discardBytes(in, 70);
		AppManager.discardBytes(in, 0);
		assertEquals(72, in.readByte());
		try {
			AppManager.discardBytes(in, 5);
			fail("skipped past the end");
		} catch (final EOFException expected) {
		}

		assertEquals('A', AppManager.base64Chars[0]);
		assertEquals('a', AppManager.base64Chars[26]);
		assertEquals('0', AppManager.base64Chars[52]);
		assertEquals('/', AppManager.base64Chars[63]);
		// Decoding each of the 64 characters must give back its own index, while the padding '='
		// maps to -1.
		for (int i = 0; i < 64; i++) {
			assertEquals(i, AppManager.base64Decode[AppManager.base64Chars[i]]);
		}
		assertEquals(-1, AppManager.base64Decode['=']);

		// The test expects the message it passed, the ERROR type and Alert.FOREVER, so the dialog
		// stays until it is dismissed.
		final GameScreen screen = Host.start(Canvas.LEFT);
		AppManager.showError("NO MEMORY", new OutOfMemoryError());
		Host.waitUntil("the error", () -> Host.current() instanceof Alert);
		final Alert shown = (Alert) Host.current();
		assertEquals("NO MEMORY", shown.getString());
		assertEquals(AlertType.ERROR, shown.getType());
		assertEquals(Alert.FOREVER, shown.getTimeout());

		// A pop with no screens stacked leaves the next screen to be shown at once.
		AppManager.popScreen();
		AppManager.setScreen(Display.getDisplay(Host.midlet), screen);
		Host.waitUntil("the game after the pop", () -> Host.current() == screen);
	}
}

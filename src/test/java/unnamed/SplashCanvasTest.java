/*
 * Interrupts the thread in MCMartha.initialize while the splash shows and expects an error Alert
 * instead of the game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import org.junit.Test;

public class SplashCanvasTest {
	@Test
	public void aStartCutShortAtTheSplashShowsTheError() {
		Host.launch();
		// Every live thread is searched for a frame in initialize, and each one found is
		// interrupted.
		for (final Thread thread : Thread.getAllStackTraces().keySet()) {
			for (final StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().equals(MCMartha.class.getName()) && frame.getMethodName().equals("initialize")) {
					thread.interrupt();
				}
			}
		}
		Host.waitUntil("the error", () -> Host.current() instanceof Alert);
		assertEquals(AlertType.ERROR, ((Alert) Host.current()).getType());
	}
}

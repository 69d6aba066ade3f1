/*
 * Submits the stored score through the menu to a ScoreServer on a free local port, named by the
 * score.server property, and checks the failure text when nothing listens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import scoreserver.ScoreServer;

public class ScoreUploaderTest {
	private static GameScreen screen;

	@BeforeClass
	public static void start() {
		screen = Host.start(Canvas.LEFT);
	}

	/** Chooses HIGHSCORE > SUBMIT and returns the status shown at the end, going back to the menu. */
	private static String submit() throws Exception {
		Host.choose(3);
		Host.choose(32);
		assertEquals(15, screen.cow.state);
		final Field status = GameScreen.class.getDeclaredField("statusText");
		status.setAccessible(true);
		// statusText is private, so it is read by reflection before two LEFT presses return to the
		// menu.
		final String shown = (String) status.get(screen);
		Host.press(Canvas.LEFT);
		Host.press(Canvas.LEFT);
		return shown;
	}

	@Test
	public void aSubmissionReachesTheScoreServer() throws Exception {
		final ScoreServer server = new ScoreServer(0);
		new Thread(server).start();
		System.setProperty("score.server", "localhost:" + server.port());
		try {
			assertEquals("SCORE ONLINE", submit());
		} finally {
			server.close();
		}
		// The server must hold exactly one submission, from the default name AAA with score 0.
		final List<ScoreServer.Entry> entries = server.entries();
		assertEquals(1, entries.size());
		assertEquals("AAA", entries.get(0).name);
		assertEquals(0, entries.get(0).score);
		assertEquals("0/0/0  : 0", entries.get(0).details);
		assertEquals("0 1 0", entries.get(0).payload);
	}

	@Test
	public void sendingFailsWithNoServer() throws Exception {
		// Binding port 0 and closing the socket gives a port that nothing listens on, so the
		// connection is refused.
		final ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("score.server", "localhost:" + closed.getLocalPort());
		assertEquals("SENDING FAILED!", submit());
	}
}

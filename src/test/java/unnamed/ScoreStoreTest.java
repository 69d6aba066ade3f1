/*
 * Plays a three-round tournament through to name entry and checks both record stores, then checks
 * the table's place rules on a store of its own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreStoreTest {
	private static GameScreen screen;

	@BeforeClass
	public static void start() {
		screen = Host.start(Canvas.LEFT);
	}

	@Test
	public void aTournamentEndsInANameEntryThatTheHighScoresKeep() throws Exception {
		Host.choose(1);
		Host.choose(11);
		Host.choose(111);
		// Each round starts from state 0, where the round scores show, and FIRE begins the next
		// swing.
		for (int round = 0; round < 3; round++) {
			Host.waitUntil("the round scores", () -> screen.cow.state == 0);
			Host.press(Canvas.FIRE);
			Host.jump();
		}
		Host.waitUntil("the final result", () -> screen.cow.state == 9);
		Host.press(Canvas.LEFT);
		assertEquals(11, screen.cow.state);

		// UP turns the first letter from A to B and each RIGHT moves on one letter, so after three
		// the cursor '_' follows the third.
		Host.press(Canvas.UP);
		for (int i = 0; i < 3; i++) {
			Host.press(Canvas.RIGHT);
		}
		assertEquals("BAA_", screen.playerName.toString());
		Host.press(Canvas.FIRE);
		assertEquals(12, screen.cow.state);
		assertEquals("BAA", screen.lastName);
		Host.press(Canvas.LEFT);
		assertEquals(8, screen.cow.state);

		Host.press(Canvas.LEFT);
		Host.press(Canvas.LEFT);
		Host.choose(3);
		Host.choose(31);
		assertEquals(13, screen.cow.state);
		final ScoreStore stored = new ScoreStore("MCMartha");
		stored.load();
		assertEquals("BAA", stored.names[0]);
		assertEquals(screen.scoreValues[0], stored.values[0]);
		assertEquals("BAA", screen.cowNames[0]);

		final SettingsStore settings = new SettingsStore("MCMartha2");
		settings.load();
		// The settings count one tournament started and keep the name with its cursor, while the
		// score table keeps it without.
		assertEquals("1", settings.values[0]);
		assertEquals("BAA_", settings.values[1]);
	}

	@Test
	public void findGivesThePlaceOfAScoreThatEntersTheTable() throws Exception {
		final ScoreStore table = new ScoreStore("ScoreStoreTest");
		table.load();
		// find needs a strictly higher score, so 0 does not enter a table of zeros, and after 50
		// and 30 a second 30 takes place 2 below the first.
		assertEquals(-1, table.find(0));
		assertEquals(-1, table.lastResult);
		table.save(50, "A");
		table.save(30, "B");
		assertEquals(1, table.find(40));
		assertEquals(1, table.lastResult);
		assertEquals(2, table.find(30));
		table.save(10, "C");
		assertEquals(-1, table.find(10));
		assertEquals("C", table.names[2]);
	}
}

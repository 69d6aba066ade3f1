/*
 * Plays a training jump through the host, checks how pumping widens a Walker's swing path, and
 * checks TrigTable's rounding.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameScreenTest {
	private static GameScreen screen;

	@BeforeClass
	public static void start() {
		screen = Host.start(Canvas.LEFT);
	}

	@Test
	public void aTrainingJumpLandsRightOfTheLaunch() {
		Host.choose(1);
		Host.choose(12);
		assertEquals(0, screen.cow.state);
		Host.press(Canvas.DOWN);
		assertEquals(15, screen.cow.state);
		Host.press(Canvas.LEFT);
		assertEquals(0, screen.cow.state);
		Host.press(Canvas.FIRE);
		Host.jump();
		assertTrue(screen.cow.x > screen.cow.launchX);
		Host.waitUntil("the menu", () -> screen.cow.state == 8);
	}

	@Test
	public void pumpingWidensTheSwingUpToTheEndsOfThePath() throws Exception {
		// A fresh Walker swings between indexes 12 and 21; a pump of 3 widens both ends by 3, and
		// a pump of 20 stops at the path ends 0 and 35.
		final Walker cow = new Walker(Image.createImage("/cow.png"), 88, 176, 220);
		cow.extendTrack(0);
		assertEquals(12, cow.minIndex);
		assertEquals(21, cow.maxIndex);
		cow.extendTrack(3);
		assertEquals(9, cow.minIndex);
		assertEquals(24, cow.maxIndex);
		assertEquals(23, cow.reach);
		cow.extendTrack(20);
		assertEquals(0, cow.minIndex);
		assertEquals(35, cow.maxIndex);
	}

	@Test
	public void theFlightAnglesAreDegreesOnTheArcTablesScale() {
		// sin(5) scaled by 1000 is about 87.16 and rounds to 87; cos(45) is sin(135), about 707.1,
		// giving 707.
		assertEquals(87, TrigTable.sin(5));
		assertEquals(707, TrigTable.cos(45));
		assertEquals(1000, TrigTable.cos(0));
		assertEquals(-500, TrigTable.sin(-30));
	}
}

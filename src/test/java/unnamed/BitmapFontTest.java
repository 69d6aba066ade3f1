/*
 * Measures and draws text with the game's three fonts, then walks the about screen, a host pause
 * and a pause during a swing, all on one game started before the tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class BitmapFontTest {
	private static GameScreen screen;

	@BeforeClass
	public static void start() {
		screen = Host.start(Canvas.LEFT);
	}

	@Test
	public void textIsLaidOutFromTheGlyphWidthsAndCharactersOutsideTheTableOnlyAdvance() {
		// S O U N D, the space, O N in the large font's widths.
		assertEquals(8 + 10 + 10 + 9 + 11 + 3 + 10 + 9, GameScreen.largeFont.textWidth("SOUND ON"));
		// A width is the sum of the glyph widths; in the small font '>' adds 12 and '1' adds 4.
		assertEquals(12 + 4, GameScreen.smallFont.textWidth(">1"));
		assertEquals(3 + 5, GameScreen.mediumFont.textWidth(">1"));
		assertEquals(14, GameScreen.largeFont.getHeight());

		final Image image = Image.createImage(20, 10);
		final Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 20, 10);
		// The image is filled black and the expected glyph pixels are white, so reading row 5 back
		// shows which pixels the draw set; the final 8 is the unread anchor.
		GameScreen.smallFont.draw(g, "1 2", 0, 0, 12, 10, 8);
		final int[] row = new int[20];
		image.getRGB(row, 0, 20, 0, 5, 20, 1);
		// '1' is 4 wide, the space advances 3 and '2' is 5 wide; the 12 pixel box clips the rest.
		final String drawn = "####...#####........";
		for (int x = 0; x < row.length; x++) {
			assertEquals("pixel " + x, drawn.charAt(x) == '#' ? 0xFFFFFF : 0, row[x] & 0xFFFFFF);
		}
	}

	@Test
	public void aboutAndPauseShowAndGoBack() {
		Host.choose(5);
		assertEquals(14, screen.cow.state);
		Host.press(Canvas.LEFT);
		assertEquals(8, screen.cow.state);

		// A pause from the host puts the cow in state 15, which FIRE leaves again for the menu
		// state 8.
		MIDletBridge.getMIDletAccess(Host.midlet).pauseApp();
		assertEquals(15, screen.cow.state);
		Host.press(Canvas.FIRE);
		assertEquals(8, screen.cow.state);

		Host.choose(1);
		Host.choose(12);
		Host.press(Canvas.FIRE);
		Host.waitUntil("the swing", () -> screen.cow.state == 3);
		// During a swing DOWN pauses, as the help says; after LEFT the test accepts state 2 or 3.
		Host.press(Canvas.DOWN);
		assertEquals(15, screen.cow.state);
		Host.press(Canvas.LEFT);
		assertTrue(screen.cow.state == 2 || screen.cow.state == 3);
	}
}

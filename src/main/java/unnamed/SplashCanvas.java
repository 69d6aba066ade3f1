/*
 * Shows a logo and a sound prompt until any key is pressed, recording the answer in
 * GameScreen.soundOn; MCMartha.initialize polls splashActive every 100 ms and then moves on to the
 * game screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
	private final Image logo;
	/**
	 * Volatile because the key event thread writes it while the loop in MCMartha.initialize reads
	 * it.
	 */
	public volatile boolean splashActive;

	public SplashCanvas() throws Exception {
		splashActive = true;
		logo = Image.createImage("/logo.png");
	}

	public final void keyPressed(final int keyCode) {
		int action;
		try {
			action = getGameAction(keyCode);
		} catch (final Exception ex) {
			action = -1;
		}
		// With MIDP game actions, RIGHT (5) and UP (1) turn sound on, while LEFT (2), FIRE (8) and
		// 0 turn it off; a failed lookup gives -1, whose bits all match, so sound is on.
		GameScreen.soundOn = (action & 5) != 0;
		splashActive = false;
	}

	public final void paint(final Graphics g) {
		g.setColor(5, 96, 5);
		g.fillRect(0, 0, getWidth(), getHeight());

		try {
			g.drawImage(logo, (getWidth() >> 1) - 62, (getHeight() >> 1) - 20,
					0);
		} catch (final Exception ex) {
			String text = "BABY SOFT";
			GameScreen.largeFont.draw(g, text, (getWidth() - GameScreen.largeFont.textWidth(text)) >> 1, getHeight() >> -19, GameScreen.largeFont.textWidth(text), GameScreen.largeFont.getHeight(), 8);
		}

		String text = "SOUND?";
		GameScreen.mediumFont.draw(g, text, (getWidth() - GameScreen.mediumFont.textWidth(text)) >> 1, getHeight() - GameScreen.mediumFont.getHeight() - GameScreen.smallFont.getHeight() - 5, GameScreen.mediumFont.textWidth(text), GameScreen.mediumFont.getHeight(), 8);
		text = "<NO YES>";
		GameScreen.smallFont.draw(g, text, (getWidth() - GameScreen.smallFont.textWidth(text)) >> 1, getHeight() - GameScreen.smallFont.getHeight() - 5, GameScreen.smallFont.textWidth(text), GameScreen.smallFont.getHeight(), 8);
	}
}

package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Font drawn from one image that holds its glyphs side by side, in the order of chars, each
 * widths[i] pixels wide and as high as the image.
 */
public final class BitmapFont {
	private final Image image;
	private final char[] chars;
	private final int[] widths;
	/* Left edge of each glyph in the image. */
	private final int[] offsets;
	/* Pen advance for a character that is not in chars, such as the space. */
	private final int spaceWidth;

	public BitmapFont(final Image image, final char[] chars, final int[] widths, final int spaceWidth) {
		this.image = image;
		this.chars = chars;
		this.widths = widths;
		this.spaceWidth = spaceWidth;
		offsets = new int[chars.length];
		for (int i = 1; i < chars.length; i++) {
			offsets[i] = offsets[i - 1] + widths[i - 1];
		}
	}

	public int getHeight() {
		return image.getHeight();
	}

	public int textWidth(final String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += advance(indexOf(text.charAt(i)));
		}
		return width;
	}

	/**
	 * Draws text with its top left corner at x, y, clipped to the width by height box there. The
	 * last argument is 8 from every caller and is not read.
	 */
	public void draw(final Graphics g, final String text, int x, final int y, final int width, final int height, final int anchor) {
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipWidth = g.getClipWidth();
		final int clipHeight = g.getClipHeight();
		g.clipRect(x, y, width, height);
		for (int i = 0; i < text.length(); i++) {
			final int glyph = indexOf(text.charAt(i));
			if (glyph >= 0) {
				g.drawRegion(image, offsets[glyph], 0, widths[glyph], image.getHeight(), Sprite.TRANS_NONE, x, y,
						Graphics.TOP | Graphics.LEFT);
			}
			x += advance(glyph);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private int advance(final int glyph) {
		return glyph < 0 ? spaceWidth : widths[glyph];
	}

	private int indexOf(final char c) {
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return -1;
	}
}

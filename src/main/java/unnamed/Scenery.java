package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The scene behind the cow: a cloud in the sky and a ground strip, both moved by the offsets so
 * that world x 0 lies at screen x offsetX and the bottom of the backdrop at screen y offsetY plus
 * its height.
 */
public final class Scenery {
	/* Ground columns of 16 pixels: wide enough for the longest flight. */
	private static final int GROUND_COLUMNS = 256;

	public static Image pointerImage;
	public static Layer backdrop;
	public static int offsetX;
	public static int offsetY;

	private static Sprite sky;
	private static TiledLayer ground;

	public int viewWidth;
	public int viewHeight;

	public Scenery(final int width, final int height) {
		viewWidth = width;
		viewHeight = height;
	}

	public void build() throws IOException {
		pointerImage = Image.createImage("/pointer.png");
		sky = new Sprite(Image.createImage("/sky.png"));
		ground = new TiledLayer(GROUND_COLUMNS, 2, Image.createImage("/ground.png"), 16, 16);
		ground.fillCells(0, 0, GROUND_COLUMNS, 2, 1);
		backdrop = ground;
	}

	public static Layer skyLayer() {
		return sky;
	}

	public static Layer groundLayer() {
		return ground;
	}

	/** Moves the scene by dx, dy; the sky moves at half the speed, as it is far away. */
	public static void scroll(final int dx, final int dy) {
		offsetX += dx;
		offsetY += dy;
		backdrop.setPosition(offsetX, offsetY);
		sky.setPosition(offsetX / 2 + 200, offsetY / 4);
	}
}

package unnamed;

/** A text position that floats upward for a while, such as a score or READY. */
public final class Popup {
	/* Frames a popup is shown for. */
	private static final int LIFETIME = 25;

	public int x;
	public int y;
	private int age;

	/** Only style 0, rising, is used, so the style is not kept. */
	public Popup(final int x, final int y, final byte style) {
		this.x = x;
		this.y = y;
	}

	/** Moves one frame on; true once the popup has been shown for its lifetime. */
	public boolean update() {
		y--;
		return ++age > LIFETIME;
	}
}

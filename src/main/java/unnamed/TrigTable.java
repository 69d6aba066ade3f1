package unnamed;

/** Sine and cosine of an angle in degrees, scaled by 1000 like Walker's arc tables. */
public final class TrigTable {
	public static int sin(final int degrees) {
		return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 1000 + 0.5);
	}

	public static int cos(final int degrees) {
		return sin(degrees + 90);
	}
}

/*
 * Help dialog listing the keys for the menu, the swing, a tournament and name entry, shown as an
 * INFO Alert with no image.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/** The game's help: what the keys do. */
public final class MessageAlert extends Alert {
	public MessageAlert() {
		// The null is the Alert's image; each newline starts the paragraph for another part of the
		// game.
		super("HELP", "MENU: UP and DOWN choose, RIGHT or FIRE selects, LEFT goes back.\n"
				+ "SWING: press FIRE at either end of the swing to swing higher. When JUMP! shows, "
				+ "press FIRE as the cow swings forward to let go, and FIRE again just before she "
				+ "lands to jump further. DOWN pauses, LEFT or FIRE goes on.\n"
				+ "TOURNAMENT: 1 to 4 players jump in turn, three rounds each.\n"
				+ "NAME: UP and DOWN change a letter, LEFT and RIGHT move, FIRE finishes.", null, AlertType.INFO);
	}
}

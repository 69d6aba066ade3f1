package unnamed;

import java.io.IOException;

import javax.microedition.io.StreamConnection;

/**
 * State of the one exchange with the score server. state is 0 when open and idle, 2 while
 * sending, 1 once answered and 3 once closed; error is above 0 when the exchange failed.
 */
public final class OnlineSession {
	public static int state;
	public static int error;

	static String host;
	static int port;
	static int timeout;
	static String payload;
	static StreamConnection connection;

	public static void open() {
		state = 0;
		error = 0;
	}

	/** Ends the exchange; a pending one fails. */
	public static synchronized void close() {
		if (state == 2) {
			error = 1;
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (final IOException ex) {
			}
			connection = null;
		}
		state = 3;
	}

	/** Marks the pending exchange answered; false once it was closed first. */
	static synchronized boolean answered() {
		if (state != 2) {
			return false;
		}
		state = 1;
		return true;
	}

	public static void setTimeout(final int seconds) {
		timeout = seconds;
	}

	public static void setHost(final String name) {
		host = name;
	}

	public static void setPort(final int number) {
		port = number;
	}

	public static void setPayload(final String text) {
		payload = text;
	}
}

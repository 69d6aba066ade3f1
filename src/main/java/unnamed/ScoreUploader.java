package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Sends a score to the score server over a socket, on a thread of its own. The request is four
 * lines (the payload, the name, the score and the details) and the server answers one line,
 * which starts with OK when it took the score. The system property score.server (host:port)
 * points the game at another server than the one OnlineSession names.
 */
public final class ScoreUploader {
	/** The session's state is static, so the uploader keeps no reference to it. */
	public ScoreUploader(final OnlineSession session) {
	}

	public static void upload(final String name, final int score, final String details) {
		final String server = System.getProperty("score.server");
		final String url = "socket://" + (server != null ? server : OnlineSession.host + ":" + OnlineSession.port);
		final String request = OnlineSession.payload + "\n" + name + "\n" + score + "\n" + details + "\n";
		OnlineSession.state = 2;

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				OnlineSession.close();
			}
		}, OnlineSession.timeout * 1000L);

		new Thread(new Runnable() {
			public void run() {
				try {
					if (!exchange(url, request).startsWith("OK") || !OnlineSession.answered()) {
						OnlineSession.close();
					}
				} catch (final IOException ex) {
					OnlineSession.close();
				}
				timer.cancel();
			}
		}).start();
	}

	/** Sends the request and reads the answer's line. */
	private static String exchange(final String url, final String request) throws IOException {
		final StreamConnection connection = (StreamConnection) Connector.open(url);
		OnlineSession.connection = connection;
		try {
			final OutputStream out = connection.openOutputStream();
			out.write(request.getBytes("UTF-8"));
			out.flush();

			final InputStream in = connection.openInputStream();
			final StringBuffer answer = new StringBuffer();
			int c;
			while ((c = in.read()) != -1 && c != '\n') {
				answer.append((char) c);
			}
			return answer.toString();
		} finally {
			connection.close();
		}
	}
}

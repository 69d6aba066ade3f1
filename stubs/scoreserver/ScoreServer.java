/*
 * Stand-in for the online score server that the game names (pixelfarm.example, port 58), which
 * cannot be reached here. It takes the game's submissions on a port of this machine, keeps the
 * scores in memory and answers each with the place that its score takes among all it was sent.
 *
 * Start:  java stubs/scoreserver/ScoreServer.java [port]     (port 5858 when none is given)
 * Then start the game with -Dscore.server=localhost:5858 to point it here.
 *
 * A submission is four lines: the payload (sound flag, background flag, games count), the name,
 * the score and the round details. The answer is one line: "OK <place> <count>", or "ERROR ..."
 * when the score is not a number.
 */
package scoreserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer implements Runnable {
    /** One submission as it was received. */
    public static final class Entry {
        public final String payload;
        public final String name;
        public final int score;
        public final String details;

        Entry(String payload, String name, int score, String details) {
            this.payload = payload;
            this.name = name;
            this.score = score;
            this.details = details;
        }
    }

    private final ServerSocket socket;
    private final List<Entry> entries = new ArrayList<Entry>();

    /** Listens on the loopback address; port 0 takes a free one. */
    public ScoreServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int port() {
        return socket.getLocalPort();
    }

    public synchronized List<Entry> entries() {
        return new ArrayList<Entry>(entries);
    }

    public void close() throws IOException {
        socket.close();
    }

    /** Answers submissions one at a time until closed. */
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                client.setSoTimeout(10000);
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String payload = in.readLine();
                String name = in.readLine();
                String score = in.readLine();
                String details = in.readLine();
                String answer;
                try {
                    answer = "OK " + add(new Entry(payload, name, Integer.parseInt(score), details));
                } catch (NumberFormatException ex) {
                    answer = "ERROR score is not a number";
                }
                OutputStream out = client.getOutputStream();
                out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException ex) {
                if (!socket.isClosed()) {
                    System.err.println("score server: " + ex);
                }
            }
        }
    }

    /** Keeps the entry and gives its place among all kept ones, with their count. */
    private synchronized String add(Entry entry) {
        int place = 1;
        for (Entry other : entries) {
            if (other.score > entry.score) {
                place++;
            }
        }
        entries.add(entry);
        System.out.println("score server: " + entry.name + " " + entry.score + " (" + entry.details + ") [" + entry.payload + "]");
        return place + " " + entries.size();
    }

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 5858);
        System.out.println("score server on port " + server.port());
        server.run();
    }
}

package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

/**
 * Settings kept in the first record of a record store: values[0] is the number of tournaments
 * started and values[1] the player name.
 */
public final class SettingsStore {
	private final String storeName;
	public String[] values = {"0", "AAA"};

	public SettingsStore(final String storeName) {
		this.storeName = storeName;
	}

	public void load() throws IOException, RecordStoreException {
		final DataInputStream in = ScoreStore.read(storeName);
		if (in != null) {
			for (int i = 0; i < values.length; i++) {
				values[i] = in.readUTF();
			}
		}
	}

	/** Changes one value and stores them all. */
	public void set(final int index, final String value) throws IOException, RecordStoreException {
		values[index] = value;

		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < values.length; i++) {
			out.writeUTF(values[i]);
		}
		ScoreStore.write(storeName, bytes.toByteArray());
	}
}

package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import core.AppManager;

/**
 * High-score table kept in the first record of a record store. values and names are parallel,
 * best first, and are changed in place, so callers may hold on to them.
 */
public final class ScoreStore {
	private static final int SIZE = 3;

	private final String storeName;
	public int[] values = new int[SIZE];
	public String[] names = {"AAA", "AAA", "AAA"};
	/** The answer of the last find. */
	public int lastResult;

	public ScoreStore(final String storeName) {
		this.storeName = storeName;
	}

	public void load() throws IOException, RecordStoreException {
		final DataInputStream in = read(storeName);
		if (in != null) {
			for (int i = 0; i < SIZE; i++) {
				values[i] = in.readInt();
				names[i] = in.readUTF();
			}
		}
	}

	/** The place a score takes in the table, or -1 when it does not enter it. */
	public int find(final int score) {
		lastResult = -1;
		for (int i = 0; i < SIZE; i++) {
			if (score > values[i]) {
				lastResult = i;
				break;
			}
		}
		return lastResult;
	}

	/** Puts the entry in its place, if it has one, and stores the table. */
	public void save(final int score, final String name) throws IOException, RecordStoreException {
		final int place = find(score);
		if (place < 0) {
			return;
		}
		for (int i = SIZE - 1; i > place; i--) {
			values[i] = values[i - 1];
			names[i] = names[i - 1];
		}
		values[place] = score;
		names[place] = name;

		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < SIZE; i++) {
			out.writeInt(values[i]);
			out.writeUTF(names[i]);
		}
		write(storeName, bytes.toByteArray());
	}

	/** The first record of the store, or null while it has none. */
	static DataInputStream read(final String storeName) throws RecordStoreException {
		final RecordStore store = RecordStore.openRecordStore(storeName, true);
		try {
			if (store.getNumRecords() == 0) {
				return null;
			}
			final byte[] record = store.getRecord(1);
			return AppManager.newDataStream(record, 0, record.length);
		} finally {
			store.closeRecordStore();
		}
	}

	/** Puts data in the first record of the store. */
	static void write(final String storeName, final byte[] data) throws RecordStoreException {
		final RecordStore store = RecordStore.openRecordStore(storeName, true);
		try {
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} finally {
			store.closeRecordStore();
		}
	}
}

// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Saved data: one record in the RecordStore of the given name.
 */
public final class Storage {

	/**
	 * The saved record, or null when nothing was saved.
	 */
	public static InputStream openInput(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				if (store.getNumRecords() == 0) {
					return null;
				}
				return new ByteArrayInputStream(store.getRecord(1));
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException ex) {
			return null;
		}
	}

	public static void closeInput(InputStream in) throws IOException {
		if (in != null) {
			in.close();
		}
	}

	public static OutputStream openOutput(String name) {
		return new Record(name);
	}

	/**
	 * Writes what was written to out as the record, unless discard is set.
	 */
	public static void closeOutput(OutputStream out, boolean discard) throws IOException {
		Record record = (Record) out;
		if (record == null || discard) {
			return;
		}
		try {
			RecordStore store = RecordStore.openRecordStore(record.name, true);
			try {
				byte[] data = record.toByteArray();
				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(1, data, 0, data.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException ex) {
			throw new IOException(ex.getMessage());
		}
	}

	private static final class Record extends ByteArrayOutputStream {

		final String name;

		Record(String name) {
			this.name = name;
		}
	}
}

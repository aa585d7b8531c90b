import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

/**
 *	Reads resources from the jar and keeps records in named record stores.
 */
public final class SaveStore {

	/**
	 *	Opens a resource of the jar.
	 *
	 *	@param	path	resource path, e.g. "/image.dat"
	 *	@return	stream of the resource, or null where there is none
	 */
	public static DataInputStream openResource(final String path) {

		InputStream in = SaveStore.class.getResourceAsStream(path);

		return in == null ? null : new DataInputStream(in);
	}

	public static boolean exists(final String name) {

		String [] names = RecordStore.listRecordStores();

		for (int i = 0; names != null && i < names.length; ++i) {
			if (names[i].equals(name))
				return true;
		}

		return false;
	}

	public static void create(final String name) {

		try {
			RecordStore.openRecordStore(name, true).closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static void addRecord(final String name, final byte [] data) {

		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 *	@return	the record's bytes, or null where it can't be read
	 */
	public static byte [] readRecord(final String name, final int id) {

		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte [] data = store.getRecord(id);
			store.closeRecordStore();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	public static void writeRecord(final String name, final int id, final byte [] data) {

		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			store.setRecord(id, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}

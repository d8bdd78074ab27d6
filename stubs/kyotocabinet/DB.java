package kyotocabinet;

import org.h2.mvstore.MVMap;
import org.h2.mvstore.MVStore;

/**
 * Stand-in for Kyoto Cabinet's DB (its Java binding needs a native library that no registry
 * serves), over H2's MVStore: a sorted key-value file. The file is the name before the first
 * '#'; the tuning options after it are not needed. Each set is committed at once, as with
 * OAUTOTRAN, the mode the listeners open with.
 */
public class DB {
	private MVStore store;
	private MVMap<byte[], byte[]> map;

	public boolean open(String path, int mode) {
		store = new MVStore.Builder().fileName(path.split("#")[0]).open();
		store.setRetentionTime(0);
		map = store.openMap("db");
		return true;
	}

	public byte[] get(byte[] key) {
		return map.get(key);
	}

	public boolean set(byte[] key, byte[] value) {
		map.put(key, value);
		store.commit();
		return true;
	}

	public boolean close() {
		store.close();
		return true;
	}

	public Cursor cursor() {
		return new Cursor(map);
	}
}

package kyotocabinet;

import org.h2.mvstore.MVMap;

/**
 * Stand-in for Kyoto Cabinet's Cursor (see DB): a position among the keys of a DB, in key order.
 */
public class Cursor {
	private final MVMap<byte[], byte[]> map;
	private byte[] key;

	Cursor(MVMap<byte[], byte[]> map) {
		this.map = map;
	}

	public boolean jump_back() {
		key = map.lastKey();
		return key != null;
	}

	public boolean step_back() {
		key = key == null ? null : map.lowerKey(key);
		return key != null;
	}

	public byte[] get_key(boolean step) {
		byte[] current = key;
		if (step && key != null) {
			key = map.higherKey(key);
		}
		return current;
	}
}

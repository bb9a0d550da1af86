/*
 * Serializable HashMap of string properties with convenience constructors and a chaining put.
 */
package android.alibaba.track.base.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TrackMap extends HashMap<String, String> implements Serializable {

	public TrackMap() {
	}

	public TrackMap(Map<String, String> map) {
		// A null or empty map leaves the new map empty instead of throwing.
		if (map != null && map.size() > 0)
			putAll(map);
	}

	public TrackMap(String key, String value) {
		put(key, value);
	}

	public TrackMap addMap(String key, String value) {
		// Returns this so calls chain, e.g. new TrackMap("a","1").addMap("b","2") holds two
		// entries.
		put(key, value);
		return this;
	}
}

/*
 * Keeps map entries in insertion order behind one lock, since every method is synchronized on the
 * list object; lookup by source name walks the list from the start.
 */
package com.cynonex.jonec;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection map: the list of relayed connection pairs.
 */
public class ConMapList {

	private final List<ConMap> maps = new ArrayList<ConMap>();

	public synchronized void add(ConMap conMap) {
		maps.add(conMap);
	}

	public synchronized int getCount() {
		return maps.size();
	}

	public synchronized ConMap getConnection(int index) {
		return maps.get(index);
	}

	/**
	 * @return the entry whose source is the given connection, or null.
	 */
	public synchronized ConMap getConnectionInternal(String connectionName) {
		// Linear scan; when two entries share a source name, the one added first is always
		// returned.
		for (ConMap conMap : maps) {
			if (conMap.SourceConn.equals(connectionName)) {
				return conMap;
			}
		}
		return null;
	}
}

/*
 * Process-wide registry, created lazily by getInstance, that maps type strings to status view
 * metadata. It offers lookup by key, reverse lookup by identity and filtering for up/down
 * metadata. It is backed by a HashMap, so the key arrays come back in no set order.
 */
package com.zalrizo.view.statusbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusViewMetaDataRegistry {

	private static StatusViewMetaDataRegistry instance;

	private Map<String, IStatusViewMetaData> metaDataMap = new HashMap<String, IStatusViewMetaData>();

	private StatusViewMetaDataRegistry() {
		super();
	}

	public static StatusViewMetaDataRegistry getInstance() {
		if (instance == null) {
			instance = new StatusViewMetaDataRegistry();
		}
		return instance;
	}

	public IStatusViewMetaData getStatusViewMetaData(String type) {
		IStatusViewMetaData metaData = null;
		// A null type returns null without touching the map.
		if (type != null) {
			metaData = metaDataMap.get(type);
		}
		return metaData;
	}

	public String[] getMetaDataKeys() {
		return metaDataMap.keySet().toArray(
				new String[metaDataMap.keySet().size()]);
	}

	String getMetaDataKey(IStatusViewMetaData metaData) {
		for (String metaDataKey : metaDataMap.keySet()) {
			// Matches by identity. The first key found wins if the same object is registered
			// twice, and IllegalStateException is thrown if it is not registered at all.
			if (metaDataMap.get(metaDataKey) == metaData) {
				return metaDataKey;
			}
		}
		throw new IllegalStateException();
	}

	public String[] getUpDownMetaDataKeys() {
		List<String> keys = new ArrayList<String>();
		for (String metaDataKey : metaDataMap.keySet()) {
			if (IUpDownStatusViewMetaData.class.isInstance(metaDataMap
					.get(metaDataKey))) {
				keys.add(metaDataKey);
			}
		}
		return keys.toArray(new String[keys.size()]);
	}

	/**
	 * A second put under the same type replaces the earlier metadata.
	 */
	public void putStatusViewMetaData(String type, IStatusViewMetaData metaData) {
		metaDataMap.put(type, metaData);
	}
}

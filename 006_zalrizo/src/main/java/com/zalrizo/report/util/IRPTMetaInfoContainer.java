/*
 * Lists its meta value keys, reads a value by key and tells which of those keys are persistable.
 */
package com.zalrizo.report.util;

/**
 * Holds named meta values; persistable ones are saved with the owner.
 */
public interface IRPTMetaInfoContainer {
	public String[] getMetaValueKeys();

	public Object getMetaValue(String key);

	public boolean isPersistableMetaValue(String key);
}

/*
 * Single-method contract for dropping a field's cached field indices.
 */
package com.zalrizo.report.fields;

/**
 * A field caching field indices; reset drops the cache.
 */
public interface IRPTIndicesCachingField {
	public void reset();
}

package com.zalrizo.util;

import java.util.Collection;

/**
 * An interface for a persistent storage.
 * Saves and retrieves collection of objects and attribute object mapping to
 * physical storage
 */
public interface IQueuePersister
{
	/**
	 * Insert a queue item persistently (persist)
	 * Attribute object key should be associated with the instance
	 */
	void persistObject(Object obj) throws PersistentStorageException;

	/**
	 * Get items from storage.
	 * Attribute object key should be used to filter objects.
	 * Number of items retrieved should not exceed expected count.
	 */
	int retrieve(Object key, Collection col, int expectedCount)
	    throws PersistentStorageException;
}

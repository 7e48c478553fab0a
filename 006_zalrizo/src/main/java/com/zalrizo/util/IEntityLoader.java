package com.zalrizo.util;

/**
 * This is a function interface for obtaining and persisting arbitrary objects
 * which (in some sense) are tied to a physical resource.
 */
public interface IEntityLoader<T>
{
	/**
	 * Retrieve the desired entity from the indicated resource.
	 */
	public T load(String resourceName) throws BadResourceException;

	/**
	 * Save the desired entity into the indicated resource.
	 */
	public void save(String resourceName, T entity)
	    throws BadResourceException;

	/**
	 * Indicate whether or not the two indicated entity objects are equal.
	 */
	public boolean areEntitiesEqual(T entity1, T entity2);
}

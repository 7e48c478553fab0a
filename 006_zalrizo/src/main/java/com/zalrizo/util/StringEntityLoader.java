package com.zalrizo.util;

/**
 * Class StringEntityLoader.
 * 
 */
public class StringEntityLoader implements IEntityLoader 
{

    /**
     * Loading entity.
     * @param resourceName resource name
     * @return loaded entity
     */
	public Object load(String resourceName) throws BadResourceException
    {
		return UtilityFunctions.loadResource(resourceName);
	}
	
	/**
	 * Saves entity.
	 * @param resourceName resource name
     * @param entity instance of a entity
	 */
	public void save(String resourceName, Object entity) throws BadResourceException 
    {
		// A null entity throws NullPointerException from toString().
		UtilityFunctions.saveResource(resourceName, entity.toString());
	}
	
	/**
	 * Compares two loaded entities for similarity.
	 * @param entity1 instance of a entity loaded by currenct loader.
     * @param entity2 instance of a entity loaded by currenct loader.
     * @return if two instances are similar then returns true otherwise false
	 */
	public boolean areEntitiesEqual(Object entity1, Object entity2) 
    {
		// Two null entities are reported as not equal. Otherwise the result follows
		// entity1.equals.
		return entity1 != null && entity1.equals(entity2);
	}
}

package com.zalrizo.util;

public abstract class AbstractEntityLoader<T> implements IEntityLoader<T> {

    /**
     * Determines if two entities are equal
     * @param entity1 the first entity; can be not null or null
     * @param entity2 the second entity; can be not null or null
     * @return true if they are equal, or one is null and the other is an empty entity; false otherwise
     */
    public boolean areEntitiesEqual( T entity1, T entity2 ) {
        // A null entity also matches an empty one on either side, e.g. areEntitiesEqual(null, e)
        // is true when isEmptyEntity(e) is true.
        return ( UtilityFunctions.eq( entity1, entity2 ) || ( ( entity1 == null ) && isEmptyEntity( entity2 ) ) || ( ( entity2 == null ) && isEmptyEntity( entity1 ) ) );
    }

    /**
     * Determines if the received entity is an empty entity
     * @param entity
     * @return true if it is an empty entity; false otherwise
     */
    protected abstract boolean isEmptyEntity( T entity );
}

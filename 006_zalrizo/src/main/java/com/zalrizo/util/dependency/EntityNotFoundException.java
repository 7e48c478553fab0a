/*
 * Signals that the entity with the given id could not be found.
 */
package com.zalrizo.util.dependency;

public class EntityNotFoundException extends DependencyException
{
    public EntityNotFoundException( String entityType, Object notFoundEntityId )
    { super( entityType, notFoundEntityId ); }

}

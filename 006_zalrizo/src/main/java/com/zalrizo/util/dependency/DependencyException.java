/*
 * Base for the dependency exceptions, keeping the entity type and an optional entity id and
 * exposing them by key through a value provider.
 */
package com.zalrizo.util.dependency;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.InfraException;

/** Base class for all dependency exceptions. */
public abstract class DependencyException extends InfraException
{
    protected static final String ENTITY_KEY = "entity";
    protected static final String ENTITY_KEY_HEADING = "Entity";
    protected static final String ENTITY_ID_KEY = "entityId";

    private String entity_;
    private Object entityId_;

    public DependencyException()
    {}

    protected DependencyException( String entityType )
    {
        // Rejects a null or empty type, which also lets getHeadingEntity read the first character.
        if (entityType == null || entityType.length() == 0)
            throw new IllegalArgumentException("Entity type cannot be empty");

        this.entity_ = entityType;
    }

    public DependencyException( String entityType, Object entityId )
    {
        this( entityType );
        this.entityId_ = entityId;
    }

    public Object getEntityId() { return entityId_; }
    /**
     * Capitalizes only the first character, so "entity" becomes "Entity".
     */
    private String getHeadingEntity()
    {
      char firstChar = entity_.charAt( 0 );
      return Character.toUpperCase( firstChar ) + entity_.substring( 1 );
    }

    /**
     * Keys are "Entity" for the capitalized type, "entity" for the type as given and "entityId"
     * for the id; any other key gives null.
     */
    public IValueProvider getValueProvider()
    {
        return new IValueProvider( ) {
            public Object getValue( Object key )
            {
                if (key.equals( ENTITY_KEY_HEADING )) return getHeadingEntity();
							 else if (key.equals( ENTITY_KEY )) return entity_;
                  	else if (key.equals( ENTITY_ID_KEY )) return getEntityId();
                        	else return null;
            }
        };
    }
}

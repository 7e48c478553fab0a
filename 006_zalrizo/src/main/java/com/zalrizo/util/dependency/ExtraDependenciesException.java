/*
 * Reports dependencies that fall outside the checked set of entities, along with the entity they
 * were charged to.
 */
package com.zalrizo.util.dependency;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;

public class ExtraDependenciesException extends DependencyException
{
    private Object[] extraDependencies_;

    public ExtraDependenciesException( String entityType, Object entityId, Object[] extraDependencies )
    {
        super( entityType, entityId );
        extraDependencies_ = extraDependencies;
    }

    public Object[] getExtraDependencies() { return extraDependencies_; }

    /**
     * A key the superclass provider answers with a non-null value wins; only then is
     * "extraDependencies" answered with the ids joined by ", ", and any other key gives null.
     */
    public IValueProvider getValueProvider()
    {
        final IValueProvider superValueProvider = super.getValueProvider();

        return new IValueProvider( ) {
            public Object getValue( Object key )
            {
                if( superValueProvider.getValue( key ) != null )
                  return superValueProvider.getValue( key );
                else if (key.equals("extraDependencies"))
                    return UtilityFunctions.objectArrayToString(getExtraDependencies(), ", ", null);
                    else return null;
            }
        };
    }
}

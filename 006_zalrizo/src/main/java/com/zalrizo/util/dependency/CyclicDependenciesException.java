/*
 * Reports a dependency cycle as the chain of ids walked from the starting entity back to the
 * repeated one, such as A, C, A.
 */
package com.zalrizo.util.dependency;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;

public class CyclicDependenciesException extends DependencyException
{
    private Object[] cyclicDependenciesChain_;

    public CyclicDependenciesException( String entityType, Object[] cyclicDependenciesChain )
    {
        super( entityType );
        cyclicDependenciesChain_ = cyclicDependenciesChain;
    }

    public Object[] getCyclicDependenciesChain() { return cyclicDependenciesChain_; }

    /**
     * Answers only the cyclicDependenciesChain key, joining the chain with ", "; it does not fall
     * back to the superclass provider, so entity keys give null here.
     */
    public IValueProvider getValueProvider()
    {
        return new IValueProvider( ) {
            public Object getValue( Object key )
            {
                if (key.equals("cyclicDependenciesChain"))
                    return UtilityFunctions.objectArrayToString(getCyclicDependenciesChain(), ", ", null);
                    else return null;
            }
        };
    }
}

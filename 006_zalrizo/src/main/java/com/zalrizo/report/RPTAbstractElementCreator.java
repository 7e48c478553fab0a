/*
 * Decides which query classes the elements made by a subclass can serve. The two default state
 * queries are always accepted; custom-processing queries are accepted only when their registered
 * metadata accepts the subclass's element class.
 */
package com.zalrizo.report;

import com.zalrizo.util.UtilityFunctions;

public abstract class RPTAbstractElementCreator implements IRPTElementCreator
{
    protected static final Class[] DEFAULT_QUERY_SET = 
                new Class[]{RPTCompleteStateQuery.class, RPTEmptyStateQuery.class};
    
    public RPTAbstractElementCreator()
    {
    }
    
    protected abstract Class getElementClass();
    
    public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec spec)
    {
        boolean result = (UtilityFunctions.indexOfInArray(queryClass, DEFAULT_QUERY_SET) >= 0);
        // Any other query is refused, including a custom query that has no registered metadata.
        if (!result && IRPTCustomProcessingStateQuery.class.isAssignableFrom(queryClass))
        {
            IRPTQueryMetaData metaData = 
                RPTQueryMetaDataRegistry.getInstance().getQueryMetaData(queryClass);
            if (metaData != null)
                result = metaData.isSourceClassAcceptable(getElementClass());
        }
        
        return (result);
    }
}

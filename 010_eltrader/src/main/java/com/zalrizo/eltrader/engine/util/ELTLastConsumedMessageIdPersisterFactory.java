/*
 * Builds a last-consumed-message-id persister from a short specification string. "file" and "jdbc"
 * select the two built-in implementations, and any other non-empty text goes to
 * UtilityFunctions.instantiateObject and is cast to IELTLastConsumedMessageIdPersister. One shared
 * instance is created at class load and can be swapped through setInstance.
 */
package com.zalrizo.eltrader.engine.util;

import com.zalrizo.util.UtilityFunctions;

public class ELTLastConsumedMessageIdPersisterFactory
{
    public static final String IMPL_SPEC_FILE = "file";
    public static final String IMPL_SPEC_JDBC = "jdbc";
    private static ELTLastConsumedMessageIdPersisterFactory Instance_;

    static
    {
        Instance_ = new ELTLastConsumedMessageIdPersisterFactory();
    }

    public static ELTLastConsumedMessageIdPersisterFactory getInstance()
    {
        return Instance_;
    }

    public static ELTLastConsumedMessageIdPersisterFactory setInstance(
          ELTLastConsumedMessageIdPersisterFactory newInstance_)
    {
        // Returns the replaced factory so the caller can put it back later.
        ELTLastConsumedMessageIdPersisterFactory oldInstance_ = Instance_;
        Instance_ = newInstance_;
        return oldInstance_;
    }
    
    public IELTLastConsumedMessageIdPersister createPersister(String implSpec)
    {
        if(null == implSpec || implSpec.length() < 1)
        {
            throw new IllegalArgumentException("Implementation specification cannot be empty.");
        }
        if(implSpec.equals(IMPL_SPEC_FILE))
        {
            return new ELTFileLastConsumedMessageIdPersister();
        }
        else if(implSpec.equals(IMPL_SPEC_JDBC))
        {
            return new ELTJdbcLastConsumedMessageIdPersister();
        }
        else
        {
            // Any other spec is passed to instantiateObject, and the cast throws
            // ClassCastException when the created object does not implement the persister
            // interface.
            return (IELTLastConsumedMessageIdPersister)UtilityFunctions.
                        instantiateObject(implSpec);
        }
    }
}

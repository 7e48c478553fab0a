/*
 * Keeps table sub view creators in a hash map keyed by metadata identifier. Registering under an
 * existing identifier replaces the earlier creator, and looking up an unknown identifier returns
 * null.
 */
package com.zalrizo.report.view.util.mditable;

import java.util.HashMap;

/**
 * <p>
 * Abstract base class, which provides registry functionality for 
 * <i>IRPTTableSubViewCreator</i>s.
 * </p>
 * 
 * 
 */
public abstract class RPTAbstractTableSubViewCreatorRegistry 
    implements IRPTTableSubViewCreatorRegistry {
    
    private HashMap creators;
    
    public RPTAbstractTableSubViewCreatorRegistry() {
        creators = new HashMap(11);
    }
    
    public int getRegisteredCreatorCount() {
        return creators.size();
    }

    @Override
    public void registerCreator(Object metaDataId, IRPTTableSubViewCreator creator) 
    {
        creators.put(metaDataId, creator);
    }

    @Override
    public void unregisterTreeSelectionViewCreator(Object metaDataId) {
        creators.remove(metaDataId);
    }


    @Override
    public boolean isCreatorRegistered(IRPTTableSubViewCreator creator) {
        // Searches the values rather than the keys, so every entry is scanned; true if the creator
        // is stored under any identifier.
        return creators.containsValue(creator);
    }
    
    /**
     * Chosen by static type: a creator held in an Object variable reaches this key check, not the
     * value check above.
     */
    public boolean isCreatorRegistered(Object key) {
    	return creators.containsKey(key);
    }
    

	@Override
	public Object[] getCreatorKeys() {
		// The order follows HashMap iteration and is unspecified.
		return creators.keySet().toArray();
	}
	
	
    /*
     *  (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry#getCreator(java.lang.Object)
     */
    @Override
    public IRPTTableSubViewCreator getCreator(Object metaDataId) {
        return (IRPTTableSubViewCreator) creators.get(metaDataId);
    }

}

package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.view.util.IRPTViewAccessor;

/**
 * <p>
 * Registry interface for table sub view creators.
 * </p>
 *
 */
public interface IRPTTableSubViewCreatorRegistry extends IRPTViewAccessor {
    
	/**
	 * Registers an <code>IRPTTableSubViewCreator</code> with its unique 
	 * metadata identifier.
	 * 
	 * @param metaDataId
	 * @param creator
	 */
    void registerCreator(Object metaDataId, IRPTTableSubViewCreator creator);

    /**
     * Unregisters the view creator associated with the given metadata identifier.
     * @param metaDataId
     */
    void unregisterTreeSelectionViewCreator(Object metaDataId);
    
    /**
     * Returns true if the given <code>IRPTTableSubViewCreator</code> is registered.
     * @param creator
     */
    boolean isCreatorRegistered(IRPTTableSubViewCreator creator);
    
    
    /**
     * Returns all metadata identifiers for which there are <code>IRPTTableSubViewCreator</code>s 
     * registered.
     */
    Object[] getCreatorKeys();

    /**
     * returns an <code>IRPTTableSubViewCreator</code> for the given 
     * metadata identifier.
     * 
     * @param metaDataId
     */
    IRPTTableSubViewCreator getCreator(Object metaDataId);
}

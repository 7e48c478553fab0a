package com.zalrizo.report.tree;

import com.zalrizo.report.RPTMetaDataException;

/**
 * A levels meta data is a specification for a chain
 * of tree levels down from the root node. This object
 * may contain the following information:
 * <ul>
 * <li> The identifiers of grouper that correspond to the
 * levels will be listed in the order from the parent
 * level to child level. 
 * <li> the identifiers of fields that 
 * will get calculated during
 * level population.
 * <li> An identifier for a group filter.
 * </ul>  
 *  
 */
public interface IRPTLevelsMetaData extends IRPTTreeFieldsMetaDataProvider
{
    /**
     * Returns the identifiers for levels modeled 
     * by this object.
     * 
     * @return an array of grouper identifiers
     */
    public Object[] getLevelIdentifiers();
    
    /**
     * Returns the field identifiers for the specified level.
     * 
     * @param level the id of a level
     * @return an array of the identifiers
     */
    public Object[] getFieldIdentifiers(Object level);
    
    /**
     * Returns the group filter identifier
     * for the specified level.
     * 
     * @param levelId the id of the target level.
     * @return the associated filter identifier.
     */
    public Object getGroupFilterId(Object levelId);
    
    /**
     * Checks whether a level with the specified identifier
     * exists in this object.
     * 
     * @param levelId the id of a level
     * @return true if the level exists
     */
    public boolean doesLevelExist(Object levelId);
    
    /**
     * Checks if the grouper order in the given levels matches
     * the order of the levels of this object.
     *  
     * @param dataSharingIds the identifiers of all levels
     * @exception WrongLevelOrderException if the grouper order
     * does not match the grouper order of the levels for which this
     * object is defined.
     */
    public void checkLevelOrder(Object[] dataSharingIds) throws WrongLevelOrderException;
    
    /**
     * Gets the name that identifies these levels.
     */
    public String getName();
    
    /**
     * Sets the name that getName later returns to identify these levels.
     */
    public void setName(String name);
    
    /**
     * This exception will be thrown to indicate that
     * an operation cannot be completed because the grouper
     * order does not match. The message of such an exception
     * gives additional information about the error.
     *  
     */
    public class WrongLevelOrderException extends Exception
    {
        /**
         * The message is the only detail this exception carries about the mismatch, so it should
         * name the levels whose order differs.
         */
        public WrongLevelOrderException(String msg)
        {
            // No cause is kept; callers get only the text.
            super(msg);
        }
    }
    
    /**
     * Checks if the structure of these levels is declared properly
     * for the specified tree meta data.
     * 
     * @param treeMetaData the tree meta data
     * @exception RPTMetaDataException indicating the error.
     */
    public void checkStructure(IRPTTreeMetaData treeMetaData) throws RPTMetaDataException;

}

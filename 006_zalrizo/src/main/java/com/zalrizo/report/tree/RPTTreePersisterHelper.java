package com.zalrizo.report.tree;

/**
 * This class is intended to be used to restore RPTTreeElement's state.
 * It contains public methods to allow access to some hidden methods of RPTNode and RPTTreeElement.
 *  
 */
public class RPTTreePersisterHelper {

    /**
     * Set value of numeric field to the node.
     * 
     * @param node Node to set field value to.
     * @param fieldIndex Index of corresponding numeric field descriptor in node's meta data.
     * @param fieldValue New field value.
     * 
     * @see RPTNode#setNumericFieldValueAt(double, int)
     */
    public static void setNumericFieldValueInNode(RPTNode node, int fieldIndex, double fieldValue) {
        // The node's setter takes the value first and the index second, the reverse of this
        // method's parameter order.
        node.setNumericFieldValueAt(fieldValue, fieldIndex);
    }

    /**
     * Set value of string field to the node.
     * 
     * @param node Node to set field value to.
     * @param fieldIndex Index of corresponding string field descriptor in node's meta data.
     * @param fieldValue New field value.
     * 
     * @see RPTNode#setStringFieldValueAt(String, int)
     */
    public static void setStringFieldValueInNode(RPTNode node, int fieldIndex, String fieldValue) {
        // The same swapped argument order applies here.
        node.setStringFieldValueAt(fieldValue, fieldIndex);
    }

    /**
     * Set node's identifier.
     * 
     * @param node Node to set identifier to.
     * @param identifier New identifier.
     * 
     * @see RPTNode#setIdentifier(Long)
     */
    public static void setIdentifierForTheNode(RPTNode node, Long identifier) {
        // The boxed Long is passed through unchanged, including null.
        node.setIdentifier(identifier);
    }

    /**
     * Set current unique id for tree element.
     * 
     * @param treeElement Tree element.
     * @param uniqueId New current unique id.
     * 
     * @see RPTTreeElement#setCurrentUniqueNodeId(long)
     */
    public static void setCurrentUniqueIdForTreeElement(RPTTreeElement treeElement, long uniqueId) {
        // Restores the element's unique node id counter as a primitive long, so no null can be
        // set.
        treeElement.setCurrentUniqueNodeId(uniqueId);
    }
    
}

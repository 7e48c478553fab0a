/*
 * Base for fields whose value in a parent node is kept up to date from its children. It resolves
 * its own field tag from the field metadata. It provides helpers that read a child's new and
 * previous value for each change reason: added, removed or otherwise changed. Full evaluation
 * sends leaves and parent nodes to separate abstract methods. By default a node depends on the
 * same field one level below and on nothing on its own level. initializeDependentFieldTags has to
 * run before values are read, or the tag stays TAG_NOT_INITIALIZED.
 */
package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.IRPTParentUpdatingField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.IFieldsMetaData;

public abstract class RPTParentUpdatingFieldBase
    extends RPTTreeFieldBase
    implements IRPTParentUpdatingField {
    /**
     * Tag value before initializeDependentFieldTags has run. TAG_NOT_AVAILABLE marks an identifier
     * that the metadata could not resolve.
     */
    protected static final int TAG_NOT_INITIALIZED = -2;
    
    protected static final int TAG_NOT_AVAILABLE = -1;

    private Object[] lowerLevelDependencies_;

    private int fieldTag_ = TAG_NOT_INITIALIZED;
    
    public RPTParentUpdatingFieldBase(IRPTTreeFieldMetaData metaData) {
        super(metaData);
        
        // The lower-level dependency is the field itself, so a parent is recomputed when the same
        // field changes in a child. Subclasses may replace this list.
        setLowerLevelDependencies(new Object[] { getIdentifier() });
    }
    
    public Object[] getSameLevelDependencies(RPTTreeElementSpec ts, Object levelId) {
        return NO_FIELD_DEPENDENCIES;
    }
    
    public Object[] getLowerLevelDependencies(RPTTreeElementSpec ts, Object levelId) {
        return lowerLevelDependencies_;
    }
    
    protected double getActualNumericChildValue(int fieldTag, RPTNode childNode, int reason) {
        // A removed child contributes 0 as its new value, so a sum simply loses its old share.
        double newNodeValue = reason == RPTNode.REASON_CHILD_REMOVED ? 0 : childNode
            .getNumericFieldValue(fieldTag);
        
        return newNodeValue;
    }
    
    protected String getActualStringChildValue(int fieldTag, RPTNode childNode, int reason) {
        String newNodeValue = reason == RPTNode.REASON_CHILD_REMOVED ? null
            : childNode.getStringFieldValue(fieldTag);
        
        return newNodeValue;
    }
    
    protected double getPreviousNumericChildValue(int fieldTag, RPTNode childNode, int reason) {
        double oldNodeValue = 0d;
        
        // An added child had no previous value, so 0 is used. For a removed child, its current
        // value is what the parent held. A changed child reports its stored old value.
        if (reason != RPTNode.REASON_CHILD_ADDED) {
            oldNodeValue = reason == RPTNode.REASON_CHILD_REMOVED ?
                			childNode.getNumericFieldValue(fieldTag) :
                			childNode.getOldNumericFieldValue(fieldTag);
        }
        
        return oldNodeValue;
    }
    
    protected String getPreviousStringChildValue(int fieldTag, RPTNode childNode, int reason) {
        String oldNodeValue = null;

        if (reason != RPTNode.REASON_CHILD_ADDED) {
            oldNodeValue = reason == RPTNode.REASON_CHILD_REMOVED ? 
                            childNode.getStringFieldValue(fieldTag) :
                            childNode.getOldStringFieldValue(fieldTag);
        }

        return oldNodeValue;
    }
    
    public void initializeDependentFieldTags(IFieldsMetaData metaData) {
        fieldTag_ = metaData.getFieldTagById(getIdentifier());
        
        // Any negative lookup result collapses to TAG_NOT_AVAILABLE.
        if (fieldTag_ < 0) fieldTag_ = TAG_NOT_AVAILABLE;
    }
    
    protected void setLowerLevelDependencies(Object[] lowerLevelDependencies) {
        lowerLevelDependencies_ = lowerLevelDependencies;
    }
    
    protected final int getTag() {
        return fieldTag_;
    }
    
    public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        double resultValue;
        
        if (node.isLeaf()) resultValue = getLeafNumericValue(node, treeElement, event);
        else resultValue = getNodeNumericValue(node, treeElement, event);
        
        return resultValue;
    }
    
    public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        String resultString;
        
        if (node.isLeaf()) resultString = getLeafStringValue(node, treeElement, event);
        else resultString = getNodeStringValue(node, treeElement, event);
        
        return resultString;
    }
    
    protected abstract double getNodeNumericValue(RPTNode node, RPTTreeElement treeElement,
        RPTEvent event);

    protected abstract double getLeafNumericValue(RPTNode node, RPTTreeElement treeElement,
        RPTEvent event);

    protected abstract String getNodeStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event);

    protected abstract String getLeafStringValue(RPTNode node, RPTTreeElement treeElement,
        RPTEvent event);
}

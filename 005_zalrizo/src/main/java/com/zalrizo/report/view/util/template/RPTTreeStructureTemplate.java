/*
 * Holds a tree element spec together with an identifier and always reports the fixed type "Tree
 * Structure". Both fields have public setters, so a holder can swap the spec or identifier after
 * construction.
 */
package com.zalrizo.report.view.util.template;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.util.template.ITemplate;

/**
 * <p>A template for storing tree structure information.</p>
 *
 *
 */
public class RPTTreeStructureTemplate implements ITemplate {
    
    public static final String TYPE = "Tree Structure";
    
    private Object identifier;
    private IRPTElementSpec treeElementSpec;
    
    /**
     * Assigns through the setters, so a subclass that overrides them also sees the values passed
     * at construction.
     */
    public RPTTreeStructureTemplate(Object identifier, IRPTElementSpec treeElementSpec) {
        setIdentifier(identifier);
        setTreeElementSpec(treeElementSpec);
    }

    /* (non-Javadoc)
     * @see com.zalrizo.util.template.ITemplate#getIdentifier()
     */
    public Object getIdentifier() {
        return identifier;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.util.template.ITemplate#setIdentifier(java.lang.Object)
     */
    public void setIdentifier(Object identifier) {
        this.identifier = identifier;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.util.template.ITemplate#getType()
     */
    public Object getType() {
        return TYPE;
    }

    /**
     * @return Returns the treeElementSpec.
     */
    public IRPTElementSpec getTreeElementSpec() {
        return treeElementSpec;
    }

    /**
     * @param treeElementSpec The treeElementSpec to set.
     */
    public void setTreeElementSpec(IRPTElementSpec treeElementSpec) {
        // No validation is done; null is stored and returned by the getter as is.
        this.treeElementSpec = treeElementSpec;
    }

}

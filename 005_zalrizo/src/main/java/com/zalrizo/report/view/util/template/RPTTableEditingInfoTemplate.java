/*
 * Pairs table editing info with an identifier under the fixed type "Table Editing Info", and
 * offers a one-argument constructor for callers that have no identifier yet.
 */
package com.zalrizo.report.view.util.template;

import com.zalrizo.report.view.util.table.IRPTTableEditingInfo;
import com.zalrizo.util.template.ITemplate;

/**
 * <p>A template for storing table editing info 
 * (IRPTTableEditingInfo).</p>
 *
 *
 */
public class RPTTableEditingInfoTemplate implements ITemplate {

    public static final String TYPE = "Table Editing Info";
    
    private IRPTTableEditingInfo tableEditingInfo;
    private Object identifier;

    /**
     * Defaults the identifier to an empty string; setIdentifier can assign the real one later.
     */
    public RPTTableEditingInfoTemplate(IRPTTableEditingInfo queryEditingInfo) {
        this(queryEditingInfo, "");
    }

    public RPTTableEditingInfoTemplate(IRPTTableEditingInfo queryEditingInfo,
            Object identifier) {
        this.tableEditingInfo = queryEditingInfo;
        this.identifier = identifier;
    }
    
    public void setIdentifier(Object identifier) {
        this.identifier = identifier;
    }
    
    public Object getIdentifier() {
        return this.identifier;
    }
    
    public Object getType() {
        return TYPE;
    }
    
    /**
     * Returns the info object given to the constructor; it cannot be changed afterwards.
     */
    public IRPTTableEditingInfo getTableEditingInfo() {
        return this.tableEditingInfo;
    }

}

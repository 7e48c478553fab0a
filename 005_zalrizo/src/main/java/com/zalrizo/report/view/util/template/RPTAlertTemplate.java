package com.zalrizo.report.view.util.template;

import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.util.template.ITemplate;

/**
 * <p>Implementation of the ITemplate interface.  Stores an identifier
 * along with an RPTAlertSpec.  There is distinction between tree and
 * table alert templates, though the class of template is the same.</p>
 *
 *
 */
public class RPTAlertTemplate implements ITemplate {

    /**
     * These keys keep single alerts apart from alert lists, and tree alerts apart from table
     * alerts, since one class serves both modes.
     */
    public static final String TREE_ALERT_TYPE = "Tree Alert";
    public static final String TABLE_ALERT_TYPE = "Table Alert";

    private RPTAlertSpec alertSpec;
    private Object identifier;
    private boolean treeMode;

    public RPTAlertTemplate(RPTAlertSpec alertSpec,
                            Object identifier,
                            boolean treeMode) {
        this.alertSpec = alertSpec;
        this.identifier = identifier;
        this.treeMode = treeMode;
    }

    public RPTAlertSpec getAlertSpec() {
        return this.alertSpec;
    }

    public Object getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(Object identifier) {
        this.identifier = identifier;
    }

    public Object getType() {
        return RPTAlertTemplate.getType(this.treeMode);
    }

    /**
     * The static form lets callers work out the type of either mode before any instance exists.
     */
    public static Object getType(boolean treeMode) {
        if (treeMode) {
            return TREE_ALERT_TYPE;
        } else {
            return TABLE_ALERT_TYPE;
        }
    }

}

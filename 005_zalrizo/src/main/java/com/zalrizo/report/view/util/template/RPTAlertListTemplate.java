package com.zalrizo.report.view.util.template;

import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.util.template.ITemplate;

/**
 * <p>Implementation of the ITemplate interface.  Stores an identifier
 * along with a list of RPTAlertSpec's.  There is distinction between
 * tree and table alert list templates, though the class of template
 * is the same.</p>
 *
 *
 */
public class RPTAlertListTemplate implements ITemplate {

    /**
     * One class serves both modes, so only these type strings tell tree and table alert lists
     * apart. They also differ from RPTAlertTemplate's strings.
     */
    public static final String TREE_ALERT_TYPE = "Tree Alert List";
    public static final String TABLE_ALERT_TYPE = "Table Alert List";

    private RPTAlertSpec[] alertSpecs;
    private Object identifier;
    private boolean treeMode;

    public RPTAlertListTemplate(RPTAlertSpec[] alertSpecs,
                                Object identifier,
                                boolean treeMode) {
        this.alertSpecs = alertSpecs;
        this.identifier = identifier;
        this.treeMode = treeMode;
    }

    /**
     * Returns the array passed to the constructor, not a copy.
     */
    public RPTAlertSpec[] getAlertSpecs() {
        return this.alertSpecs;
    }

    public Object getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(Object identifier) {
        this.identifier = identifier;
    }

    public Object getType() {
        return getType(this.treeMode);
    }

    /**
     * Static so callers can get the type key for either mode without an instance.
     */
    public static Object getType(boolean treeMode) {
        if (treeMode) {
            return TREE_ALERT_TYPE;
        } else {
            return TABLE_ALERT_TYPE;
        }
    }

}

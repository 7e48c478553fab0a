/*
 * Holds an array of custom field descriptions plus an identifier, and reports one of two type
 * strings chosen by the tree or table mode given at construction, so one class serves both kinds
 * of template.
 */
package com.zalrizo.report.view.util.template;

import com.zalrizo.report.view.util.fields.IRPTCustomFieldInfo;
import com.zalrizo.util.template.ITemplate;

/**
 * <p>A template for storing custom field info (IRPTCustomFieldInfo's)
 * for either a tree or a table.</p>
 *
 *
 */
public class RPTCustomFieldsTemplate implements ITemplate {

    /**
     * These two constants are the only values getType can return, and they are what tells a tree
     * template apart from a table one.
     */
    public static final String TREE_FIELDS_TYPE = "Custom Tree Fields";
    public static final String TABLE_FIELDS_TYPE = "Custom Table Fields";

    private IRPTCustomFieldInfo[] fieldInfos;
    private Object identifier;
    private boolean treeMode;

    public RPTCustomFieldsTemplate(IRPTCustomFieldInfo[] fieldInfos,
                                   Object identifier,
                                   boolean treeMode) {
        this.identifier = identifier;
        this.treeMode = treeMode;
        this.fieldInfos = fieldInfos;
    }

    public IRPTCustomFieldInfo[] getFieldInfos() {
        return this.fieldInfos;
    }

    public Object getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(Object identifier) {
        this.identifier = identifier;
    }

    public Object getType() {
        return RPTCustomFieldsTemplate.getType(this.treeMode);
    }

    /**
     * Static so a caller can get the type string for a mode without an instance: true gives the
     * tree constant, false the table constant.
     */
    public static Object getType(boolean treeMode) {
        if (treeMode) {
            return TREE_FIELDS_TYPE;
        } else {
            return TABLE_FIELDS_TYPE;
        }
    }

}

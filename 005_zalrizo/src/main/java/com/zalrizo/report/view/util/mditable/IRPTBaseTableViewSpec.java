package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.util.IFieldMetaData;

/**
 * <p>
 * Specification of a base table view.
 * </p>
 *
 */
public interface IRPTBaseTableViewSpec extends IRPTViewSpec{

    
    /**
     * Returns the persistent editing settings for this view spec.
     */
    IRPTTableViewEditingSettings getEditingSettings();
    
    /**
     * sets the editing settings for this view.
     * 
     * @param editingSettings
     */
    public void setEditingSettings(IRPTTableViewEditingSettings editingSettings);
    
    
    /**
     * Returns the client-side table information describing the fields and metadata of this view.
     */
    IRPTClientTableInfo getClientTableInfo();
    
    /**
     * IRPTClientTableInfo.DEFAULT_MAX_ROW_COUNT, which is 0, is the default value.
     */
    int getMaxRowCount();
    
    
    /**
     * Returns the provider of the user-defined fields added to this view.
     */
    IRPTCustomTableFieldsProvider getCustomTableFields();
    
    
    /**
     * Adds user-defined fields described by the given metadata.
     */
    void addCustomTableFields(IFieldMetaData[] fieldMetaData);
    
    
    /**
     * Adds the given objects to the view's structure.
     * 
     * @param structureFields
     */
    void addFieldsToStructure(Object[] structureFields);
    
    /**
     * Returns the settings from which the table sub view can be recreated.
     */
    IRPTTableSubViewSettings getSubViewSettings();
    
    /**
     * returns the metadata identifier for this view
     */
    Object getMetaDataIdentifier();
    
    /**
     * Return the alert specifications for this view
     */
    RPTAlertSpec[] getAlertSpecs();
    
    
    /**
     * Returns the log settings for this table view.
     */
    RPTLogSettings getLogSettings();

    /**
     * Returns the field identifiers of this table view.
     */
    Object[] getFieldIdentifiers();

    
    /**
     * Returns the {@code minimizeTargetingSubscription} property of
     * this spec.
     */
    public boolean getMinimizeTargetingSubscription();

}

package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.report.view.util.RPTReportViewCloseMode;
import com.zalrizo.report.view.util.alert.RPTViewAlertManager;
import com.zalrizo.report.view.util.edit.IRPTEditResultProcessor;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.IRPTTableViewListener;
import com.zalrizo.util.IFieldsMetaDataAware;

/**
 * <p>
 * Common interface for base table views.
 * </p>
 *
 */
public interface IRPTBaseTableView extends IRPTReportView<IRPTViewSpec>, 
                                           IRPTActiveRecordProvider,
                                           IFieldsMetaDataAware {
    
    /**
     * Add a listener to the view 
     * 
     * @param listener
     */
    void addListener (IRPTTableViewListener listener);
    

    /**
     * remove the listener
     * @param listener
     */
    void removeListener (IRPTTableViewListener listener);


    /**
     * Returns all registered {@code IRPTTableViewListener}s
     * @return an array of {@link IRPTTableViewListener}s.
     */
    IRPTTableViewListener[] getListeners();


    /**
     * Implementations used by RPTAbstractTableSubView must return non-null; it dereferences the
     * result without a check.
     */
    IRPTClientTableInfo getClientTableInfo();
    
    
    /**
     * returns the current state of all records 
     */
    IRPTRecord[] getShownRecords();


    /**
	 * @return the manager that can be used to publish the view alerts to the table
	 */
	RPTViewAlertManager getAlertManager();
	
	
    /**
     * returns the editing settings for this view
     */
    IRPTTableViewEditingSettings getEditingSettings();
    
    
    /**
     * Returns the processor that handles the results of edits made in this view.
     */
    IRPTEditResultProcessor getEditResultProcessor();
    
    /**
     * Indicates whether the editing is allowed at all.
     */
    boolean isEditingAllowed();
    
    /**
     * Main component of views
     * 
     */
    RPTVTablePanel getTablePanel();
    
    /**
     * Sets the close mode of the view.
     * 
     * @param closeMode
     */
    public void setCloseMode(RPTReportViewCloseMode closeMode);
}

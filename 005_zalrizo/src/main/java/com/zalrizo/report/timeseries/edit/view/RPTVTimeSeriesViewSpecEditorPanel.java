/*
 * Specialises the base table view-spec editor panel for time-series views. It creates
 * RPTTimeSeriesViewSpec objects and takes fields meta data, meta data identifiers and the sub-view
 * creator registry from the time-series element and registry classes. updateForReport works out
 * which meta data identifier a report implies, optionally asks the user before switching, and then
 * sets it on the panel.
 */
package com.zalrizo.report.timeseries.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.external.RPTExternalAdapterCreator;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.timeseries.IRPTTimeSeriesMetaData;
import com.zalrizo.report.timeseries.RPTTimeSeriesElementSpec;
import com.zalrizo.report.timeseries.view.RPTTimeSeriesSubViewCreatorRegistry;
import com.zalrizo.report.timeseries.view.RPTTimeSeriesViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.util.IFieldsMetaData;

public class RPTVTimeSeriesViewSpecEditorPanel extends RPTVBaseTableViewSpecEditorPanel {

    private static final long serialVersionUID = 1L;
    
    public RPTVTimeSeriesViewSpecEditorPanel() {
        super();
    }
    
                                    
    protected IRPTViewSpec createViewSpec(String id, 
                                    IRPTClientTableInfo clientTableIfo,
                                    IRPTTableSubViewSettings subViewSettings,
                                    IRPTTableViewEditingSettings editingMode,
                                    RPTAlertSpec[] alertSpecs, 
                                    RPTLogSettings logSettings,
                                    IRPTMenuConfigProvider menuConfigProvider,
                                    IRPTReportReference[] refs,
                                    IRPTReportReference[] variablesContextRefs,
                                    boolean isParameterized) {
        // Builds the time-series view spec from the id, client table info, sub-view settings,
        // alerts, log settings, menu config and both reference arrays.
        return new RPTTimeSeriesViewSpec(id, 
                                clientTableIfo, subViewSettings, alertSpecs, 
                                logSettings, menuConfigProvider, 
                                refs, variablesContextRefs);
    }
    
    protected Class getViewSpecClass() {
        return RPTTimeSeriesViewSpec.class;
    }
    
    protected RPTVDualTablePanel createTableStructurePanel() {
        // Returns null, so this panel supplies no table-structure panel.
        return null;
    }
    
    protected IFieldsMetaData getFieldsMetaData(Object metaId) {
        // A null id selects the default time-series meta data; otherwise the meta data registered
        // under that id is looked up.
        IRPTTimeSeriesMetaData metaData = metaId != null ? 
                            RPTTimeSeriesElementSpec.getMetaData(metaId) : 
                            RPTTimeSeriesElementSpec.getDefaultMetaData();
        return metaData.getFieldsMetaData();
    }
    
    protected Object getDefaultMetaDataId() {
        return RPTTimeSeriesElementSpec.getDefaultMetaData().getIdentifier();
    }
    
    protected Object[] getMetaDataIds() {
        // Identifiers are listed in the same order as the meta data array returned by
        // getMetaDatas.
        IRPTTimeSeriesMetaData[] metaDatas = RPTTimeSeriesElementSpec.getMetaDatas();
        Object[] metaIds = new Object[metaDatas.length];
        for (int i = 0; i < metaIds.length; i ++)
            metaIds[i] = metaDatas[i].getIdentifier();
        return metaIds;
    }
    
    protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry() {
        return RPTTimeSeriesSubViewCreatorRegistry.getInstance();
    }

    /**
     * Returns true only when a new meta data identifier was set on the panel. The identifier comes
     * from the report spec type; for any other spec type it stays null and the method returns
     * false without changes.
     */
    protected boolean updateForReport(IRPTElementSpec reportSpec, 
                                      boolean askToChange) {
        Object newMetaDataIdentifier = null;
        if (reportSpec instanceof RPTChainReportSpec) {
            // For a chain report, the last time-series element in the chain decides the meta data;
            // a chain without one leaves the identifier null.
            RPTTimeSeriesElementSpec tsSpec = 
                    ((RPTChainReportSpec)reportSpec).findLastElementSpecOfClass(
                                        RPTTimeSeriesElementSpec.class);
            if (tsSpec != null) {
                newMetaDataIdentifier = tsSpec.getTimeSeriesMetaDataIdentifier();
            }
        } else if (reportSpec instanceof RPTExternalAdapterSpec) {
            RPTExternalAdapterSpec adapterSpec = (RPTExternalAdapterSpec)reportSpec;
            String typeName = adapterSpec.getType();
            // For an external adapter, the fields meta data comes from the type creator registered
            // for the adapter's type name, and its name becomes the identifier; when that meta
            // data is null the identifier stays null.
            IFieldsMetaData metaData = ((RPTExternalAdapterCreator)
                     RPTElementCreatorRegistry.getInstance().getElementFactory(
                               adapterSpec.getClass())).getAdapterTypeCreator(
                                            typeName).getFieldsMetaData();
            newMetaDataIdentifier = metaData != null ? metaData.getName() : null; 
        }
            
        Object currentMetaDataIdentifier = getMetaDataIdentifier();
        // The user is asked only when asking is requested, an identifier was found, and it differs
        // from the current one. For example, new "A" against current "B" with a declined request
        // returns false and keeps "B".
        if (askToChange && 
                    newMetaDataIdentifier != null && 
                    !newMetaDataIdentifier.equals(currentMetaDataIdentifier) &&
                    !RPTVUtilityFunctions.requestChangeMetaDataId(this))
            return false;
        // An identifier equal to the current one is still set again and reported as true.
        if (newMetaDataIdentifier != null) {
            setMetaDataIdentifier(newMetaDataIdentifier);
            return true;
        }
        return false;
    }
    
}

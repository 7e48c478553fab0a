/*
 * Converts trigger view specs to and from XML. Writing builds a ViewSpecification root holding the
 * view name, the tree panel settings keyed by the spec's level names, and the report references.
 * Reading finds the same element and rebuilds the spec from the view name, panel settings and
 * report references stored there. On reading, each level's saved table settings are rebuilt so
 * their field list and row-filter metadata follow the spec's fixed field names for that level.
 * Both public entry points wrap any RPTException in RPTCannotConvertViewSpecException.
 */
package com.zalrizo.report.trigger.view.xml;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.trigger.view.RPTTriggerSummaryMetaDataTable;
import com.zalrizo.report.trigger.view.RPTTriggerViewSpec;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.tree.IRPTLevelTableSettings;
import com.zalrizo.report.view.util.tree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.tree.RPTLevelTableSettings;
import com.zalrizo.report.view.util.tree.xml.RPTXmlTreePanelSettings;
import com.zalrizo.report.view.util.xml.RPTXmlAbstractViewSpecConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlTriggerViewSpecToStringConverter extends RPTXmlAbstractViewSpecConverter {

    private static final String ELEMENT_VIEW_SPEC_TAG = "ViewSpecification";

    /**
     * This is the spec class the converter handles; convertViewSpecToString casts its input to it.
     */
    public Class getViewSpecClass() {
        return RPTTriggerViewSpec.class;
    }

    public XMLData convertViewSpecToString(IRPTViewSpec spec, IRPTViewSpecConversionParameters parameters) throws RPTCannotConvertViewSpecException {
        try {
            // A spec of any other class fails with a ClassCastException, which is not wrapped.
            return specToXml( ( RPTTriggerViewSpec )spec, parameters );
        }
        catch( RPTException ex ) {
            throw new RPTCannotConvertViewSpecException( ex );
        }
    }

    public IRPTViewSpec convertStringToViewSpec(XMLData xmlSpec, IRPTViewSpecConversionParameters parameters) throws RPTCannotConvertViewSpecException {
        try {
            return xmlToSpec( xmlSpec, parameters );
        }
        catch( RPTException ex ) {
            throw new RPTCannotConvertViewSpecException( ex );
        }
    }

    private RPTTriggerViewSpec xmlToSpec(XMLData xmlData, IRPTViewSpecConversionParameters parameters) throws RPTException {

        XMLData viewSpecData = xmlData.getDocumentPart( ELEMENT_VIEW_SPEC_TAG );
        // Input without a ViewSpecification part is a configuration error rather than an empty
        // spec.
        if( viewSpecData == null )
            throw new RPTConfigurationException( XMLException.createElementNotFound( ELEMENT_VIEW_SPEC_TAG ) );

        String viewName = extractViewName(viewSpecData);

        // The resourceName parameter is the base path for resolving report references; a value
        // that is not a String fails the cast.
        String basePath = ( String )parameters.getParameterValue("resourceName");
        IRPTReportReference[] reportReferences = RPTXmlUtilityFunctions.loadReportReferenceList( viewSpecData, false, basePath );

        return new RPTTriggerViewSpec( viewName, loadPanelSettings( viewSpecData ), reportReferences );
    }

    private XMLData specToXml(RPTTriggerViewSpec spec, IRPTViewSpecConversionParameters parameters) throws RPTException {

        XMLData triggerPanelData = new XMLData();
        // The output mirrors what xmlToSpec reads: one ViewSpecification root holding the view
        // name, the panel settings and the report references.
        triggerPanelData.setDocumentRoot( triggerPanelData.createNewElement(ELEMENT_VIEW_SPEC_TAG) );
        installViewName(triggerPanelData, spec);

        // Settings are saved under the class-wide level names, the same ids loadPanelSettings
        // looks up when reading.
        savePanelSettings( triggerPanelData, spec.getPanelSettings(), RPTTriggerViewSpec.getLevelNames() );
        triggerPanelData.addData( convertReportReferencesToXml( spec, parameters ) );

        return triggerPanelData;
    }

    protected IRPTTreePanelSettings loadPanelSettings(XMLData xmlData) throws RPTConfigurationException {

        // Field metadata comes from the summary table only once that table is initialized;
        // otherwise null is passed.
        RPTXmlTreePanelSettings treePanelSettings = new RPTXmlTreePanelSettings( xmlData, RPTTriggerViewSpec.class,
                                            "Table fields metadata for trigger view", RPTTriggerSummaryMetaDataTable.isInitialized() ?
                                            RPTTriggerSummaryMetaDataTable.getInstance() : null );

        String [] levelIds = RPTTriggerViewSpec.getLevelNames();
        String [][] fieldIds = RPTTriggerViewSpec.getFieldNames();

        // Relies on getFieldNames having a row for each level name, with row i belonging to level
        // i.
        for (int i=0;i<levelIds.length;i++) {

            IRPTLevelTableSettings levelSettings = treePanelSettings.getLevelTableSettings( levelIds[i]);
            // Levels with no saved settings are left as loaded.
            if ( levelSettings != null  ) {
                // The row filter for this level sees only the metadata of the level's own fields.
                levelSettings.getRowFilterExpression().setFieldsMetaData( RPTVUtilityFunctions.buildFieldsMetaDataSubset( RPTTriggerViewSpec.getFieldsMetaData(), fieldIds[i] ));
                // Stores a copy of the loaded settings that keeps every property except the field
                // list, which is replaced by the spec's fields for this level.
                treePanelSettings.storeLevelTableSettings( levelIds[i],
                        new RPTLevelTableSettings( levelSettings.getGeneralTableInfo(), levelSettings.getTableFreezingInfo(), levelSettings.getColumnOrder(),
                                                levelSettings.getColumnSizes(), levelSettings.getSortColumns(), levelSettings.getSortDirections(),
                                                levelSettings.getHorizontalScrollValue(), levelSettings.getVerticalScrollValue(), fieldIds[i], levelSettings.getRowFilterExpression(),
                                                levelSettings.getQuickFilterExpression(),levelSettings.isLevelColumnShown(), levelSettings.getSummaryLocation(),
                                                levelSettings.getSummaryMode(), levelSettings.getSummaryColumns(), levelSettings.getChartInfo() ));
            }
        }
        return treePanelSettings;
    }

    protected void savePanelSettings(XMLData xmlData, IRPTTreePanelSettings settings, Object[] grouperIds) {
        // Wraps the settings together with the grouper ids and writes the result into xmlData.
        RPTXmlTreePanelSettings settingsForSave = new RPTXmlTreePanelSettings( settings, grouperIds );
        settingsForSave.save( xmlData );
    }

}

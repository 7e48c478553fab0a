/*
 * Converts alert view specs to and from XML by extending the table view converter with a
 * "DefaultTabSettings" element that holds the default alert tab's position, visibility, sorting
 * order and column sizes. On reading, xmlToSpec either starts from an empty AlertViewSpec and
 * reads tab data from the root when no table settings element exists, or lets the superclass load
 * the spec and reads tab data from the DefaultTabSettings part. It then makes sure a default tab
 * exists and applies visibility and sorting to it. On writing, specToXml lets the superclass write
 * the spec and appends a DefaultTabSettings element under ViewSpecification.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.app.report.client.alert.view.DefaultAlertSubViewSettings;
import com.zalrizo.app.report.client.alert.view.RPTAlertSubViewContainerSettings;
import com.zalrizo.app.report.client.alert.view.RPTAlertSubViewCreatorRegistry;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.mditable.view.xml.RPTXmlTableViewSpecToStringConverter;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.RPTMenuConfigProvider;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.xml.RPTXmlTableSubViewSettingsConverter;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ToolPanelContainerGroup;

/**
 * Implementation of IRPTViewSpecToStringConverter for converting view specs
 * of alert viewes to and from their xml representation 
 */
public class RPTXmlAlertViewSpecToStringConverter extends RPTXmlTableViewSpecToStringConverter {
	
	public static final String DEFAULT_TAB_SETTINGS = "DefaultTabSettings";
    public static final String DEFAULT_SUB_VIEW_INDEX_ATTR = "index";
    public static final String DEFAULT_SUB_VIEW_VISIBILITY_ATTR = "visible";
	
	protected RPTBaseTableViewSpec createViewSpec(String viewName, IRPTClientTableInfo tableInfo, IRPTTableSubViewSettings subViewSettings,
         IRPTTableViewEditingSettings editingSettings, RPTAlertSpec[] alertSpecs, RPTLogSettings logSettings, 
	     IRPTMenuConfigProvider menuConfigProvider, IRPTReportReference[] reactiveReportReferences, boolean showAlertView) {
		// The spec is always an AlertViewSpec; showAlertView is not passed on, and null and true
		// are given in the last two positions.
		return new AlertViewSpec(viewName, tableInfo, subViewSettings, editingSettings, alertSpecs, 
			logSettings, menuConfigProvider, reactiveReportReferences, null, true);
	}
    
    protected String getMetaDataName(XMLData viewXml) {
        // The metadata name is fixed and does not depend on the XML content.
        return getDefaultMetaDataName();
    }

    private String getDefaultMetaDataName() {
        return "Alerts table report fields";
    }
	
	/**
	 * Loads given xml data into a view spec.
	 * @param xmlData the xml data representing the view spec
	 * @param  parameters the additional parameters for the conversion procedure
	 * @return the view spec
	 * @throws RPTException if the xml data can't be converted to a view spec
	 */
    protected RPTBaseTableViewSpec xmlToSpec(XMLData xmlData, IRPTViewSpecConversionParameters parameters) throws RPTException {
		AlertViewSpec result;
		XMLData tabSetsData;
		// Without a table settings element, only the view close mode comes from the loaded view
		// spec; everything else starts from an empty AlertViewSpec.
		if (!RPTXmlTableSubViewSettingsConverter.containsTableSettingsElement(xmlData)) {
			result = new AlertViewSpec();
			// no table settings element: settings are read from the root data
			result.setViewCloseMode(extractViewCloseMode(loadViewSpec(xmlData)));
			tabSetsData = xmlData;
		}
		else {
			// load view spec and table settings
			result = (AlertViewSpec)super.xmlToSpec(xmlData, parameters);
			// With table settings, the superclass result is cast to AlertViewSpec, which holds
			// because createViewSpec builds that type.
			tabSetsData = xmlData.getDocumentPart(DEFAULT_TAB_SETTINGS, true);
		}
		
        // load column sizes
		result.setColumnSizes(RPTXmlTableSubViewSettingsConverter.loadColumnSizes(tabSetsData));
		
		// load menu config
		ToolPanelContainerGroup.ContainerGroupProperties properties = new ToolPanelContainerGroup.ContainerGroupProperties(xmlData);
		RPTMenuConfigProvider menuConfig = new RPTMenuConfigProvider(null, null, properties);
		result.setMenuConfigProvider(menuConfig);
		
		RPTTableSubViewContainerSettings subViewContainerSettings = (RPTTableSubViewContainerSettings)result.getSubViewSettings();
		// -1 means that no sub-view is the default alert tab.
		int defaultSettingsIndex = RPTAlertSubViewContainerSettings.getDefaultTabSettingsIndex(subViewContainerSettings);
		IRPTTableSubViewSettings defaultTabSettings = defaultSettingsIndex == -1 ? null : subViewContainerSettings.getSubViewSettingsAt(defaultSettingsIndex);
        // add default tab into tab set if it wasn't added while loading
        int defaultTabSettingsIndex = tabSetsData.getAttributeIntegerValue(DEFAULT_SUB_VIEW_INDEX_ATTR, 0);
        // A missing default tab is created and inserted at the stored "index" attribute, or at 0
        // when the attribute is absent.
        if (defaultTabSettings == null) {
            defaultTabSettings = DefaultAlertSubViewSettings.createDefaultSubViewSettings();
            subViewContainerSettings.addSubViewSettingsAt(defaultTabSettingsIndex, defaultTabSettings);
        }
        // The index is looked up again because an insertion may have placed the tab somewhere
        // other than defaultSettingsIndex; the "visible" attribute defaults to true.
        subViewContainerSettings.setSubViewVisibleAt(RPTAlertSubViewContainerSettings.getDefaultTabSettingsIndex(subViewContainerSettings), 
            tabSetsData.getAttributeBooleanValue(DEFAULT_SUB_VIEW_VISIBILITY_ATTR, true));

        // load sorting info
		try {
            // A sorting read failure is logged and the spec is returned without a sorting order.
            IRPTColumnSortingOrderInfo columnSortingOrderInfo = RPTXmlTableSubViewSettingsConverter.loadSortingInfo(tabSetsData, null);
            ((RPTTableSubViewTableSettings)defaultTabSettings).setColumnSortingOrder(columnSortingOrderInfo);
		} catch (RPTConfigurationException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
		
		return result;
	}		
	
	
	/**
	 * Converts viewSpec to xml representation.
	 * @param viewSpec the view spec to convert
	 * @param  parameters the parameters for the conversion
	 * @return the xml representation of given view spec
	 * @throws RPTException if the view spec can not be converted to xml data
	 */
    protected XMLData specToXml(RPTBaseTableViewSpec viewSpec, IRPTViewSpecConversionParameters parameters) throws RPTException {
		AlertViewSpec alertViewSpec = (AlertViewSpec)viewSpec;
		RPTTableSubViewContainerSettings subViewContainerSettings = (RPTTableSubViewContainerSettings)alertViewSpec.getSubViewSettings();
        // Read before the superclass writes, from the same container settings that are written
        // out.
        DefaultAlertSubViewSettings defaultTabSettings = RPTAlertSubViewContainerSettings.getDefaultTabSettings(subViewContainerSettings);
		XMLData result = super.specToXml(viewSpec, parameters);
		
		// The new element is appended inside the ViewSpecification part of the superclass output.
		XMLData viewSpecification = result.getDocumentPart("ViewSpecification", false);
		
        // add default tab settings
        XMLData defaultTabSettingsData = XMLData.newInstance(DEFAULT_TAB_SETTINGS);
        // Index, visibility and sorting are written only when a default tab exists; column sizes
        // are written independently, so the element may hold only sizes or be empty.
        if (defaultTabSettings != null) {
            int defaultTabSettingsIndex = RPTAlertSubViewContainerSettings.getDefaultTabSettingsIndex(subViewContainerSettings);
            defaultTabSettingsData.setAttributeValue(DEFAULT_SUB_VIEW_INDEX_ATTR, defaultTabSettingsIndex);
            defaultTabSettingsData.setAttributeValue(DEFAULT_SUB_VIEW_VISIBILITY_ATTR, 
                subViewContainerSettings.isSubViewVisibleAt(defaultTabSettingsIndex));
            if (defaultTabSettings.getColumnSortingOrder() != null) {
                RPTXmlTableSubViewSettingsConverter.storeSortingInfo(defaultTabSettingsData, defaultTabSettings.getColumnSortingOrder());
            }
        }
        if (alertViewSpec.getColumnSizes() != null) {
            RPTXmlTableSubViewSettingsConverter.storeColumnSizes(defaultTabSettingsData, alertViewSpec.getColumnSizes());
        }
        // The element is added in every case, even when empty.
        viewSpecification.addData(defaultTabSettingsData);
		
		return result;
	}
	
	protected Object[] getFieldIdsToWrite(RPTBaseTableViewSpec viewSpec) {
		// No field ids are written for alert views.
		return EmptyArrays.OBJECT_ARRAY;
	}
	
	public Class getViewSpecClass() {
		return AlertViewSpec.class;
	}
	
	protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry() {
		// Sub-views of alert views are created through the alert registry singleton.
		return RPTAlertSubViewCreatorRegistry.getInstance();
	}
}

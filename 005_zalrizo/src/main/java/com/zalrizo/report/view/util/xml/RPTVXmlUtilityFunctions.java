package com.zalrizo.report.view.util.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTConfigurableActionsSpec;
import com.zalrizo.report.view.RPTViewConfigurationException;
import com.zalrizo.report.view.RPTViewTypeRegistry;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.config.RPTViewSpecToStringConverterRegistry;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTActionContainingMenuConfigProvider;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.RPTInfoPanelSettings;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.RPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTSplitPosition;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.fields.IRPTCustomFieldInfo;
import com.zalrizo.report.view.util.table.RPTColumnOrderInfo;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VFieldValuePanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ButtonStateSettings;
import com.zalrizo.view.action.ExternalButtonStateSettings;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.xml.XmlMenuLoader;
import com.zalrizo.view.renderer.RendererSchema;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class provides utility functions for conversions to and 
 * from XML for commonly needed settings-related objects like 
 * tab settings, button state settings and so on.
 *  
 */
public class RPTVXmlUtilityFunctions {

    /**
     * This name is shared by ButtonCondition and Feature elements.
     */
    protected static final String ATTR_ENABLED = "enabled";
    
    protected static final String ATTR_ON_DOUBLE_CLICK_ACTION_ID = "onDoubleClickActionId";
    protected static final String ATTR_ON_SELECTION_CHANGED_ACTION_ID = "onSelectionChangedActionId";
    protected static final String ATTR_ON_SELECTION_CLEARED_ACTION_ID = "onSelectionClearedActionId";
    /**
     * This attribute is deprecated, it should be
     * replaced with a combination of ATTR_IGNORE_MULTI_SELECTION and
     * ATTR_PERFORM_ON_SELECTION_CLEARED_ON_MULTIPLE_SELECTION
     */
    @Deprecated
    protected static final String ATTR_PERFORM_CHANGE_ACTION_ON_MULTIPLE_SELECTION = "performChangeActionOnMultipleSelection";
    protected static final String ATTR_IGNORE_MULTI_SELECTION = "ignoreMultiSelection";
    protected static final String ATTR_PERFORM_ON_SELECTION_CLEARED_ON_MULTIPLE_SELECTION = "performOnSelectionClearedOnMultipleSelection";
    protected static final String ATTR_DELAY_SINCE_LAST_SELECTION_CHANGE = "delaySinceLastSelectionChange";
    protected static final String ELEMENT_CONFIGURABLE_ACTIONS = "EventActions";
    
    protected static final String ELEMENT_MENU_CONFIG = "MenuConfig";
    public static final String ELEMENT_TOOL_BAR_SPEC = "ToolBarSpec";
    protected static final String ELEMENT_MENU_BAR_SPEC = "MenuBarSpec";
    protected static final String ELEMENT_LAYOUT = "Layout";
    
    protected static final String ELEMENT_STATE_CONTROLLER = "StateController";
    protected static final String ELEMENT_BUTTON_CONDITION = "ButtonCondition";
    protected static final String ATTR_BUTTON_ACTION_NAME = "action";
    protected static final String ATTR_BUTTON_ACTION_NAMES = "actions";
    protected static final String ATTR_USE_EXPRESSION = "useExpression";
    protected static final String ATTR_EXPRESSION = "expression";
    protected static final String ATTR_BUTTON_MODE = "mode";
    protected static final String ATTR_SINGLE_SELECTION_ONLY = "singleSelectionOnly";
    protected static final String ATTR_CONFIGURATION_RESOURCES = "configurationResources";
    
    protected static final String ELEMENT_LOG_SETTINGS = "Logging";
    protected static final String ELEMENT_LOG_FIELD_ORDER = "LogFieldOrder";
    protected static final String ELEMENT_FIELD = "Field";
    protected static final String ATTR_LOG_FILE_RESOURCE = "logFileResource";
    /**
     * The same "id" name is also used for Feature elements.
     */
    protected static final String ATTR_LOG_FIELD_ID = "id";
    protected static final String ATTR_LOG_FILTER = "logFilter";

    protected static final String ATTR_TAB_BACKGROUND_COLOR = "tabBackgroundColor";
    protected static final String ATTR_TAB_FOREGROUND_COLOR = "tabForegroundColor";
    /**
     * These misspelled keys are only read as a fallback in createTabSettingsFromXml.
     * storeTabSettingsToXml writes only the correctly spelled keys.
     */
    protected static final String ATTR_TAB_BACKGROND_COLOR = "tabBackgrondColor";
    protected static final String ATTR_TAB_FOREGROND_COLOR = "tabForegrondColor";
    protected static final String ATTR_TAB_FONT = "tabFont";
    protected static final String ATTR_TAB_ICON_PATH = "tabIconPath";
    protected static final String ATTR_TAB_ALIGNMENT = "alignment";
    protected static final String ATTR_TAB_HIDDEN = "hidden";
    
    public static final String ELEMENT_INFO_PANEL = "InfoPanel";
    public static final String ELEMENT_HORIZONTAL_SPLIT = "HorizontalSplit";
    protected static final String ELEMENT_VERTICAL_SPLIT = "VerticalSplit";
    public static final String ATTR_LOCATION = "location";
    public static final String ATTR_VISIBLE = "visible";
    
    protected static final String ATTR_POSITION = "position";
    protected static final String ATTR_LAST_POSITION = "lastPosition";
    protected static final String ATTR_ABSOLUTE = "absolute";
    public static final String ATTR_METADATA_NAME = "metaDataName";
    
    protected static final String ELEMENT_CUSTOM_FIELDS = "CustomFields";
    protected static final String ATTR_CUSTOM_FIELD_ID = "identifier";
    protected static final String ATTR_DEFINITION_TYPE = "definitionType";
    
    protected static final String ATTR_FILTER_OUT_EMPTY_ROWS = "filterOutEmptyRows";
    protected static final String ATTR_FILTER_EXPRESSION = "filterExpression";
    /**
     * These are older attribute names, read as fallbacks in createFilterInfoFromXml and never
     * written.
     */
    protected static final String ATTR_FILTER_EXPRESSION_BACKWARD = "rowFilter";
    protected static final String ATTR_QUICK_FILTER_EXPRESSION = "quickFilterExpression";
    protected static final String ATTR_QUICK_FILTER_EXPRESSION_BACKWARD = "quickFilter";
    protected static final String ATTR_RESTORE_QUICK_FILTER = "restoreQuickFilter";
    protected static final String ATTR_RESTORE_FALSE_CONDITION = "restoreFalseCondition";
    protected static final String ATTR_KEEP_AUTO_FILTER = "keepAutoFilter";
    
    protected static final String ELEMENT_POLICY = "Policy";
    protected static final String ELEMENT_FEATURE = "Feature";
    protected static final String ATTR_FEATURE_ID = "id";
    
    /**
     * This is a static facade, so no instances of this class are 
     * made. Private constructor prevents instantiation.
     */
    private RPTVXmlUtilityFunctions() {
        super();
    }
    
    /**
     * Builds an <code>RPTTabSettings</code> object from the XML 
     * data given. If one of the XML data's attributes is
     * not found or cannot be recognized, the corresponding 
     * value will be taken from the returned object's default 
     * value.
     * 
     * @param xmlData The XML data element to read data from. Must
     *  not be <code>null</code>.
     * @return A new {@link RPTTabSettings} object, composed of the
     *  given data and/or the object's default values.
     */
    public static RPTTabSettings createTabSettingsFromXml(XMLData xmlData) {

        String bgcolorText = xmlData.getAttributeStringValue(ATTR_TAB_BACKGROUND_COLOR, null);
        if (bgcolorText == null) {
            // now support broken key as well to be compatible with older settings
            bgcolorText = xmlData.getAttributeStringValue(ATTR_TAB_BACKGROND_COLOR, null);
        }
        String fgcolorText = xmlData.getAttributeStringValue(ATTR_TAB_FOREGROUND_COLOR, null);
        if (fgcolorText == null) {
            // The default here is "" rather than null. A missing or empty foreground maps to
            // SystemColor.controlText below, while a missing background stays null, meaning no
            // custom background.
            fgcolorText = xmlData.getAttributeStringValue(ATTR_TAB_FOREGROND_COLOR, "");
        }
        String fontText = xmlData.getAttributeStringValue(ATTR_TAB_FONT, "");
        String iconPath = xmlData.getAttributeStringValue(ATTR_TAB_ICON_PATH, "");
        // Alignment defaults to 0 when missing and is always written back.
        int alignment = xmlData.getAttributeIntValue(ATTR_TAB_ALIGNMENT, 0);

        Color bgcolor = (bgcolorText != null ? VColorUtilities.stringToColor(bgcolorText) : null);
        Color fgcolor;
        if(fgcolorText.isEmpty()){
        	fgcolor = SystemColor.controlText;
        } else {
        	fgcolor = VColorUtilities.stringToColor(fgcolorText);
        }
        Font font = VUtilityFunctions.stringToFont(fontText);
        ImageIcon icon = null;
        if (iconPath != null && iconPath.length() > 0) {
            icon = VUtilityFunctions.loadImageIcon(iconPath);
            if (icon != null) {
                // The description carries the path so that storeTabSettingsToXml can write it back
                // as tabIconPath.
                icon.setDescription(iconPath);
            }
        }
        
        return new RPTTabSettings(bgcolor, fgcolor, font, icon, alignment);
    }

    /**
     * Stores the given tab settings into the given XML data object.
     * 
     * @param xmlData An XML data object to store the given tab
     *  settings into. Must not be <code>null</code>.
     * @param tabSettings The tab settings to store. Must not be 
     *  <code>null</code>.
     */
    public static void storeTabSettingsToXml(XMLData xmlData, IRPTTabSettings tabSettings) {

        // write the attribute only if there is a custom background color.
        if (tabSettings.getBackgroundColor() != null) {
            xmlData.setAttributeValue(ATTR_TAB_BACKGROUND_COLOR, VColorUtilities.colorToString(tabSettings.getBackgroundColor()));
        }
        // always write the attribute since a non-custom color is not encoded as null
        xmlData.setAttributeValue(ATTR_TAB_FOREGROUND_COLOR, VColorUtilities.colorToString(tabSettings.getForegroundColor()));
        if (tabSettings.getFont() != null) {
            xmlData.setAttributeValue(ATTR_TAB_FONT, VUtilityFunctions.fontToString(tabSettings.getFont()));
        }
        if (tabSettings.getIcon() != null) {
            // icon description equals path of image resource
            xmlData.setAttributeValue(ATTR_TAB_ICON_PATH, tabSettings.getIcon().getDescription());
        }
        xmlData.setAttributeValue(ATTR_TAB_ALIGNMENT, tabSettings.getAlignment());
    }
    
    /**
     * Creates an info panel settings object from the given XML document.
     * 
     * @param xmlData The document to read the data from. Must not
     *  be <code>null</code>.
     * @param defaultMetaDataId The default fields meta data identifier
     *  which is used if no specific meta data could be found in the
     *  given XML data.  
     * @return An info panel settings object based on the contents of
     *  the given XML document. If the document contains no data for
     *  those settings, returns <code>null</code>.
     */
    public static IRPTInfoPanelSettings createInfoPanelSettingsFromXml(XMLData xmlData,
            String defaultMetaDataId) {

        XMLData infoData = xmlData.getDocumentPart(ELEMENT_INFO_PANEL);
        if (infoData != null) {            
            // Missing attributes default to invisible and to location BOTTOM.
            boolean visible = infoData.getAttributeBooleanValue(ATTR_VISIBLE, false);
            String metaDataId = infoData.getAttributeStringValue(ATTR_METADATA_NAME, null);
            String locationName = infoData.getAttributeStringValue(ATTR_LOCATION, null);
            // The text must be an InfoLocation constant name, as written by name() in
            // convertInfoPanelSettingsToXml. Enum.valueOf throws IllegalArgumentException for any
            // other text, including one that differs only in case.
            IRPTInfoPanelSettings.InfoLocation location = (locationName != null ? 
                    IRPTInfoPanelSettings.InfoLocation.valueOf(locationName) :
                        IRPTInfoPanelSettings.InfoLocation.BOTTOM);
            // The panel structure falls back to defaultMetaDataId, but the settings keep the raw
            // metaDataId, which may be null. A default id is therefore never written back as
            // metaDataName.
            VFieldValuePanel.PanelStructure panelStructure = new VFieldValuePanel.PanelStructure(
                    infoData, metaDataId != null ? metaDataId : defaultMetaDataId);
            // Each split position is null when its element is missing.
            RPTSplitPosition horizontalSplitPos = createSplitPositionFromXml(infoData, ELEMENT_HORIZONTAL_SPLIT);
            RPTSplitPosition verticalSplitPos = createSplitPositionFromXml(infoData, ELEMENT_VERTICAL_SPLIT);
            return new RPTInfoPanelSettings(
                    visible, location, panelStructure, horizontalSplitPos, verticalSplitPos, metaDataId); 
        }
        return null;
    }

    /**
     * Stores the values of the given <code>IRPTInfoPanelSettings</code>
     * into the given XML data.
     * 
     * @param xmlData The XML data to store the info panel settings to.
     *  Must not be <code>null</code>.
     * @param infoPanelSettings The settings to store. If this 
     *  argument is <code>null</code>, the document will not be 
     *  modified.
     */
    public static void storeInfoPanelSettingsToXml(XMLData xmlData,
            IRPTInfoPanelSettings infoPanelSettings, boolean storeMetaDataId) {

        // Null settings leave xmlData untouched. With storeMetaDataId false, metaDataName is
        // omitted, and reading falls back to the caller's default id.
        if (infoPanelSettings != null) {
            xmlData.addData(convertInfoPanelSettingsToXml(infoPanelSettings, storeMetaDataId));
        }
    }
    
    /**
     * Converts the given <code>IRPTInfoPanelSettings</code>
     * into XML data.
     * 
     * @param infoPanelSettings The settings to be converted.
     *  Must not be <code>null</code>.
     * @return An XML data representation of the given settings.
     */
    public static XMLData convertInfoPanelSettingsToXml(IRPTInfoPanelSettings infoPanelSettings, 
            boolean storeMetaDataId) {

        XMLData infoPanelData = XMLData.newInstance(ELEMENT_INFO_PANEL);
        infoPanelData.setAttributeValue(ATTR_VISIBLE, infoPanelSettings.isVisible());
        infoPanelData.setAttributeValue(ATTR_LOCATION, infoPanelSettings.getLocation().name());
        if (storeMetaDataId && infoPanelSettings.getMetaDataId() != null) {
            infoPanelData.setAttributeValue(ATTR_METADATA_NAME, infoPanelSettings.getMetaDataId().toString());
        }
        infoPanelData.addData(infoPanelSettings.getPanelStructure().toXml());

        XMLData horizontalSplitPosData = convertSplitPositionToXml(
                infoPanelSettings.getHorizontalSplitPosition(), ELEMENT_HORIZONTAL_SPLIT);
        infoPanelData.addData(horizontalSplitPosData);
        
        XMLData verticalSplitPosData = convertSplitPositionToXml(
                infoPanelSettings.getVerticalSplitPosition(), ELEMENT_VERTICAL_SPLIT);
        infoPanelData.addData(verticalSplitPosData);
        
        return infoPanelData;
    }

    /**
     * Creates a {@link RPTSplitPosition} object from the values in
     * the given XML data. 
     * 
     * @param xmlData The XMl data to read the values from. Must not
     *  be <code>null</code>.
     * @param elementName The name of the element in the XML data to
     *  read the values from. Must not be <code>null</code>.
     * @return A {@link RPTSplitPosition} object based on values from
     *  the given XML data, or <code>null</code> if required data 
     *  could not be found. 
     */
    public static RPTSplitPosition createSplitPositionFromXml(XMLData xmlData, String elementName) {
        
        XMLData splitData = xmlData.getDocumentPart(elementName);
        if (splitData != null) {
            // Missing values are read as NaN so that defaults can be chosen per mode below.
            double pos = splitData.getAttributeDoubleValue(ATTR_POSITION, Double.NaN);
            double lastPos = splitData.getAttributeDoubleValue(ATTR_LAST_POSITION, Double.NaN);
            boolean absolute = splitData.getAttributeBooleanValue(ATTR_ABSOLUTE, false);
            if (absolute) {
                // In absolute mode a missing position becomes 25 and a missing last position 0.
                // Values are truncated toward zero, so 120.7 becomes 120.
                int absPos = (int) (Double.isNaN(pos) ? RPTSplitPosition.DEFAULT_ABSOLUTE_SPLIT_VALUE : pos);
                int absLastPos = (int) (Double.isNaN(lastPos) ? 0.0 : lastPos);
                return new RPTSplitPosition(absPos, absLastPos);
            } else {
                // In relative mode a missing position becomes 0.3, while a missing last position
                // stays NaN and is passed on as such.
                pos = Double.isNaN(pos) ? RPTSplitPosition.DEFAULT_PROPORTIONAL_SPLIT_VALUE : pos;
                return new RPTSplitPosition(pos, lastPos);
            }
        }
        return null;
    }
    
    /**
     * Converts the given {@link RPTSplitPosition} object into an
     * XML data object.
     * 
     * @param splitPos The {@link RPTSplitPosition} value to be
     *  converted. If this value is <code>null</code>, the method in
     *  this case returns <code>null</code>.
     * @param elementName The name of the element which is to be
     *  used for the resulting XML data object. Must not be 
     *  <code>null</code>.
     * @return An XML data object representing the values defined 
     *  in the given {@link RPTSplitPosition} object.
     */
    public static XMLData convertSplitPositionToXml(RPTSplitPosition splitPos,
            String elementName) {
        
        if (splitPos != null) {
            XMLData splitPosData = XMLData.newInstance(elementName);
            // Absolute values are written as ints, so reading them back gives the same number.
            // Relative values keep their fraction.
            if (splitPos.isPositionDefined()) {
                if (splitPos.isAbsolute()) {
                    splitPosData.setAttributeValue(ATTR_POSITION, (int) splitPos.getPositionPersistable());
                } else {
                    splitPosData.setAttributeValue(ATTR_POSITION, splitPos.getPositionPersistable());
                }
            }
            if (splitPos.isLastPositionDefined()) {
                if (splitPos.isAbsolute()) {
                    splitPosData.setAttributeValue(ATTR_LAST_POSITION, (int) splitPos.getLastPositionPersistable());
                } else {
                    splitPosData.setAttributeValue(ATTR_LAST_POSITION, splitPos.getLastPositionPersistable());
                }
            }
            // The flag is written only when true. The reader defaults it to false, which means
            // relative.
            if (splitPos.isAbsolute()) {
                splitPosData.setAttributeValue(ATTR_ABSOLUTE, true);
            }
            return splitPosData;
        }
        return null;
    }
    
    /**
     * Converts the given {@link RPTLogSettings} object into an
     * XML data object.
     * 
     * @param logSettings The {@link RPTLogSettings} value to be
     *  converted. If this value is <code>null</code>, the method in
     *  this case returns <code>null</code>.
     * @return An XML data object representing the values defined 
     *  in the given {@link RPTLogSettings} object.
     */
    public static XMLData convertLogSettingsToXml(RPTLogSettings logSettings) {

        // A missing or blank resource, such as "  ", yields null, so no Logging element is
        // produced at all.
        if (logSettings == null 
                || logSettings.getLogFileResource() == null 
                || logSettings.getLogFileResource().trim().length() < 1) {
            return null;
        }
        
        XMLData logSettingsData = new XMLData();
        logSettingsData.setDocumentRoot(logSettingsData.createNewElement(ELEMENT_LOG_SETTINGS));
        
        logSettingsData.setAttributeValue(ATTR_LOG_FILE_RESOURCE, logSettings.getLogFileResource());
        logSettingsData.setAttributeValue(ATTR_LOG_FILTER, logSettings.getLogFilter().toSQLString());
        
        XMLData orderData = XMLData.newInstance(ELEMENT_LOG_FIELD_ORDER);
        // When the column order is null, an empty LogFieldOrder element is still added.
        String[] order = logSettings.getLogFieldOrder().getColumnOrder();
        if (order != null) {
            for (int i = 0; i < order.length; i++) {
                XMLData fieldData = XMLData.newInstance(ELEMENT_FIELD);
                fieldData.setAttributeValue(ATTR_LOG_FIELD_ID, order[i].toString());
                orderData.addData(fieldData);
            }
        }
        logSettingsData.addData(orderData);
        
        return logSettingsData;
    }

    /**
     * Converts given XML information into a {@link RPTLogSettings} object.
     * 
     * @param logFieldMetaData meta data to initialize the filter
     * @param xmlData Document to convert.
     * @return Log settings as specified in the given XML document, null if none was found. 
     * @throws RPTCannotConvertSpecException if creation fails
     */
    public static RPTLogSettings createLogSettingsFromXml(IFieldsMetaData logFieldMetaData, XMLData xmlData) 
        throws RPTCannotConvertSpecException {
        
        XMLData logSettingsData = xmlData.getDocumentPart(ELEMENT_LOG_SETTINGS);
        if (logSettingsData == null) {
            return null;
        }
        
        // Stays null when the attribute is missing.
        String logFileResource = logSettingsData.getAttributeStringValue(ATTR_LOG_FILE_RESOURCE, null);
        
        String filterExpression = logSettingsData.getAttributeStringValue(ATTR_LOG_FILTER, "");
        ValueBoolExpr logFilter = null;
        // A filter text that cannot be parsed, for any exception, falls back to an empty filter on
        // the same metadata instead of failing the load.
        try {
            logFilter = new ValueBoolExpr(logFieldMetaData, filterExpression);
        } catch (Exception e) {
            logFilter = new ValueBoolExpr(logFieldMetaData);
        }
        
        String[] order = null;
        RPTColumnOrderInfo orderInfo = null;
        XMLData orderData = logSettingsData.getDocumentPart(ELEMENT_LOG_FIELD_ORDER);
        if (orderData != null) {
            ISizedIterator fields = orderData.getDocumentPartsByTagName(ELEMENT_FIELD);
            // Without an iterator the array is empty and next() is never called. Fields without an
            // id get "".
            order = new String[fields != null ? fields.size() : 0];
            for (int i = 0; i < order.length; i++) {
                XMLData fieldData = (XMLData) fields.next();
                order[i] = fieldData.getAttributeStringValue(ATTR_LOG_FIELD_ID, "");
            }
            orderInfo = new RPTColumnOrderInfo(order);
        } else {
            // A missing LogFieldOrder gives an empty order, not null.
            orderInfo = new RPTColumnOrderInfo(new String[0]);
        }
        
        return new RPTLogSettings(logFileResource, orderInfo, logFilter);
    }

    /**
     * Converts the menu/toolbar definition of the given configuration provider 
     * into XML data.
     * 
     * @param menuConfigProvider The configuration provider to be converted. Must not
     *  be <code>null</code>.
     * @return XMLData representation of the given menu configuration
     */
    public static XMLData convertMenuConfigToXml(IRPTMenuConfigProvider menuConfigProvider) {
    	return convertMenuConfigToXml(menuConfigProvider, null);
    }

    /**
     * Converts the menu/toolbar definition of the given configuration provider 
     * into XML data.
     * 
     * @param menuConfigProvider The configuration provider to be converted. Must not
     *  be <code>null</code>.
     * @param modifiedExternalSettings settings to be persisted of a changed external settings set.
     * 
     * @return XMLData representation of the given menu configuration
     */
    public static XMLData convertMenuConfigToXml(IRPTMenuConfigProvider menuConfigProvider, 
    										ExternalButtonStateSettings modifiedExternalSettings) {
        // Always returns a document with a MenuConfig root, so callers never get null. The root is
        // empty when the provider is null.
        XMLData xmlData = new XMLData();
        xmlData.setDocumentRoot(xmlData.createNewElement(ELEMENT_MENU_CONFIG));
        if (menuConfigProvider == null) {
            return xmlData;
        }
        if (menuConfigProvider.getMenuBarSpec() != null) {
            XMLData xmlMenuBarSpec = new XMLData();
            xmlMenuBarSpec.setDocumentRoot(xmlMenuBarSpec.createNewElement(ELEMENT_MENU_BAR_SPEC));
            xmlMenuBarSpec.addData(XMLData.valueOf(XmlMenuLoader.getDefaultInstance().convert(menuConfigProvider.getMenuBarSpec())));
            xmlData.addData(xmlMenuBarSpec);
        }
        if (menuConfigProvider.getToolBarSpec() != null) {
            XMLData xmlToolBarSpec = new XMLData();
            xmlToolBarSpec.setDocumentRoot(xmlToolBarSpec.createNewElement(ELEMENT_TOOL_BAR_SPEC));
            xmlToolBarSpec.addData(XMLData.valueOf(XmlMenuLoader.getDefaultInstance().convert(menuConfigProvider.getToolBarSpec())));
            xmlData.addData(xmlToolBarSpec);
        }
        // The instanceof test also excludes null layout settings. Layout settings of any other
        // type are not persisted.
        if (menuConfigProvider.getLayoutSettings() instanceof ToolPanelContainerGroup.ContainerGroupProperties) {
            XMLData xmlLayout = new XMLData();
            xmlLayout.setDocumentRoot(xmlLayout.createNewElement(ELEMENT_LAYOUT));
            ToolPanelContainerGroup.ContainerGroupProperties layoutProperties = 
                    (ToolPanelContainerGroup.ContainerGroupProperties) menuConfigProvider.getLayoutSettings();
            layoutProperties.save(xmlLayout);
            xmlData.addData(xmlLayout);
        }
        //only store the action info map when provider is RPTActionContainingMenuConfigProvider
        if (menuConfigProvider instanceof RPTActionContainingMenuConfigProvider){
        	Map actionInfoMap = ((RPTActionContainingMenuConfigProvider)menuConfigProvider).getUsedActionsInfoMap();
        	if (actionInfoMap != null && actionInfoMap.size() > 0){
                xmlData.addData(RPTXmlActionInfoUtils.actionInfoMapToXml(actionInfoMap));
        	}
        }
        Map buttonStateSettings = menuConfigProvider.getStateSettings();
        if (buttonStateSettings != null && !buttonStateSettings.isEmpty()) {
            // The StateController element is added even when every entry is skipped below. Reading
            // such an element back yields no conditions.
            XMLData xmlStateController = XMLData.newInstance(ELEMENT_STATE_CONTROLLER);
            //if external settings has external resource information store it
            if (modifiedExternalSettings != null){//external resources exist
            	// Written as an array attribute. extractExternalResourceButtonStateSettings reads
            	// it back with getAttributeArrayValue.
            	xmlStateController.setAttributeValue(ATTR_CONFIGURATION_RESOURCES, modifiedExternalSettings.getResourceNames().toArray());
            }
            
            // RPTActionContainingMenuConfigProvider is assigned to an RPTMenuConfigProvider
            // variable when reading, so it passes this check as well. For any other provider the
            // flag is false and entries of the external set are never written.
            boolean stateSettingsChanged = 
            	(menuConfigProvider instanceof RPTMenuConfigProvider && 
            			((RPTMenuConfigProvider)menuConfigProvider).isStateSettingsChanged());
			Set modifiedActionSet = (modifiedExternalSettings!=null?modifiedExternalSettings.getActionIds():null); 
            for (Iterator iter = buttonStateSettings.entrySet().iterator(); iter.hasNext();) {
                Map.Entry actionIdSettingsPair = (Map.Entry) iter.next();

                Object actionKey = actionIdSettingsPair.getKey();
                ButtonStateSettings settings = (ButtonStateSettings) actionIdSettingsPair.getValue();
                
                //the entry belongs to the external settings set
                boolean isExternalSetting = (modifiedActionSet != null && modifiedActionSet.contains(actionKey));

                // An entry whose action belongs to the external resource set is written only when
                // the provider reports changed state settings and the entry differs from the
                // resource's own value. An unchanged entry is not saved, so after reload it keeps
                // following the resource. Any other entry is written unless it is default. Null
                // settings are never written.
                boolean needsToBePersisted = (settings != null && 
                	( isExternalSetting  ?
                	//only persist external conditions when something has changed
                		(stateSettingsChanged && !settings.equals(modifiedExternalSettings.getSettings(actionKey))): 
                			//persist non external conditions unless they are default
                            !settings.isDefault())
                );
                
                if (needsToBePersisted) {
                    String expression = settings.getExpression();
                    
                    XMLData xmlActionCondition = XMLData.newInstance(ELEMENT_BUTTON_CONDITION);
                    
                    //always persist a single -non collective- button state setting (one action->one condition)
                    xmlActionCondition.setAttributeValue(ATTR_BUTTON_ACTION_NAME, actionKey.toString());
                    
                    xmlActionCondition.setAttributeValue(ATTR_ENABLED, settings.isCustomBehaviorEnabled());
                    xmlActionCondition.setAttributeValue(ATTR_USE_EXPRESSION, settings.isUseExpression());
                    // Blank expressions are omitted. parseButtonConditions reads a missing
                    // expression back as "".
                    if (expression != null && !expression.trim().isEmpty()) {
                        xmlActionCondition.setAttributeValue(ATTR_EXPRESSION, expression);
                    }
                    xmlActionCondition.setAttributeValue(ATTR_BUTTON_MODE, settings.getButtonMode());
                    xmlActionCondition.setAttributeValue(ATTR_SINGLE_SELECTION_ONLY, settings.isSingleSelectionOnly());
                    xmlStateController.addData(xmlActionCondition);
                }
            }
            xmlData.addData(xmlStateController);
        }
        return xmlData;
    }

    /**
     * Loads the contents of the given XML data and creates a 
     * configuration provider object for them.
     * 
     * @param xmlData The XML data to load the menu settings from. 
     *  Must not be <code>null</code>.
     * @return A menu configuration provider based on the contents
     *  of the given XML data.
	 * @throws RPTViewConfigurationException on error
	 */
    public static IRPTMenuConfigProvider createMenuConfigFromXml(XMLData xmlData) 
        throws RPTViewConfigurationException {
    	return createMenuConfigFromXml(xmlData,null);
    }
    
    /**
     * Loads the contents of the given XML data and creates a 
     * configuration provider object for them. Settings of the given
     * external button state settings are taken over and may be
     * overridden by the conditions in the given XML data.
     * 
     * @param menuData The XML data to load the menu settings from. 
     *  Must not be <code>null</code>.
     * @param externalButtonStateSettings settings with external resource names, may be null;
     * @return A menu configuration provider based on the contents
     *  of the given XML data.
     * @throws RPTViewConfigurationException on error 
     */
    public static IRPTMenuConfigProvider createMenuConfigFromXml(XMLData menuData, 
    															 ExternalButtonStateSettings externalButtonStateSettings) 
        throws RPTViewConfigurationException {
        
        RPTMenuConfigProvider menuConfigProvider = null;
        XMLData menuConfigData = menuData.getDocumentPart(ELEMENT_MENU_CONFIG);
        if (menuConfigData != null) {
            XMLData menuBarSpecData = menuConfigData.getDocumentPart(ELEMENT_MENU_BAR_SPEC);
            XMLData toolBarSpecData = menuConfigData.getDocumentPart(ELEMENT_TOOL_BAR_SPEC);
            XMLData stateControllerData = menuConfigData.getDocumentPart(
                    ELEMENT_STATE_CONTROLLER, true);
            IMenuSpec menuBarSpec = null;
            IMenuSpec toolBarSpec = null;
            // Insertion order matters. External resource settings go in first, and every
            // ButtonCondition read below replaces them through putAll, so the XML overrides the
            // resources. Among several conditions naming the same action, the last one wins.
            Map actionIdToSettingsMap = new LinkedHashMap();
            Set modifiedActionSet = (externalButtonStateSettings!=null?externalButtonStateSettings.getActionIds():null);
			if(modifiedActionSet != null){
				for(Iterator it = modifiedActionSet.iterator();it.hasNext(); ) {
					Object key = it.next();
					actionIdToSettingsMap.put(key, externalButtonStateSettings.getSettings(key));
				}
			}
            boolean stateSettingsChanged = false;
            try {
                // An element without child nodes leaves the spec null instead of being converted.
                if (menuBarSpecData != null && menuBarSpecData.getDocumentRoot().hasChildNodes()) {
                    menuBarSpec = XmlMenuLoader.getDefaultInstance().convert(menuBarSpecData.stringValue());
                }
                if (toolBarSpecData != null && toolBarSpecData.getDocumentRoot().hasChildNodes()) {
                    toolBarSpec = XmlMenuLoader.getDefaultInstance().convert(toolBarSpecData.stringValue());
                }
                if (stateControllerData != null) {
                    ISizedIterator buttonConditions = stateControllerData.getDocumentPartsByTagName(
                            ELEMENT_BUTTON_CONDITION, false);
                    while (buttonConditions.hasNext()) {
                        XMLData buttonCondition = (XMLData) buttonConditions.next();
                        Map buttonSettings = parseButtonConditions(buttonCondition);
                        //mark as changed if a condition overrides an external setting
                        if (!stateSettingsChanged && modifiedActionSet != null) {
							for (Iterator iter = buttonSettings.entrySet()
									.iterator(); iter.hasNext();) {
								Map.Entry actionIdSettingsPair = (Map.Entry) iter.next();
								if (modifiedActionSet
										.contains(actionIdSettingsPair.getKey())) {
									stateSettingsChanged = true;
									break;
								}
							}
						}
                        actionIdToSettingsMap.putAll(buttonSettings);
                    }
                } 
            } catch (BadResourceException e) {
                throw new RPTViewConfigurationException(e);
            }
            ToolPanelContainerGroup.ContainerGroupProperties layoutSettings = null;
            // Layout is read only when a menu bar or tool bar spec was loaded. Otherwise a stored
            // Layout element is ignored.
            if (menuBarSpec != null || toolBarSpec != null) {
                XMLData layoutData = menuConfigData.getDocumentPart(ELEMENT_LAYOUT);
                layoutSettings = (layoutData != null ? new ToolPanelContainerGroup.ContainerGroupProperties(layoutData) : null);
            }
            
            // The presence of this element decides the provider type. Both branches yield an
            // RPTMenuConfigProvider, so markStateSettingsChanged below works for either.
            XMLData actionInfosXmlData = menuConfigData.getDocumentPart("ActionInfos");
            if(actionInfosXmlData != null){
        		Map actionInfoMap = RPTXmlActionInfoUtils.xmlToActionInfoMap(actionInfosXmlData);
        		menuConfigProvider = new RPTActionContainingMenuConfigProvider(
        			new RPTMenuConfigProvider(menuBarSpec, toolBarSpec, null, null, 
        				layoutSettings, actionIdToSettingsMap), 
        			actionInfoMap);
            }else {
            	menuConfigProvider = new RPTMenuConfigProvider(menuBarSpec, toolBarSpec, 
                    null, null, layoutSettings, actionIdToSettingsMap);
            }
            // This flag lets a later convertMenuConfigToXml pass persist entries that override the
            // external resources. Without it, entries of the external set are never written on the
            // next save.
            if (stateSettingsChanged) {
                menuConfigProvider.markStateSettingsChanged();
            }

        }
        // Null when the XML has no MenuConfig element.
        return menuConfigProvider;
    }
    
    /**
     * Extracts the configuration resources out of a given menu config.
     * {@link #createMenuConfigFromXml(XMLData)} reads the configuration but does not give the
     * information what configuration resources were used. Resources that cannot
     * be loaded are logged and skipped.
     * @param xmlData to extract configuration resources from
     * @return  ExternalButtonStateSettings configuration with resources used and settings to overwrite,
     *  null when configuration resources is null.
     */
    public static ExternalButtonStateSettings extractExternalResourceButtonStateSettings(XMLData xmlData){
    	// Stays null unless there is a StateController element carrying a configurationResources
    	// attribute.
    	ExternalButtonStateSettings overwritingButtonStateSettings = null;
        XMLData stateControllerData = xmlData.getDocumentPart(ELEMENT_STATE_CONTROLLER, true);
        if (stateControllerData != null) {
        	Map resultMap = new HashMap();
            String[] configResourceNames = stateControllerData.getAttributeArrayValue(
                    ATTR_CONFIGURATION_RESOURCES, (String[]) null);
            //external resources + internal conditions
            if (configResourceNames != null) {
	            List overridingResourceList = new ArrayList();
	            for (int i = 0; i < configResourceNames.length ; i++) 
	            {//Load resources
	                String resourceName = configResourceNames[i];
	                try {
	                    // Resources later in the list override earlier ones for the same action
	                    // id, because putAll replaces existing keys. A resource that fails to load
	                    // is logged, and the remaining resources still load.
	                    String resourceContents = ResourceLoader.loadAsString(resourceName);
	                    XMLData configurationData = XMLData.valueOf(resourceContents);
	                    ISizedIterator buttonConditions = configurationData.getDocumentPartsByTagName(
	                            RPTVXmlUtilityFunctions.ELEMENT_BUTTON_CONDITION, false);
	                    while (buttonConditions.hasNext()) {
	                        XMLData buttonCondition = (XMLData) buttonConditions.next();
	                        Map buttonSettings = parseButtonConditions(buttonCondition);
	                        resultMap.putAll(buttonSettings);
	                    }
	                } catch (ResourceLoaderException e) {
	                    GlobalSystem.getLogFacility().error().write(e);
	                }
	            }
	            // Every configured name is kept, including those whose resource failed to load, so
	            // all of them are written back on the next save.
	            for (int i = 0; i < configResourceNames.length ; i++) {
	            	overridingResourceList.add(configResourceNames[i]);
	            }
				overwritingButtonStateSettings = 
					new ExternalButtonStateSettings(overridingResourceList,resultMap);
            }
        }
        return overwritingButtonStateSettings;
    }

    /**
     * Parses the settings activated by a single <code>ButtonCondition</code> 
     * node of the given XML data.
     * 
     * @param buttonCondition The condition XML data to parse.
     *  Must not be <code>null</code>.
     * @return A map (action ID to button settings) of all active button 
     *  settings in the given custom button condition XML data.
     */
    private static Map<Object, ButtonStateSettings> parseButtonConditions(XMLData buttonCondition) {

        List actionIds = new ArrayList();
    
        // The multi-valued "actions" attribute wins over the single "action". Whitespace is
        // removed from each entry, so " save Item " becomes "saveItem", while the single form is
        // taken as is. With neither attribute the returned map is empty.
        String[] actionDefs = buttonCondition.getAttributeArrayValue(ATTR_BUTTON_ACTION_NAMES, (String[]) null);
        if (actionDefs != null) {
            for (int i = 0; i < actionDefs.length; i++) {
                String def = actionDefs[i].replaceAll("\\s+", "");
                actionIds.add(def);
            }
        } else {
            String id = buttonCondition.getAttributeStringValue(ATTR_BUTTON_ACTION_NAME, null);
            if (id != null) {
                actionIds.add(id);
            }
        }
        boolean enabled = buttonCondition.getAttributeBooleanValue(ATTR_ENABLED, false);
        boolean useExpr = buttonCondition.getAttributeBooleanValue(ATTR_USE_EXPRESSION , false);
        String expression = buttonCondition.getAttributeStringValue(ATTR_EXPRESSION, "");
        // A missing mode defaults to DISABLE.
        ButtonStateSettings.ButtonMode buttonMode = (ButtonStateSettings.ButtonMode) buttonCondition.getAttributeEnumValue(
                ATTR_BUTTON_MODE, ButtonStateSettings.ButtonMode.DISABLE);
        boolean singleSelectionOnly = buttonCondition.getAttributeBooleanValue(ATTR_SINGLE_SELECTION_ONLY, false);

        // One ButtonStateSettings instance is shared by all action ids listed in this condition.
        ButtonStateSettings buttonSettings = new ButtonStateSettings(enabled, useExpr, expression, buttonMode, singleSelectionOnly);
        
        Map buttonSettingsMap = new HashMap();
        for (Iterator iter = actionIds.iterator(); iter.hasNext();) {
            Object actionId = iter.next();
            buttonSettingsMap.put(actionId, buttonSettings);
        }
        return buttonSettingsMap;
    }
    
    /**
     * Converts the given custom field information to an XML document.
     * 
     * @param customFieldInfos Custom field information to convert.
     * @return The created XML document.
     */
    public static XMLData convertCustomFieldInfosToXml(IRPTCustomFieldInfo[] customFieldInfos) {
        XMLData root = null;
        // An empty array gives null and no CustomFields element. Reading a document without that
        // element gives an empty array.
        if (customFieldInfos.length > 0) {
            root = XMLData.newInstance(ELEMENT_CUSTOM_FIELDS);
            for (int i = 0; i < customFieldInfos.length; i++) {
                XMLData currentElement = XMLData.newInstance(ELEMENT_FIELD);
                currentElement.setAttributeValue(ATTR_DEFINITION_TYPE, customFieldInfos[i].getDefinitionType());
                // The identifier is not written as a separate attribute. The reader requires an
                // identifier attribute, so it has to come through getAttributeNames, as it does
                // for CustomFieldInfo objects built from XML.
                String[] attributeNames = customFieldInfos[i].getAttributeNames();
                for (int j = 0; j < attributeNames.length; j++) {
                    // filter out properties that are not needed (especially not
                    // objects)
                    if (attributeNames[j].toLowerCase().indexOf("class") < 0) {
                        Object value = customFieldInfos[i].getAttribute(attributeNames[j]);
                        if (value != null) {
                            currentElement.setAttributeValue(attributeNames[j], value.toString());
                        }
                    }
                }
                Object[] validValues = customFieldInfos[i].getValidValues();
                if (validValues != null && validValues.length > 0) {
                    XMLData validValuesElement = XMLData.newInstance("ValidValues");
                    for (int k = 0; k < validValues.length; k++) {
                        XMLData currentValue = XMLData.newInstance("ValidValue");
                        currentValue.setAttributeValue("value", validValues[k].toString());
                        currentValue.setAttributeValue("description", customFieldInfos[i]
                                .getValueDescription(validValues[k]).toString());
                        validValuesElement.addData(currentValue);
                    }
                    currentElement.addData(validValuesElement);
                }
                root.addData(currentElement);
            }
        }
        return root;
    }

    /**
     * Creates the custom field information from the given XML data.
     * 
     * @param xmlData Data to restore from.
     * @return The custom field information.
     * @throws RPTConfigurationException if a field has no identifier
     */
    public static IRPTCustomFieldInfo[] createCustomFieldInfosFromXml(XMLData xmlData)
        throws RPTConfigurationException {
        ArrayList result = new ArrayList();
        XMLData customFieldData = xmlData.getDocumentPart(ELEMENT_CUSTOM_FIELDS);
        if (customFieldData != null) {
            ISizedIterator fields = customFieldData.getDocumentPartsByTagName(ELEMENT_FIELD);
            while (fields.hasNext()) {
                XMLData fieldData = (XMLData) fields.next();

                String id = fieldData.getAttributeStringValue(ATTR_CUSTOM_FIELD_ID, null);
                // A single Field without an identifier aborts the whole conversion.
                if (id == null) {
                    throw new RPTConfigurationException(new XMLException(ATTR_CUSTOM_FIELD_ID, ELEMENT_FIELD));
                }

                Map validValues = null;
                XMLData validValuesElement = fieldData.getDocumentPart("ValidValues");
                if (validValuesElement != null) {
                    validValues = new HashMap();
                    ISizedIterator vValues = validValuesElement.getDocumentPartsByTagName("ValidValue");
                    while (vValues.hasNext()) {
                        XMLData currentValue = (XMLData) vValues.next();
                        String value = currentValue.getAttributeStringValue("value", "");
                        String description = currentValue.getAttributeStringValue("description", "");
                        // Entries with an empty value are dropped. A repeated value keeps the last
                        // description, and document order is lost in the HashMap.
                        if (value.length() > 0) {
                            validValues.put(value, description);
                        }
                    }
                }
                // remove the definition type from the attributes
                NamedNodeMap attributes = ((XMLData) fieldData.clone()).getDocumentRoot().getAttributes();
                String valueClassName = fieldData.getAttributeStringValue(ATTR_DEFINITION_TYPE, null);
                if (valueClassName != null) {
                    attributes.removeNamedItem(ATTR_DEFINITION_TYPE);
                }
                // valueClassName may be null. The attributes always still include the identifier.
                result.add(new CustomFieldInfo(valueClassName, id, attributes, validValues));
            }
        }
        return (IRPTCustomFieldInfo[]) result.toArray(new IRPTCustomFieldInfo[result.size()]);
    }

    /**
     * Creates a filter data information object based on information
     * read from the given XML data.
     * 
     * @param xmlData Data access to read from.
     * @return The data information.
     */
    public static IRPTCompositeFilterInfo createFilterInfoFromXml(XMLData xmlData, IFieldsMetaData metaData) {

        boolean restoreQuickFilter = xmlData.getAttributeBooleanValue(ATTR_RESTORE_QUICK_FILTER, false);
        boolean restoreFalseCondition = xmlData.getAttributeBooleanValue(ATTR_RESTORE_FALSE_CONDITION, false);
        String quickFilterExpression = null;
        // When both flags are set, restoreQuickFilter wins and the stored expression is used.
        // restoreFalseCondition alone substitutes an always-false expression.
        if (restoreQuickFilter) {
            quickFilterExpression = 
                xmlData.getAttributeStringValue(ATTR_QUICK_FILTER_EXPRESSION, 
                        xmlData.getAttributeStringValue(ATTR_QUICK_FILTER_EXPRESSION_BACKWARD, null));
        } else if (restoreFalseCondition) {
            quickFilterExpression = "1 > 2";
        }

        // backward compatibility: the old attribute is only read, never
        // stored
        String mainFilterExpression = xmlData.getAttributeStringValue(ATTR_FILTER_EXPRESSION,
               xmlData.getAttributeStringValue(ATTR_FILTER_EXPRESSION_BACKWARD, null));
        // keepAutoFilter defaults to true here, matching storeFilterInfoToXml, which writes it
        // only when false.
        RPTCompositeFilterInfo result = new RPTCompositeFilterInfo(metaData, xmlData
                .getAttributeBooleanValue(ATTR_FILTER_OUT_EMPTY_ROWS, false), mainFilterExpression,
                quickFilterExpression, restoreQuickFilter, xmlData
                        .getAttributeBooleanValue(ATTR_KEEP_AUTO_FILTER, true));
        result.setRestoreFalseCondition(restoreFalseCondition);
        return result;
    }

    /**
     * Puts the data from the filter data information into the XML data given.
     * 
     * @param xmlData Data to write to.
     * @param infoParam Data to write.
     */
    public static void storeFilterInfoToXml(XMLData xmlData, IRPTCompositeFilterInfo infoParam) {
        
        if (infoParam != null) {
            if (infoParam.isFilterOutEmptyRows()) {
                xmlData.setAttributeValue(ATTR_FILTER_OUT_EMPTY_ROWS, true);
            }

            IRowFilter primaryFilter = infoParam.getPrimaryFilter();
            // Empty or missing filters are not written and read back as a null expression.
            if (primaryFilter != null && !primaryFilter.isEmpty()) {
                xmlData.setAttributeValue(ATTR_FILTER_EXPRESSION, primaryFilter
                        .getExpressionText());
            }

            // The quick filter expression is written only together with the restore flag, since
            // the reader ignores it otherwise.
            if (infoParam.isRestoreQuickFilter()) {
                xmlData.setAttributeValue(ATTR_RESTORE_QUICK_FILTER, true);
                IRowFilter quickFilter = infoParam.getQuickFilter();
                if (quickFilter != null && !quickFilter.isEmpty()) {
                    xmlData.setAttributeValue(ATTR_QUICK_FILTER_EXPRESSION, quickFilter
                            .getExpressionText());
                }
            }
            
            // Only RPTCompositeFilterInfo carries the false-condition flag.
            if (infoParam instanceof RPTCompositeFilterInfo 
                    && ((RPTCompositeFilterInfo) infoParam).isRestoreFalseCondition()) {
                xmlData.setAttributeValue(ATTR_RESTORE_FALSE_CONDITION, true);
            }

            if (!infoParam.getKeepAutoFilter()) {
                // default true
                xmlData.setAttributeValue(ATTR_KEEP_AUTO_FILTER, infoParam.getKeepAutoFilter());
            }
        }
    }
    
    /**
     * Converts the given view specification into an XML element named
     * <code>ReportView</code>. Within this XML document, the element
     * will have an attribute <code>viewType</code> that indicates
     * which type the view specification has. Furthermore, it will
     * contain the converted view specification as a child part.
     * 
     * @param viewSpec The view specification to convert. Must not
     *  be <code>null</code>.
     * @param parameters The parameters for view specification 
     *  conversion to use. Must not be <code>null</code>.
     * @return An XML document containing the view specification.
     * @throws RPTCannotConvertViewSpecException if conversion fails
     */
    public static XMLData convertViewSpecToXml(IRPTViewSpec viewSpec, 
            IRPTViewSpecConversionParameters parameters) throws RPTCannotConvertViewSpecException {
        
        // The viewType attribute names the registered type of the spec. The child is the
        // converter's string output, parsed back into XML.
        XMLData viewData = XMLData.newInstance("ReportView");
        
        viewData.setAttributeValue("viewType", 
                RPTViewTypeRegistry.getInstance().getViewType(viewSpec));
        
        viewData.addData(XMLData.valueOf(
                RPTViewSpecToStringConverterRegistry.getInstance().convertViewSpecToString(viewSpec, parameters)));
        
        return viewData;
    }
    
    /**
     * Converts the given policy into XML data.
     * 
     * @param policy The policy to be converted. If this argument is
     *  <code>null</code>, returns <code>null</code>.
     * @return An XML data object with the policy settings defined by
     *  the given policy, or <code>null</code> if the policy had no
     *  settings to set.
     */
    public static XMLData convertPolicyToXml(RPTFeaturePolicy policy) {

        XMLData policyData = null;
        if (policy != null) {
            String[] ids = policy.getAffectedFeatureIds(false);
            // With no affected ids the result is null rather than an empty Policy element.
            if (ids.length > 0) {
                policyData = XMLData.newInstance(ELEMENT_POLICY);
                for (int i = 0; i < ids.length; i++) {
                    XMLData featureData = XMLData.newInstance(ELEMENT_FEATURE);
                    featureData.setAttributeValue(ATTR_FEATURE_ID, ids[i]);
                    // Written from getState().toString(). updatePolicy reads the same attribute
                    // back as a boolean.
                    featureData.setAttributeValue(ATTR_ENABLED, policy.getState(ids[i]).toString());
                    policyData.addData(featureData);
                }                
            }
        }
        return policyData;
    }
    
    /**
     * Updates the given policy to reflect the settings that are
     * encoded in the given XML data object. If the given XML data
     * contains no data that are relevant to a policy, this function
     * will have no effect.
     * 
     * @param xmlData The XML data object to read the settings from.
     *  Must not be <code>null</code>.
     * @param policy The policy object to set the settings to.
     *  Must not be <code>null</code>.
     */
    public static void updatePolicy(XMLData xmlData, RPTFeaturePolicy policy) {

        XMLData policyData = xmlData.getDocumentPart(ELEMENT_POLICY);
        if (policyData != null) {
            ISizedIterator features = policyData.getDocumentPartsByTagName(ELEMENT_FEATURE);
            while (features.hasNext()) {
                XMLData featureData = (XMLData) features.next();
                policy.setEnabledPermanently(
                        featureData.getAttributeStringValue(ATTR_FEATURE_ID),
                        featureData.getAttributeBooleanValue(ATTR_ENABLED));
            }
        }
    }

    /**
     * Converts the given renderer schema to a resource string.
     * 
     * @param rendererSchema The renderer schema to save. If this
     *  argument is <code>null</code>, returns <code>null</code>.
     * @return A string representing the given renderer schema.
     */
    public static String convertRendererSchemaToXml(RendererSchema rendererSchema) {
        
        String result = null;
        if (rendererSchema != null) {
            XMLData schemaXml = new XMLData();
            rendererSchema.save(schemaXml, "RendererSchema", true);
            // Only the RendererSchema part is returned. createRendererSchemaFromXml parses it and
            // looks it up under the same name.
            result = schemaXml.getDocumentPart("RendererSchema").stringValue();
        }
        return result;
    }

    /**
     * Creates a renderer schema from its saved string representation.
     * 
     * @param rendererSchemaName The name which to give to the renderer 
     *  schema. Must not be <code>null</code>.
     * @param rendererSchemaString A string representation of a renderer 
     *  schema, for example the result of {@link #convertRendererSchemaToXml(RendererSchema)}.
     *  If this argument is <code>null</code>, this method returns <code>null</code>.
     * @return A renderer schema object, read from the given string, or <code>null</code>
     *  if the given string was <code>null</code>.
     */
    public static RendererSchema createRendererSchemaFromXml(String rendererSchemaName, String rendererSchemaString) {
        
        RendererSchema rendererSchema = null;
        if (rendererSchemaString != null) {
            rendererSchema = new RendererSchema(rendererSchemaName);
            XMLData schemaXml = XMLData.valueOf(rendererSchemaString);
            rendererSchema.load(schemaXml, "RendererSchema", false);
        }
        return rendererSchema;
    }

    /**
     * An implementation of <code>IRPTCustomFieldInfo</code> containing
     * information about a custom field.
     */
    static class CustomFieldInfo implements IRPTCustomFieldInfo {

        String definitionType;

        String id;

        NamedNodeMap attributesMap;

        Map valuesMap;

        /**
         * Creates a new object containing the information passed as arguments.
         */
        public CustomFieldInfo(String defType, String idValue, NamedNodeMap attrsMap, Map vMap) {
            this.id = idValue;
            this.definitionType = defType;
            this.attributesMap = attrsMap;
            this.valuesMap = vMap;
        }

        /**
         * Get the definition type for which the field is to be created.
         */
        @Override
        public String getDefinitionType() {
            return definitionType;
        }

        /**
         * Returns the device independent field identifier.
         */
        @Override
        public String getIdentifier() {
            return id;
        }

        /**
         * Returns all attribute names.
         * @return The attribute names. 
         */
        @Override
        public String[] getAttributeNames() {
            // A DOM NamedNodeMap has no guaranteed order, so the names need not follow document
            // order.
            String[] result = new String[attributesMap.getLength()];
            for (int i = 0; i < result.length; i++) {
                result[i] = attributesMap.item(i).getNodeName();
            }
            return result;
        }

        /**
         * Returns the attribute with the given name.
         * @param name the name to query.  
         * @return The attribute value. 
         */
        @Override
        public Object getAttribute(String name) {
            Node item = attributesMap.getNamedItem(name);
            return (item != null ? item.getNodeValue() : null);
        }

        /**
         * Return the valid values of the field with the specification on 
         * how to get the details.
         * 
         * @return The valid values.
         */
        @Override
        public Object[] getValidValues() {
            // The values come in HashMap key order, not document order. The result is null when
            // the field had no ValidValues element.
            return (valuesMap != null ? valuesMap.keySet().toArray() : null);
        }

        /**
         * Return the value description for the given value key.
         */
        @Override
        public Object getValueDescription(Object key) {
            return (valuesMap != null ? valuesMap.get(key) : null);
        }
    }

	/**
	 * Stores an {@link RPTConfigurableActionsSpec}
	 * @param rootElement {@link XMLData} root element where to add new 
	 * 		{@link #ELEMENT_CONFIGURABLE_ACTIONS}-child element.
	 * @param viewSpec {@link RPTConfigurableActionsSpec} values to store (no stored if value is null)
	 */
	public static void storeConfigurableActions(XMLData rootElement, IRPTViewSpec viewSpec) {
		
		// Only RPTAbstractViewSpec carries a configurable actions spec. Any other spec writes
		// nothing.
		if (!(viewSpec instanceof RPTAbstractViewSpec)) {
			return;
		}
		
		// EventActions is added only when at least one attribute was set. An empty spec therefore
		// leaves no element, and reading yields null.
		boolean noValuesToStore = true;
		XMLData configurableActionsElement = XMLData.newInstance(ELEMENT_CONFIGURABLE_ACTIONS);
		
		RPTConfigurableActionsSpec actionsSpec = ((RPTAbstractViewSpec)viewSpec).getConfigurableActionsSpec();
		if (actionsSpec != null) {
			// store an attribute only when there is a value for it
			if (actionsSpec.getOnDoubleClickActionId() != null) {
				noValuesToStore = false;
				configurableActionsElement.setAttributeValue(ATTR_ON_DOUBLE_CLICK_ACTION_ID, actionsSpec.getOnDoubleClickActionId());
			}
			if (actionsSpec.getOnSelectionChangedActionId() != null) {
				noValuesToStore = false;
				configurableActionsElement.setAttributeValue(ATTR_ON_SELECTION_CHANGED_ACTION_ID, actionsSpec.getOnSelectionChangedActionId());
				// The two multi-selection flags are written only together with the
				// selection-changed action id. Without it the reader defaults both to false.
				configurableActionsElement.setAttributeValue(ATTR_IGNORE_MULTI_SELECTION, actionsSpec.isIgnoreMultiSelection());
				configurableActionsElement.setAttributeValue(ATTR_PERFORM_ON_SELECTION_CLEARED_ON_MULTIPLE_SELECTION, 
							actionsSpec.isPerformOnSelectionClearedInsteadOfOnSelectionChanged());
			}
			if (actionsSpec.getOnSelectionClearedActionId() != null) {
				noValuesToStore = false;
				configurableActionsElement.setAttributeValue(ATTR_ON_SELECTION_CLEARED_ACTION_ID, actionsSpec.getOnSelectionClearedActionId());
			}
			// Zero or negative delays are not written, and the reader defaults the delay to 0.
			if (actionsSpec.getDelaySinceLastSelectionChange() > 0) {
				noValuesToStore = false;
				configurableActionsElement.setAttributeValue(ATTR_DELAY_SINCE_LAST_SELECTION_CHANGE, actionsSpec.getDelaySinceLastSelectionChange());
			}
		}

		if (!noValuesToStore) {
			rootElement.addData(configurableActionsElement);
		}
	}

	/**
	 * @param rootElement {@link XMLData} root element to get 
	 * 		{@link #ELEMENT_CONFIGURABLE_ACTIONS}-child element from.
	 * @return {@link RPTConfigurableActionsSpec} as defined in the <code>rootElement</code> or null when it was not defined.
	 */
	public static RPTConfigurableActionsSpec createConfigurableActionsFromXml(XMLData rootElement) {
		
		XMLData configurableActionsElement = rootElement.getDocumentPart(ELEMENT_CONFIGURABLE_ACTIONS, false);
		if (configurableActionsElement != null) {

			RPTConfigurableActionsSpec actionsSpec = new RPTConfigurableActionsSpec();
			
			String onDoubleClickActionId = configurableActionsElement.getAttributeStringValue(ATTR_ON_DOUBLE_CLICK_ACTION_ID, null);
			actionsSpec.setOnDoubleClickActionId(onDoubleClickActionId);
		
			String onSelectionChangedActionId = configurableActionsElement.getAttributeStringValue(ATTR_ON_SELECTION_CHANGED_ACTION_ID, null);
			actionsSpec.setOnSelectionChangedActionId(onSelectionChangedActionId);
			// storeConfigurableActions never writes the deprecated attribute. When it is true,
			// both newer flags are set to true whatever their own attributes say.
			if (configurableActionsElement.getAttributeBooleanValue(ATTR_PERFORM_CHANGE_ACTION_ON_MULTIPLE_SELECTION, false)) {
				// given application's setting can be split into two different flags
				actionsSpec.setIgnoreMultiSelection(true);
				actionsSpec.setPerformOnSelectionClearedOnMultipleSelection(true);
			} else {
				// assume configuration with both respective attributes
				actionsSpec.setIgnoreMultiSelection(configurableActionsElement.getAttributeBooleanValue(ATTR_IGNORE_MULTI_SELECTION, false));
				actionsSpec.setPerformOnSelectionClearedOnMultipleSelection(
						configurableActionsElement.getAttributeBooleanValue(ATTR_PERFORM_ON_SELECTION_CLEARED_ON_MULTIPLE_SELECTION, false));
			}
		
			String onSelectionClearedActionId = configurableActionsElement.getAttributeStringValue(ATTR_ON_SELECTION_CLEARED_ACTION_ID, null);
			actionsSpec.setOnSelectionClearedActionId(onSelectionClearedActionId);
			
			actionsSpec.setDelaySinceLastSelectionChange(
					configurableActionsElement.getAttributeIntegerValue(ATTR_DELAY_SINCE_LAST_SELECTION_CHANGE, 0));
			
			return actionsSpec;
		}
		return null;
	}
}

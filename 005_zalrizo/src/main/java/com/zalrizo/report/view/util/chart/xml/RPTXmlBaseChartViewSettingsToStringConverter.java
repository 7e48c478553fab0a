/*
 * Converts chart view settings to and from an XML string. chartSettingsToString writes a
 * ChartSettings root with a name attribute, then appends parts in a fixed order: synchronization,
 * data info, chart properties, format, sorting, filter and info panel. stringToChartSettings reads
 * each part back through a protected load method; most of these return null or a default when
 * their part is absent. initialize supplies the field metadata and metadata id used for the filter
 * and info-panel parts. The chartDataInfo field carries the loaded data info from
 * loadChartDataInfo to loadChartProperties.
 */
package com.zalrizo.report.view.util.chart.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartSynchronizationParameters;
import com.zalrizo.report.view.util.chart.RPTChartViewSettings;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.SeriesesProperties;
import com.zalrizo.view.chart.format.ChartFormatRuleCreatorRegistry;
import com.zalrizo.view.chart.format.ChartFormatSpec;
import com.zalrizo.view.chart.format.IChartFormatRuleCreator;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.model.FieldSortingCondition;
import com.zalrizo.view.chart.model.IFieldSortingCondition;
import com.zalrizo.view.chart.xml.XmlChartConverter;
import com.zalrizo.view.sync.ISynchronizationParameters;

import java.util.Map;

public class RPTXmlBaseChartViewSettingsToStringConverter {
	protected static final String ELEMENT_CHART_SETTINGS = "ChartSettings";
	protected static final String ELEMENT_SYNC_PARAMETERS = "Synchronization";
	protected static final String ELEMENT_CHART_DATA_INFO = "ChartDataInfo";
	protected static final String ELEMENT_CHART_FORMAT = "ChartFormat";
	protected static final String ELEMENT_CHART_FORMAT_RULE = "FormatRule";
	protected static final String ELEMENT_CHART_PROPERTIES = "ChartProperties";
	protected static final String ELEMENT_FIELD_SORTING_CONDITION = "FieldSortingCondition";
	protected static final String ELEMENT_SORTED_FIELD = "SortedField";
	protected static final String LABEL_TEMPLATE_TAG = "labelTemplate";
	protected static final String COORDINATE_COLUMN_NAMES_TAG = "coordinateColumnNames";
	protected static final String FORMAT_RULE_ID_TAG = "formatRuleId";
	protected static final String FIELD_NAME_TAG = "name";
	protected static final String NAME_TAG = "name";
	protected static final String DIRECTION_TAG = "direction";
	protected static final String SYNC_SELECTION_TAG = "selection";
	protected static final String SYNC_HZOOM_TAG = "hZoom";
	protected static final String SYNC_VZOOM_TAG = "vZoom";
	/**
	 * Set only by initialize and null until then. loadFilterInfo, loadInfoPanelSettings and
	 * storeInfoPanelSettings read these values.
	 */
	private IFieldsMetaData fieldsMetaData;
	private Object metaDataId;
	/**
	 * Assigned by loadChartDataInfo when a ChartDataInfo part exists and left as it was otherwise.
	 * loadChartProperties reads it and loads it itself only when it is null.
	 */
	private IRPTChartDataInfo chartDataInfo;

	public void initialize(IFieldsMetaData fieldsMetaData, Object metaDataId) {
		this.fieldsMetaData = fieldsMetaData;
		this.metaDataId = metaDataId;
	}

	protected IFieldsMetaData getFieldsMetaData() {
		return fieldsMetaData;
	}
	
	/**
	 * A null argument fails the instanceof test and raises IllegalArgumentException. The store
	 * calls run in a fixed order, which fixes the order of child parts in the output.
	 */
	public String chartSettingsToString(RPTChartViewSettings settings) {
		if (!(settings instanceof RPTChartViewSettings)) {
			throw new IllegalArgumentException("Settings should be an instance of "
							+ RPTChartViewSettings.class);
		}
		RPTChartViewSettings chartSettings = settings;
		XMLData xmlData = new XMLData();
		xmlData.setDocumentRoot(xmlData
				.createNewElement(ELEMENT_CHART_SETTINGS));
		xmlData.setAttributeValue(NAME_TAG, chartSettings.getName());
		storeSynchronizationParameters(xmlData,
				chartSettings.getSynchronizationParameters());
		storeChartDataInfo(xmlData, settings);
		storeChartProperties(xmlData, chartSettings.getChartDataInfo(),
				chartSettings.getChartProperties());
		storeChartFormatSpec(xmlData, chartSettings.getChartFormatSpec());
		storeFieldSortingCondition(xmlData, chartSettings
				.getChartSortingCondition());
		storeFilterInfo(xmlData, chartSettings.getFilterInfo());
		storeInfoPanelSettings(xmlData, chartSettings.getInfoPanelSettings());
		return xmlData.stringValue(true, false);
	}

	/**
	 * Java evaluates constructor arguments left to right, so loadChartDataInfo runs before
	 * loadChartProperties and has already filled the chartDataInfo field. A missing name attribute
	 * defaults to "Chart". A document without a ChartSettings part raises
	 * RPTConfigurationException naming the actual root node.
	 */
	public RPTChartViewSettings stringToChartSettings(String text)
			throws RPTConfigurationException {
		XMLData xmlData = XMLData.valueOf(text);
		XMLData docPart = xmlData.getDocumentPart(ELEMENT_CHART_SETTINGS);
		if (docPart == null) {
			throw new RPTConfigurationException(XMLException
					.createElementNotFoundInElement(ELEMENT_CHART_SETTINGS,
							xmlData.getDocumentRoot().getNodeName()));
		}
		return new RPTChartViewSettings(docPart
				.getAttributeStringValue(NAME_TAG, "Chart"),
				loadSynchronizationParameters(docPart),
				loadChartDataInfo(docPart), loadChartProperties(docPart),
				loadChartFormatSpec(docPart),
				loadFieldSortingCondition(docPart), loadFilterInfo(docPart),
				loadInfoPanelSettings(docPart));
	}

	/**
	 * With no Synchronization part, the no-argument constructor is used. When the part exists, a
	 * missing attribute defaults to true for selection and false for each zoom axis.
	 */
	protected ISynchronizationParameters loadSynchronizationParameters(
			XMLData xml) {
		RPTChartSynchronizationParameters syncParameters = new RPTChartSynchronizationParameters();
		XMLData syncParametersPart = xml
				.getDocumentPart(ELEMENT_SYNC_PARAMETERS);
		if (syncParametersPart != null) {
			boolean selectionSync = syncParametersPart
					.getAttributeBooleanValue(SYNC_SELECTION_TAG, true);
			boolean hZoomSync = syncParametersPart.getAttributeBooleanValue(
					SYNC_HZOOM_TAG, false);
			boolean vZoomSync = syncParametersPart.getAttributeBooleanValue(
					SYNC_VZOOM_TAG, false);
			syncParameters = new RPTChartSynchronizationParameters(
					selectionSync, hZoomSync, vZoomSync);
		}
		return syncParameters;
	}

	/**
	 * The coordinate field names are read as one comma-separated attribute. The label template may
	 * be null.
	 */
	protected IRPTChartDataInfo loadChartDataInfo(XMLData xml) {
		XMLData dataInfoPart = xml.getDocumentPart(ELEMENT_CHART_DATA_INFO);
		if (dataInfoPart != null) {
			String labelTemplate = dataInfoPart.getAttributeStringValue(
					LABEL_TEMPLATE_TAG, null);
			String[] coordinateFieldNames = dataInfoPart
					.getAttributeArrayValue(COORDINATE_COLUMN_NAMES_TAG, ",",
							true, null);
			chartDataInfo = new RPTChartDataInfo(coordinateFieldNames,
					labelTemplate);
			return chartDataInfo;
		}
		return null;
	}

	/**
	 * The ChartFormat part is optional, but once present it must contain a FormatRule child with a
	 * formatRuleId that the registry recognises; otherwise RPTConfigurationException is raised.
	 * The whole FormatRule element, as text, is then handed to that creator's string converter.
	 */
	protected ChartFormatSpec loadChartFormatSpec(XMLData xml)
			throws RPTConfigurationException {
		XMLData chartFormatPart = xml.getDocumentPart(ELEMENT_CHART_FORMAT);
		if (chartFormatPart != null) {
			XMLData chartFormatRulePart = chartFormatPart
					.getDocumentPart(ELEMENT_CHART_FORMAT_RULE);
			if (chartFormatRulePart == null) {
				throw new RPTConfigurationException(XMLException
						.createElementNotFoundInElement(
								ELEMENT_CHART_FORMAT_RULE,
								ELEMENT_CHART_FORMAT));
			}
			String formatRuleIdString = chartFormatRulePart
					.getAttributeStringValue(FORMAT_RULE_ID_TAG, null);
			if (formatRuleIdString == null) {
				throw new RPTConfigurationException(new XMLException(
						FORMAT_RULE_ID_TAG, ELEMENT_CHART_FORMAT_RULE));
			}
			IChartFormatRuleCreator chartFormatRuleCreator = ChartFormatRuleCreatorRegistry
					.getInstance().getChartFormatRuleCreator(formatRuleIdString);
			if (chartFormatRuleCreator == null) {
				throw new RPTConfigurationException(new XMLException(
						FORMAT_RULE_ID_TAG, ELEMENT_CHART_FORMAT_RULE,
						formatRuleIdString));
			}
			IChartFormatRuleSpec formatRuleSpec = chartFormatRuleCreator
					.getStringConverter().convert(
							chartFormatRulePart.toString());
			return new ChartFormatSpec(formatRuleSpec);
		}
		return null;
	}

	/**
	 * Re-keys the series properties by coordinate field names, pairing them in the map's iteration
	 * order. For PLOT or TIME charts with more coordinates than series, the first coordinate is
	 * skipped. Example: coordinates [T, A, B], two series, TIME gives k=1 and maxCoord=min(3,2)=2,
	 * so series 0 maps to A and series 1 to B. Surplus series or coordinates are dropped. Without
	 * data info, the properties are returned unchanged.
	 */
	protected IChartProperties loadChartProperties(XMLData xml) {
		IChartProperties chartProperties = null;
		if (chartDataInfo == null) {
			chartDataInfo = loadChartDataInfo(xml);
		}
		chartProperties = XmlChartConverter.convertProperties(xml);
		if (chartDataInfo == null) {
			return chartProperties;
		}
		Map m = chartProperties.getSeriesesProperties()
				.getSeriesesProperties();
		OrderedMap initPropsMap = new OrderedMap();
		Map.Entry[] map = (Map.Entry[]) m.entrySet().toArray(
				new Map.Entry[m.size()]);
		int k = 0;
		if ((chartProperties.getChartType() == ChartType.PLOT
				|| chartProperties.getChartType() == ChartType.TIME)
				&& chartDataInfo.getCoordinateCount() > map.length) {
			k = 1;
		}
		// The loop bound is the smaller of the two counts, and k is 1 only when coordinates
		// outnumber series. So i+k stays below the coordinate count.
		for (int i = 0, 
			maxCoord = Math.min(chartDataInfo.getCoordinateCount(), map.length); 
			i < maxCoord; 
			i++) {
			initPropsMap.add(chartDataInfo.getCoordinateFieldNameAt(i + k).toString(),
					map[i].getValue());
		}
		chartProperties.setSeriesesProperties(new SeriesesProperties(
				initPropsMap));
		return chartProperties;
	}

	/**
	 * Returns null when there is no sorting part or it holds no SortedField parts. Otherwise it
	 * reads one name and one integer direction per SortedField.
	 */
	protected IFieldSortingCondition loadFieldSortingCondition(XMLData xml) {
		XMLData sortCondPart = xml.getDocumentPart(ELEMENT_FIELD_SORTING_CONDITION);
		if (sortCondPart == null) {
			return null;
		}
		ISizedIterator iterator = sortCondPart
				.getDocumentPartsByTagName(ELEMENT_SORTED_FIELD);
		if (iterator.size() == 0) {
			return null;
		}
		Object[] fieldIds = new Object[iterator.size()];
		int[] direct = new int[iterator.size()];
		for (int i = 0; i != fieldIds.length; i++) {
			XMLData fieldData = (XMLData) iterator.next();
			fieldIds[i] = fieldData
					.getAttributeStringValue(FIELD_NAME_TAG);
			direct[i] = fieldData.getAttributeIntegerValue(DIRECTION_TAG);
		}
		return new FieldSortingCondition(fieldIds, direct);
	}

	protected IRPTCompositeFilterInfo loadFilterInfo(XMLData xml) {
		return RPTVXmlUtilityFunctions.createFilterInfoFromXml(xml,
				fieldsMetaData);
	}

	/**
	 * "Superset fields" is used as the identifier when no metadata id was given to initialize.
	 */
	protected IRPTInfoPanelSettings loadInfoPanelSettings(XMLData xml) {
		return RPTVXmlUtilityFunctions.createInfoPanelSettingsFromXml(xml,
				getMetaDataId() != null ? getMetaDataId().toString()
						: "Superset fields");
	}

	/**
	 * Only chart synchronization parameters are written. Anything else writes no part, which the
	 * loader turns into a default-constructed object.
	 */
	protected void storeSynchronizationParameters(XMLData xmlData,
			ISynchronizationParameters syncParameters) {
		if (!(syncParameters instanceof RPTChartSynchronizationParameters)) {
			return;
		}
		RPTChartSynchronizationParameters parameters = (RPTChartSynchronizationParameters) syncParameters;
		XMLData syncParametersXMLData = new XMLData();
		syncParametersXMLData
				.setDocumentRoot(xmlData
						.createNewElement(ELEMENT_SYNC_PARAMETERS));
		syncParametersXMLData.setAttributeValue(SYNC_SELECTION_TAG, parameters
				.isSelectionCoordinated());
		syncParametersXMLData.setAttributeValue(SYNC_HZOOM_TAG, parameters
				.isHorizontalZoomCoordinated());
		syncParametersXMLData.setAttributeValue(SYNC_VZOOM_TAG, parameters
				.isVerticalZoomCoordinated());
		xmlData.addData(syncParametersXMLData);
	}

	/**
	 * Each coordinate field id is converted to a string with toString before being handed to the
	 * overload below.
	 */
	protected void storeChartDataInfo(XMLData xml, RPTChartViewSettings settings) {
		IRPTChartDataInfo chartDataInfo = settings
				.getChartDataInfo();
		if (chartDataInfo == null) {
			return;
		}
		String[] coordinateNames = new String[chartDataInfo
				.getCoordinateCount()];
		for(int i=0; i<coordinateNames.length; i++) {
			coordinateNames[i] = chartDataInfo.getCoordinateFieldNameAt(i).toString();
		}
		XMLData dataPart = storeChartDataInfo(settings
				.getChartDataInfo(), coordinateNames);
		if (dataPart != null) {
			xml.addData(dataPart);
		}
	}

	/**
	 * The label template is written only when non-null. The coordinate names are written as one
	 * array attribute.
	 */
	protected XMLData storeChartDataInfo(IRPTChartDataInfo dataInfo, String[] coordinateFieldNames) {
		if (dataInfo == null) {
			return null;
		}
		XMLData docPart = new XMLData();
		docPart.setDocumentRoot(docPart.createNewElement(ELEMENT_CHART_DATA_INFO));
		if (dataInfo.getLabelTemplate() != null) {
			docPart.setAttributeValue(LABEL_TEMPLATE_TAG, dataInfo.getLabelTemplate().toString());
		}
		docPart.setAttributeValue(COORDINATE_COLUMN_NAMES_TAG, coordinateFieldNames);
		return docPart;
	}

	/**
	 * Nothing is written when either the spec or its rule spec is null. The rule's own converter
	 * turns it into XML text, which is parsed and nested inside FormatRule next to the
	 * formatRuleId attribute. This is the same element loadChartFormatSpec passes back to the
	 * converter.
	 */
	protected void storeChartFormatSpec(XMLData xml, ChartFormatSpec chartFormatSpec) {
		if (chartFormatSpec == null || chartFormatSpec.getFormatRuleSpec() == null) {
			return;
		}
		XMLData chartFormatPart = new XMLData();
		chartFormatPart.setDocumentRoot(chartFormatPart
				.createNewElement(ELEMENT_CHART_FORMAT));
		XMLData chartFormatRulePart = new XMLData();
		chartFormatRulePart.setDocumentRoot(chartFormatRulePart
				.createNewElement(ELEMENT_CHART_FORMAT_RULE));
		IChartFormatRuleSpec chartFormatRulSpec = chartFormatSpec.getFormatRuleSpec();
		IChartFormatRuleCreator chartFormatRuleCreator = ChartFormatRuleCreatorRegistry
				.getInstance().getChartFormatRuleCreator(
						chartFormatRulSpec.getIdentifier());
		String spec = chartFormatRuleCreator.getStringConverter()
				.convert(chartFormatRulSpec);
		chartFormatRulePart.setAttributeValue(FORMAT_RULE_ID_TAG,
				chartFormatRulSpec.getIdentifier().toString());
		chartFormatRulePart.addData(XMLData.valueOf(spec));
		chartFormatPart.addData(chartFormatRulePart);
		xml.addData(chartFormatPart);
	}

	/**
	 * Passes the coordinate count to XmlChartConverter, or -1 when there is no data info.
	 */
	protected void storeChartProperties(XMLData xml, IRPTChartDataInfo chartDataInfo, IChartProperties ip) {
		if (ip != null) {
			xml.addData(XmlChartConverter.convertProperties(ip, chartDataInfo==null?-1:chartDataInfo.getCoordinateCount()));
		}
	}

	/**
	 * Builds the SortedField elements from last to first, and each new element wraps the chain
	 * built so far, so the first field ends up outermost. For fields [A, B] this gives a
	 * SortedField for A containing one for B. Nothing is written for a null or empty condition.
	 */
	protected void storeFieldSortingCondition(XMLData xml, IFieldSortingCondition condition) {
		if (condition == null || condition.getFieldCount() == 0) {
			return;
		}
		int fieldCount = condition.getFieldCount();
		XMLData docPart = new XMLData();
		docPart.setDocumentRoot(docPart
				.createNewElement(ELEMENT_FIELD_SORTING_CONDITION));
		XMLData subXMLPart = null;
		for (int i = fieldCount - 1; i >= 0; i--) {
			XMLData xmlData = new XMLData();
			xmlData.setDocumentRoot(xmlData
					.createNewElement(ELEMENT_SORTED_FIELD));
			Object chartField = condition.getFieldIdentifierAt(i);
			xmlData.setAttributeValue(FIELD_NAME_TAG, chartField
					.toString());
			xmlData.setAttributeValue(DIRECTION_TAG, condition
					.getSortingDirection(chartField));
			if (subXMLPart != null) {
				xmlData.addData(subXMLPart);
			}
			subXMLPart = xmlData;
		}
		docPart.addData(subXMLPart);
		xml.addData(docPart);
	}

	protected void storeFilterInfo(XMLData xmlData, IRPTCompositeFilterInfo filterInfo) {
		RPTVXmlUtilityFunctions.storeFilterInfoToXml(xmlData, filterInfo);
	}

	/**
	 * The third argument is the negation of UtilityFunctions.eq applied to this converter's
	 * metadata id and the settings' own metadata id.
	 */
	protected void storeInfoPanelSettings(XMLData xmlData, IRPTInfoPanelSettings infoPanelSettings) {
		if (infoPanelSettings != null) {
			RPTVXmlUtilityFunctions.storeInfoPanelSettingsToXml(xmlData,
					infoPanelSettings, !UtilityFunctions.eq(getMetaDataId(),
							infoPanelSettings.getMetaDataId()));
		}
	}

	protected Object getMetaDataId() {
		return metaDataId;
	}
}

/*
 * Extends the inherited table-settings XML conversion so that alert table settings also carry an
 * optional alerts grouping spec. save lets the parent write its XML and appends an
 * AlertsGroupingSpec element with a nested AlertsGroupingFilter element. convert lets the parent
 * read the base settings, reads the grouping spec back and passes both to createTableViewSettings.
 * Attributes equal to their defaults are left out on save and restored from the same defaults on
 * load.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.app.report.client.alert.view.AlertsGroupingFilter;
import com.zalrizo.app.report.client.alert.view.AlertsGroupingSpec;
import com.zalrizo.app.report.client.alert.view.IAlertsGroupingFilter;
import com.zalrizo.app.report.client.alert.view.IAlertsGroupingFilter.GroupingMode;
import com.zalrizo.app.report.client.alert.view.IAlertsGroupingSpec;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.mditable.table.xml.RPTXmlTableSubViewTableSettingsToStringConverter;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;

public class RPTXmlAlertsTableSubViewTableSettingsToStringConverter extends RPTXmlTableSubViewTableSettingsToStringConverter {
	
	/**
	 * Element and attribute names of the grouping XML; the filter element sits inside the spec
	 * element, and both loading and saving use these names.
	 */
	private static final String ALERTS_GROUPING_SPEC_TAG = "AlertsGroupingSpec";
	
	private static final String THRESHOLD_SEC_ATTR = "thresholdSec";
	private static final String MAX_ALERTS_IN_GROUP_ATTR = "maxAlertsInGroup";
	
	private static final String ALERTS_GROUPING_FILTER_TAG = "AlertsGroupingFilter";
	
	private static final String GROUPING_MODE_ATTR = "groupingMode";
	private static final String MIN_SIMILARITY_INDEX_ATTR = "minSimilarityIndex";

	public RPTXmlAlertsTableSubViewTableSettingsToStringConverter(
			ISummaryMetaDataTable metaDataTable, Class<?> tableSpecClass) {
		super(metaDataTable, (Class) tableSpecClass);
	}

	@Override
	protected XMLData save(RPTTableSubViewTableSettings settings) {		
		XMLData xmlData = super.save(settings);
	
		// The cast requires save to be given RPTAlertsTableSubViewTableSettings; any other
		// settings type fails here with ClassCastException.
		IAlertsGroupingSpec alertsGroupingSpec = ((RPTAlertsTableSubViewTableSettings) settings).getAlertsGroupingSpec();
		
		if (alertsGroupingSpec != null) {			
			xmlData.addData(saveAlertsGroupingSpec(alertsGroupingSpec));
		}
		
		return xmlData;
	}

	@Override
	protected IRPTTableSubViewSettings convert(XMLData xmlData)
			throws RPTConfigurationException {
		IRPTTableSubViewSettings subViewSettings = super.convert(xmlData);
		
		IAlertsGroupingSpec alertsGroupingSpec = null;
		
		// Expression errors from loading are reported as a configuration error, so callers only
		// have to handle RPTConfigurationException.
		try {
			alertsGroupingSpec = loadAlertsGroupingSpec(xmlData);
		} catch (ExprException e) {
			throw new RPTConfigurationException("Wrong alerts grouping spec");
		}
		
		return createTableViewSettings((RPTTableSubViewTableSettings) subViewSettings, alertsGroupingSpec);
	}

	protected IRPTTableSubViewSettings createTableViewSettings(RPTTableSubViewTableSettings subViewSettings, IAlertsGroupingSpec alertsGroupingSpec) {
		return new RPTAlertsTableSubViewTableSettings(subViewSettings, alertsGroupingSpec);
	}
	
	protected IAlertsGroupingSpec loadAlertsGroupingSpec(XMLData xmlData) throws ExprException {
		XMLData alertsGroupingSpecData = xmlData.getDocumentPart(ALERTS_GROUPING_SPEC_TAG, false);
		
		// A missing grouping element gives a null spec, not a default one, matching save, which
		// writes no element for a null spec.
		if (alertsGroupingSpecData == null) {
			return null;
		}
		
		// A missing attribute gives NO_LIMIT (-1), the value save leaves out, so an unlimited
		// threshold or group size survives a round trip.
		int thresholdSec = alertsGroupingSpecData.getAttributeIntValue(THRESHOLD_SEC_ATTR, IAlertsGroupingSpec.NO_LIMIT);
		int maxAlertsInGroup = alertsGroupingSpecData.getAttributeIntValue(MAX_ALERTS_IN_GROUP_ATTR, IAlertsGroupingSpec.NO_LIMIT);
		
		// saveAlertsGroupingSpec always writes this nested element, even when it has no
		// attributes.
		XMLData alertsGroupingFilterData = alertsGroupingSpecData.getDocumentPart(ALERTS_GROUPING_FILTER_TAG, false);
		
		GroupingMode groupingMode;
		
		String groupingModeValue = alertsGroupingFilterData.getAttributeStringValue(GROUPING_MODE_ATTR, null);
		
		if (groupingModeValue != null) {
			// The text must be an exact enum constant name (None, All or Similarity), as written
			// by name() in save; any other text makes valueOf throw IllegalArgumentException.
			groupingMode = GroupingMode.valueOf(groupingModeValue);
		} else {
			groupingMode = GroupingMode.None;
		}
		
		// The index is read only for Similarity mode; for None and All the filter always gets the
		// 0.8 default.
		double minSimilarityIndex = AlertsGroupingFilter.DEFAULT_SIMILARITY_INDEX;
		
		if (groupingMode == GroupingMode.Similarity) {
			minSimilarityIndex = alertsGroupingFilterData.getAttributeDoubleValue(MIN_SIMILARITY_INDEX_ATTR, AlertsGroupingFilter.DEFAULT_SIMILARITY_INDEX);
		}
		
		return new AlertsGroupingSpec(new AlertsGroupingFilter(groupingMode, minSimilarityIndex), thresholdSec, maxAlertsInGroup);
	}
	
	/**
	 * Example: threshold 30, max alerts NO_LIMIT, mode Similarity, index 0.9 give thresholdSec=30
	 * and no maxAlertsInGroup on the spec element, and groupingMode=Similarity plus
	 * minSimilarityIndex=0.9 on the filter element.
	 */
	protected XMLData saveAlertsGroupingSpec(IAlertsGroupingSpec alertsGroupingSpec) {
		XMLData alertsGroupingSpecData = XMLData.newInstance(ALERTS_GROUPING_SPEC_TAG);
		
		int thresholdSec = alertsGroupingSpec.getThreshold();
		
		if (thresholdSec != IAlertsGroupingSpec.NO_LIMIT) {
			alertsGroupingSpecData.setAttributeValue(THRESHOLD_SEC_ATTR, thresholdSec);
		}
		
		int maxAlertsInGroup = alertsGroupingSpec.getMaxAlertsInGroup();
		
		if (maxAlertsInGroup != IAlertsGroupingSpec.NO_LIMIT) {
			alertsGroupingSpecData.setAttributeValue(MAX_ALERTS_IN_GROUP_ATTR, maxAlertsInGroup);
		}
		
		XMLData alertsGroupingFilterData = XMLData.newInstance(ALERTS_GROUPING_FILTER_TAG);

		IAlertsGroupingFilter alertsFilter = alertsGroupingSpec.getAlertsFilter();
		
		GroupingMode groupingMode = alertsFilter.getGroupingMode();
		
		if (groupingMode != GroupingMode.None) {
			alertsGroupingFilterData.setAttributeValue(GROUPING_MODE_ATTR, groupingMode.name());
		}
		
		double similarityIndex = alertsFilter.getMinSimilarityIndex();
		
		// The index is written only in Similarity mode and only when it differs from the default;
		// with mode All and index 0.5 nothing is written, and load restores 0.8.
		if (groupingMode == GroupingMode.Similarity && similarityIndex != AlertsGroupingFilter.DEFAULT_SIMILARITY_INDEX) {
			alertsGroupingFilterData.setAttributeValue(MIN_SIMILARITY_INDEX_ATTR, similarityIndex);
		}
		
		alertsGroupingSpecData.addData(alertsGroupingFilterData);
		
		return alertsGroupingSpecData;
	}	
}

/*
 * Converter for RPTQueryTableViewSpec that reuses the base table view-spec conversion and plugs in
 * the query-table sub-view creator registry. createViewSpec takes the level identifier from the
 * first query instance that RPTQueryTableViewSpec finds among the source report references. It
 * then hands that identifier, with the other parts, to createViewSpecImpl, which constructs the
 * RPTQueryTableViewSpec.
 */
package com.zalrizo.report.querytable.view.xml;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.querytable.view.RPTQueryTableSubViewCreatorRegistry;
import com.zalrizo.report.querytable.view.RPTQueryTableViewSpec;
import com.zalrizo.report.tree.query.RPTLevelNodeRecordsStateQuery;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.xml.RPTXmlBaseTableViewSpecToStringConverter;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;

public class RPTXmlQueryTableViewSpecToStringConverter extends RPTXmlBaseTableViewSpecToStringConverter {

	public Class getViewSpecClass() {
		return RPTQueryTableViewSpec.class;
	}

	protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry() {
		return RPTQueryTableSubViewCreatorRegistry.getInstance();
	}

	protected RPTBaseTableViewSpec createViewSpec(String title,
			IRPTClientTableInfo clientTableInfo,
			IRPTTableSubViewSettings subViewsSettings, 
			IRPTTableViewEditingSettings editingSettings,
			RPTAlertSpec[] alerts,
			RPTLogSettings logSettings,
			IRPTMenuConfigProvider menuConfigProvider,
			IRPTReportReference[] sourceReportReferences,
			boolean needCloseSourceReportOnExit
	) {
		RPTLevelNodeRecordsStateQuery q = RPTQueryTableViewSpec.findFirstQueryInstance(sourceReportReferences);
		// When no query is found, the level identifier is null, so the resulting view spec carries
		// no level.
		return createViewSpecImpl(title, clientTableInfo, subViewsSettings, editingSettings, q != null ? q.getLevelId() : null, alerts, logSettings, menuConfigProvider, sourceReportReferences, null, needCloseSourceReportOnExit);
	}

	protected RPTBaseTableViewSpec createViewSpecImpl(String title,
			IRPTClientTableInfo clientTableInfo,
			IRPTTableSubViewSettings subViewsSettings, 
			IRPTTableViewEditingSettings editingSettings,
			Object levelIdentifier,
			RPTAlertSpec[] alerts,
			RPTLogSettings logSettings,
			IRPTMenuConfigProvider menuConfigProvider,
			IRPTReportReference[] sourceReportReferences,
			IRPTReportReference[] reportReferences,
			boolean needCloseSourceReportOnExit
	) {
		return new RPTQueryTableViewSpec(
				title,
				clientTableInfo,
				subViewsSettings,
				editingSettings,
				levelIdentifier,
				alerts,
				logSettings,
				menuConfigProvider,
				sourceReportReferences,
				null,
				needCloseSourceReportOnExit
		);
	}}

/*
 * Creator that builds query-table table sub-views, their editors and their settings, with the
 * inherited creator bound to RPTQueryTableViewSpec. createSubView turns table settings into an
 * RPTQueryTableSubViewTable, and createEditor returns an RPTQueryTableSubViewTableEditor built
 * from the inherited metadata and view-spec class. Settings are built from table metadata in
 * RPTTreeToTableMetaDataMappingRegistry when that registry knows the table identifier.
 */
package com.zalrizo.report.querytable.view.table.xml;

import com.zalrizo.report.querytable.view.RPTQueryTableViewSpec;
import com.zalrizo.report.querytable.view.RPTTreeToTableMetaDataMappingRegistry;
import com.zalrizo.report.querytable.view.table.RPTQueryTableSubViewTable;
import com.zalrizo.report.querytable.view.table.edit.RPTQueryTableSubViewTableEditor;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.mditable.table.xml.RPTTableSubViewTableCreator;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;

public class RPTQueryTableSubViewTableCreator extends RPTTableSubViewTableCreator {

	public RPTQueryTableSubViewTableCreator(ISummaryMetaDataTable summaryMetaDataTable) {
		super(summaryMetaDataTable, RPTQueryTableViewSpec.class);
	}

	public IRPTTableSubView createSubView(IRPTTableSubViewSettings settings, IRPTView view) {
		// Only table settings are accepted; any other settings type raises
		// IllegalArgumentException.
		if (! (settings instanceof RPTTableSubViewTableSettings)) {
			throw new IllegalArgumentException("settings should be an instance of " + RPTTableSubViewTableSettings.class);
		}
		return new RPTQueryTableSubViewTable((RPTTableSubViewTableSettings)settings, view);
	}

	protected IRPTTableSubViewEditor createEditor() {
		// The default tree metadata is requested before the editor is built, and its return value
		// is discarded.
		RPTTreeElementSpec.getDefaultTreeMetaData();
		return new RPTQueryTableSubViewTableEditor(summaryMetaDataTable_, settingsOwnerViewSpecClass_);
	}

	@Override
	protected RPTTableSubViewTableSettings createSettingsInstance(String id, Object[] columnIdentifiers,	Object tableIdentifier) {
		RPTTreeToTableMetaDataMappingRegistry metaDataMappingRegistry = RPTTreeToTableMetaDataMappingRegistry.getInstance();
		IRPTTableMetaData tableMetaData = metaDataMappingRegistry.getTableMetaData(tableIdentifier);
		// When the registry maps the table identifier to metadata, that metadata's fields define
		// the settings; otherwise the inherited way of building settings applies.
		if (tableMetaData != null) {
			return new RPTTableSubViewTableSettings(id, tableIdentifier, tableMetaData.getFieldsMetaData(), columnIdentifiers);
		}
		return super.createSettingsInstance(id, columnIdentifiers, tableIdentifier);
	}
}

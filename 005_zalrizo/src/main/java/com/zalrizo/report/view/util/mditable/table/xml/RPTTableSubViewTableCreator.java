/*
 * Builds the settings, editor, string converter and view objects for the plain table kind of table
 * sub-view. Default settings start as a new RPTTableSubViewTableSettings and then receive three
 * things: a renderer schema cloned from the renderer system's settings for the metadata
 * identifier, a summary info when the summary metadata table maps that identifier, and editing
 * info built from the registry's fields metadata. The summary metadata table and the owner spec
 * class given to the constructor are passed unchanged to every editor and converter this creator
 * makes.
 */
package com.zalrizo.report.view.util.mditable.table.xml;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubViewCreator;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.mditable.table.edit.RPTTableSubViewTableEditor;
import com.zalrizo.report.view.util.table.IRPTRowGroupingSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryFieldInfo;
import com.zalrizo.report.view.util.table.RPTRegularSummaryInfo;
import com.zalrizo.report.view.util.table.RPTRowGroupingSummaryInfo;
import com.zalrizo.report.view.util.table.RPTTableEditingInfo;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

public class RPTTableSubViewTableCreator extends RPTAbstractTableSubViewCreator {
	/**
	 * May be null; createDefaultSettings then adds no summary info.
	 */
	protected ISummaryMetaDataTable summaryMetaDataTable_;
    /**
     * Passed to the editor and the converter so they know which view spec class owns the settings.
     */
    protected Class<? extends RPTBaseTableViewSpec> settingsOwnerViewSpecClass_;
	public RPTTableSubViewTableCreator(ISummaryMetaDataTable summaryMetaDataTable, Class<? extends RPTBaseTableViewSpec> settingsOwnerViewSpecClass) {
		this.summaryMetaDataTable_ = summaryMetaDataTable;
        this.settingsOwnerViewSpecClass_ = settingsOwnerViewSpecClass;
	}

	@Override
	public boolean isCreateComponentsOnDemand() {
		return true;
	}

	@Override
	public IRPTTableSubViewSettings createDefaultSettings(String definition, Object[] parameters, Object metaDataIdentifier) {
		RPTTableSubViewTableSettings result = createSettingsInstance(definition,parameters,metaDataIdentifier);
		// A null summary id turns off the whole summary block below.
		Object summaryMetaDataId = summaryMetaDataTable_ != null ? summaryMetaDataTable_.getSummaryMetaDataId(metaDataIdentifier) : null;
		// The identifier's string form serves as the renderer name in the fields-metadata renderer
		// lookups below.
		String rendererName = metaDataIdentifier != null ? metaDataIdentifier.toString() : null;
		// prepare renderer schema
		RendererSchema schema = null;
		IFieldsMetaDataRendererSettings frSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererName);
		if (frSettings != null) {
			String filteredFieldsId = RendererFieldsMetaDataUtil.getImplicitSchemaName();
			// The implicit schema name is used only when the renderer offers a schema of that
			// name; otherwise it falls back to null.
			if (filteredFieldsId != null && UtilityFunctions.indexOfInArray(filteredFieldsId,frSettings.getRendererSchemaNames()) < 0) filteredFieldsId = null;
			// The schema is cloned so that edits to these settings do not reach the renderer
			// system's shared copy.
			schema = new RendererSchema(rendererName,null,filteredFieldsId,frSettings.getRendererSchema(filteredFieldsId).clone());
		}
		// Stored even when null, which happens when no fields-metadata renderer settings exist for
		// the name.
		result.setRendererSchema(schema);
		
		// prepare summary info
		if (summaryMetaDataId != null) {
			// Starts with an empty array of summary fields, tied to the summary id and table.
			RPTRegularSummaryInfo summaryInfo = new RPTRegularSummaryInfo(new IRPTSummaryFieldInfo[0],summaryMetaDataId,summaryMetaDataTable_);
			String summaryRendererName = summaryMetaDataId.toString();
			
			// Both linked schema names come from the source schema name of the table's renderer
			// schema, so they stay null when there is no schema.
			String grandSummarySchemaName = schema != null ? RendererSystem.getInstance().getLinkedSchemaName("Grand Summary",schema.getSourceSchemaName()) : null;
			String subgroupSummarySchemaName = schema != null ? RendererSystem.getInstance().getLinkedSchemaName("Subgroup Summary",schema.getSourceSchemaName()) : null;
			// Summary schemas are set only when a grand-summary link exists; otherwise the summary
			// info keeps its own defaults.
			if(grandSummarySchemaName!=null){
				summaryInfo.setRendererSchema(RendererSystem.getInstance().getFieldsMetaDataRendererSettings(summaryRendererName).getRendererSchema(grandSummarySchemaName).clone());
				IRPTRowGroupingSummaryInfo rowGroupingInfo = summaryInfo.getRowGroupingInfo();
				// Only the concrete row-grouping class can take a schema, so other implementations
				// keep theirs.
				if (rowGroupingInfo instanceof RPTRowGroupingSummaryInfo)
					((RPTRowGroupingSummaryInfo)rowGroupingInfo).setRendererSchema(RendererSystem.getInstance().getFieldsMetaDataRendererSettings(summaryRendererName).getRendererSchema(subgroupSummarySchemaName).clone());
			}
			result.setSummaryInfo(summaryInfo);
		}
		// Editing info is always filled from the registry's fields metadata for the identifier.
		result.setTableEditingInfo(new RPTTableEditingInfo(MetaDataRegistry.getInstance().getMetaData(metaDataIdentifier).getFieldsMetaData()));
		return result;
	}

    /**
     * Overridable factory. Note the constructor takes the metadata identifier before the
     * parameters, which is the reverse of this method's order.
     */
    protected RPTTableSubViewTableSettings createSettingsInstance(String definition, Object[] parameters, Object metaDataIdentifier) {
        return new RPTTableSubViewTableSettings(definition,metaDataIdentifier,parameters);
     }
	
	@Override
	protected IRPTTableSubViewEditor createEditor() {
		return new RPTTableSubViewTableEditor(summaryMetaDataTable_, settingsOwnerViewSpecClass_);
	}

    @Override
    protected IRPTTableSubViewSettingsToStringConverter createConverter() {
		return new RPTXmlTableSubViewTableSettingsToStringConverter(summaryMetaDataTable_, settingsOwnerViewSpecClass_);
	}

    @Override
    public IRPTTableSubView createSubView(IRPTTableSubViewSettings settings, IRPTView view) {
		// Rejects any other settings type, because the view needs the table-specific settings
		// class.
		if (!(settings instanceof RPTTableSubViewTableSettings)) throw new IllegalArgumentException("settings should be an instance of "+RPTTableSubViewTableSettings.class);
		return new RPTTableSubViewTable((RPTTableSubViewTableSettings)settings, view);
	}
	
	 
}

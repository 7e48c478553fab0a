/*
 * Base for table sub-view editors. It bridges the generic sub-view settings calls to the
 * table-typed ones that each subclass implements. During initialization it keeps the settings of
 * every sub-view in the table so subclasses can read them. It also turns only tree-selection
 * templates into table settings and rejects all other template types.
 */
package com.zalrizo.report.view.util.mditable.edit;

import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;

public abstract class RPTAbstractTableSubViewEditor extends RPTSubViewEditor implements
		IRPTTableSubViewEditor {
	
	/**
	 * Null until initialize runs.
	 */
	private IRPTTableSubViewSettings[] allSettings;
	
	/**
	 * The generic overload casts to the table parameters, so it throws ClassCastException if other
	 * initialization parameters are passed.
	 */
	public void initialize(IRPTSubViewEditor.IEditorInitializationParameters initializationParameters,IRPTTableSubViewEditor.IIconUpdateListener iconUpdateListener){
		initialize((IRPTTableSubViewEditor.IEditorInitializationParameters)initializationParameters,iconUpdateListener);
	}
	
	public void initialize(IRPTTableSubViewEditor.IEditorInitializationParameters initializationParameters,IRPTTableSubViewEditor.IIconUpdateListener iconUpdateListener) {
		// Stored before super.initialize runs, so getAllSettings already returns it during that
		// call.
		allSettings = initializationParameters.getAllSettings();
		super.initialize(initializationParameters, iconUpdateListener);
	}

	/**
	 * Both generic settings accessors forward to the table-typed ones. The setter casts, so
	 * non-table settings throw ClassCastException.
	 */
	public IRPTSubViewSettings getSubViewSettings() {
		return getTableSubViewSettings();
	}

	public void setSubViewSettings(IRPTSubViewSettings settings) {
		setTableSubViewSettings((IRPTTableSubViewSettings)settings);
	}
	
	/**
	 * Whether the structure needs updating is decided entirely by the nested editor.
	 */
	public boolean shouldUpdateStructure(){
		return getNestedEditor().shouldUpdateStructure();
	}
	
	protected IRPTSubViewSettings[] getAllSettings(){
		return allSettings;
	}
	
	protected IFieldsMetaData buildFieldsMetaDataSubset(IFieldsMetaData fieldsMetaData, Object[] fieldIds){
		return UtilityFunctions.buildFieldsMetaDataSubset(fieldsMetaData, fieldIds);
	}
	
	abstract protected IRPTTableSubViewSettings createTableSubViewSettingsFromTemplate(RPTMDITableTreeSelectionViewSettingsTemplate sourceTemplate);
	
	/**
	 * Only tree-selection templates are consumed. Any other template throws
	 * CannotConsumeTemplateException, which carries the consumer's expected template type and the
	 * template's actual type.
	 */
	protected IRPTSubViewSettings createSubViewSettingsFromTemplate(ITemplate template) throws CannotConsumeTemplateException {
		if(template instanceof RPTMDITableTreeSelectionViewSettingsTemplate){
			return createTableSubViewSettingsFromTemplate((RPTMDITableTreeSelectionViewSettingsTemplate)template);
		}else{
			throw new CannotConsumeTemplateException(getTemplateConsumer().getTemplateType(), template.getType());
		}
	}

	/**
	 * Fixed selector id returned for every table sub-view editor that does not override it.
	 */
	protected String getTemplateSelectorId() {
		return "TableSubViewTemplateSelectorId";
		
	}
	
}

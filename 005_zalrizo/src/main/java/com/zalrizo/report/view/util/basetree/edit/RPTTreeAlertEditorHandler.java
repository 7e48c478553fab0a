/*
 * Hands tree-spec data to trigger editors when one is selected. If a tree spec is set and the
 * editor is a tree trigger editor, it gets the spec's grouper ids as available levels. When field
 * metadata is enabled, it also gets a provider that builds each group's metadata subset, limited
 * to that group's field identifiers. The spec can be given at construction or later through
 * setTreeSpec; while it is null, selection does nothing.
 */
package com.zalrizo.report.view.util.basetree.edit;

import com.zalrizo.report.tree.IRPTTreeFieldsMetaDataProvider;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.trigger.edit.view.IRPTTriggerElementSpecEditor;
import com.zalrizo.report.trigger.edit.view.util.IRPTTreeTriggerSpecEditor;
import com.zalrizo.report.view.util.alert.IRPTAlertEditorHandler;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

public class RPTTreeAlertEditorHandler implements IRPTAlertEditorHandler 
{
	
	private RPTTreeElementSpec treeSpec;
	private boolean fieldsMetaDataEnabled;
	
	public RPTTreeAlertEditorHandler(boolean fieldsMetaDataEnabled)
	{
		this(null,fieldsMetaDataEnabled);
	}
	
	public RPTTreeAlertEditorHandler(RPTTreeElementSpec treeSpec)
	{
		this(treeSpec,true);
	}

	public RPTTreeAlertEditorHandler(RPTTreeElementSpec treeSpec, boolean fieldsMetaDataEnabled) 
	{
		this.treeSpec = treeSpec;
		this.fieldsMetaDataEnabled = fieldsMetaDataEnabled;
	}
	
	public void setTreeSpec(RPTTreeElementSpec treeSpec)
	{
		this.treeSpec = treeSpec;
	}

	public void triggerEditorSelected(IRPTTriggerElementSpecEditor editor)
	{
		if(treeSpec != null && editor instanceof IRPTTreeTriggerSpecEditor)
		{
			((IRPTTreeTriggerSpecEditor)editor).setAvailableLevels(treeSpec.getGrouperIds());
			if(fieldsMetaDataEnabled)
				((IRPTTreeTriggerSpecEditor)editor).setFieldsMetaDataProvider(new IRPTTreeFieldsMetaDataProvider() {
					public IFieldsMetaData getFieldsMetaData(Object groupId)
					{
						return UtilityFunctions.buildFieldsMetaDataSubset(
								treeSpec.getFieldsMetaData(groupId),
								treeSpec.getFieldIdentifiers(groupId));
					};
				});
		}
	}

}

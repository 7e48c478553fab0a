/*
 * Supplies context values and action contexts for tree views. The "level" key resolves to the
 * identifier of the level currently selected in the view's tree panel, and every other key goes to
 * the base provider. Action contexts carry the tree spec's field metadata for that same selected
 * level.
 */
package com.zalrizo.report.mditree.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.IRPTViewActionContext;
import com.zalrizo.report.view.util.context.RPTAbstractContextProvider;
import com.zalrizo.report.view.util.mditree.RPTTreeViewActionContext;
import com.zalrizo.util.IFieldsMetaData;

public class RPTTreeViewContextProvider extends RPTAbstractContextProvider{

	protected static final String KEY_LEVEL = "level";
	
	public Class getViewSpecClass() {
		return RPTTreeViewSpec.class;
	}
	
	protected Object getValue(Object key, IRPTView view)	{       
		if( key.equals(KEY_LEVEL) )
		{
			Object result =((RPTTreeView)view).getTreePanel().getCurrentLevelIdentifier();
			// When no level is selected, the "level" key yields an empty string rather than null.
			if( result == null )                
				return "";            
			else                
				return result;
		}
		return super.getValue(key, view);
	}
	
	public IRPTViewActionContext createActionContext(IRPTView view, String actionName)	{
		Object levelId = ((RPTTreeView)view).getTreePanel().getCurrentLevelIdentifier();
		IFieldsMetaData metaData = ((RPTTreeView)view).getTreePanel().getTreeElement().getTreeSpec()
				.getFieldsMetaData(levelId);
		return new RPTTreeViewActionContext(view, actionName, metaData);
	}
	
}

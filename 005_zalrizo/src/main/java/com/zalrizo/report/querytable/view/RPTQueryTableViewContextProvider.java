/*
 * Supplies context values for query table views: the key "level" resolves to the view's tree level
 * identifier, or an empty string when none is set, and every other key goes to the generic
 * provider.
 */
package com.zalrizo.report.querytable.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.IRPTViewActionContext;
import com.zalrizo.report.view.util.context.RPTAbstractContextProvider;

public class RPTQueryTableViewContextProvider extends RPTAbstractContextProvider {

	protected static final String KEY_LEVEL = "level";

	public Class getViewSpecClass(){
		return RPTQueryTableViewSpec.class;
	}
	protected Object getValue(Object key, IRPTView view){
		if(key.equals(KEY_LEVEL)) {
        	// The view must be an RPTQueryTableView, otherwise the cast throws.
        	Object value = ((RPTQueryTableView)view).getLevelId();
        	return value != null ? value : "";
        }
		else return super.getValue(key, view);
	}
    /**
     * The created context carries no field metadata.
     */
    public IRPTViewActionContext createActionContext(IRPTView sourceView, String contextEntryId) {
        return new RPTQueryTableViewActionContext(sourceView, contextEntryId);
    }
}

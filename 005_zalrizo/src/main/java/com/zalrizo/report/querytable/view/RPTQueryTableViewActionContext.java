/*
 * Action context for query table views that only forwards the view, the mapping identifier and,
 * when given, the field metadata to the generic view action context.
 */
package com.zalrizo.report.querytable.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.RPTViewActionContext;
import com.zalrizo.util.IFieldsMetaData;

public class RPTQueryTableViewActionContext extends RPTViewActionContext {

	public RPTQueryTableViewActionContext(IRPTView view, String mappingId) {
		super(view, mappingId);
	}

	public RPTQueryTableViewActionContext(IRPTView view, String mappingId, IFieldsMetaData fmd) {
		super(view, mappingId, fmd);
	}
}

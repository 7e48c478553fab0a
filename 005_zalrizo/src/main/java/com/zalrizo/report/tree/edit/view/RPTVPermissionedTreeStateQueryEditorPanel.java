/*
 * Reads and writes permissioned tree queries: setQuery casts the query and loads its filter
 * expression into the editor. getQuery returns null until field metadata is known, then builds a
 * query from the top level, the expression text and the metadata identifier.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.tree.query.RPTPermissionedTreeStateQuery;

public class RPTVPermissionedTreeStateQueryEditorPanel extends
		RPTVTreeStateQueryEditorPanel {
	private static final long serialVersionUID = 1L;

	@Override
	public void setQuery(IRPTStateQuery query) {
		super.initBoolExprEditor((query != null ? ((RPTPermissionedTreeStateQuery) query)
				.getFilterExpression()
				: null));
	}

	@Override
	public IRPTStateQuery getQuery() {
		return (fieldsMetaData_ != null ? new RPTPermissionedTreeStateQuery(
				topLevelId_, exprEditorPanel_.getExpression().toString(),
				metaDataId_) : null);
	}

}

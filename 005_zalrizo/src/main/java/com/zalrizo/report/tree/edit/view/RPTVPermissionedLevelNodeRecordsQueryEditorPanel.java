/*
 * Builds a permissioned level-node query in place of the plain one, passing the parent's level,
 * filter and metadata data plus false.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.tree.query.RPTPermissionedLevelNodeRecordsStateQuery;

public class RPTVPermissionedLevelNodeRecordsQueryEditorPanel extends
		RPTVLevelNodeRecordsQueryEditorPanel {
	private static final long serialVersionUID = 1L;

	@Override
	protected IRPTStateQuery createStateQuery(Object[] levels,
			String[] filterExpressions) {
		return new RPTPermissionedLevelNodeRecordsStateQuery(levelBox_
				.getSelectedItem(), levels, filterExpressions, metaData_
				.getIdentifier().toString(), false);
	}
}

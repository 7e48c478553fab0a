/*
 * A table sub-view for query tables that keeps a level identifier and pushes it into the inherited
 * renderer schema manager and summary-table panel, so both follow the same level.
 */
package com.zalrizo.report.querytable.view.table;

import com.zalrizo.report.querytable.view.IRPTQueryTableSubView;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;

public class RPTQueryTableSubViewTable extends RPTTableSubViewTable implements IRPTQueryTableSubView {

	private Object levelIdentifier;
	
	public RPTQueryTableSubViewTable(RPTTableSubViewTableSettings settings, IRPTView view) {
		super(settings, view);
	}
	public Object getLevelIdentifier() {
		return levelIdentifier;
	}

	/**
	 * The field is set first, and then both inherited components receive the same value.
	 */
	public void setLevelIdentifier(Object levelIdentifier) {
		this.levelIdentifier = levelIdentifier;
		rendererSchemaManager_.setLevelIdentifier(levelIdentifier);
		tableWithSummaryPanel_.setLevelIdentifier(levelIdentifier);
	}
	
}

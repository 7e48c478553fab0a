/*
 * Describes one summary recalculation to the summary fields. The current and old table models are
 * fixed at construction, while reinit replaces the action, the changed columns, the row access and
 * the group data before each pass, so one instance is reused. A missing column change provider
 * means every column counts as changed, and a missing row access info marks a total update.
 */
package com.zalrizo.view.record.tablesummary;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.iterator.IIntSizedIterator;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import javax.swing.table.TableModel;

public class DataChangesInfo
{
	public static final int ALL_COLUMNS = -1;
	public static final int INSERT_ACTION = 1;
	public static final int DELETE_ACTION = -1;
	public static final int UPDATE_ACTION = 0;

	private TableModel dataSource;
	private TableModel oldDataSource;

	private int action;

	private AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider;

	private IRowAccessInfo rowAccessInfo;
	private IRowAccessInfo overallRowAccessInfo;

	private ISummaryCalculationHelper.IGroupSummaryData groupSummaryData;

	public DataChangesInfo(TableModel dataSource, TableModel oldDataSource)
	{
		this.dataSource = dataSource;
		this.oldDataSource = oldDataSource;
	}

	public TableModel getDataSource()
	{
		return dataSource;
	}

	public TableModel getOldDataSource()
	{
		return oldDataSource;
	}

	/**
	 * Package-private, so only code in this package can reset the per-pass data.
	 */
	void reinit(int action, AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider, IRowAccessInfo rowAccessInfo, IRowAccessInfo overallRowAccessInfo, ISummaryCalculationHelper.IGroupSummaryData groupSummaryData)
	{
		this.action = action;
		this.columnChangeProvider = columnChangeProvider;
		this.rowAccessInfo = rowAccessInfo;
		this.overallRowAccessInfo = overallRowAccessInfo;
		this.groupSummaryData = groupSummaryData;
	}

	public int getAction()
	{
		return action;
	}

	public boolean isTotalUpdate()
	{
		return rowAccessInfo == null;
	}

	public boolean isColumnChanged(String fieldIdentifier)
	{
		return columnChangeProvider == null || columnChangeProvider.isColumnChanged(fieldIdentifier);
	}

	public boolean isColumnChanged(int column)
	{
		return columnChangeProvider == null || columnChangeProvider.isColumnChanged(column);
	}

	/**
	 * Returns ALL_COLUMNS here, which sends DefaultSummaryCalculator down its loop over every
	 * field.
	 */
	public int getColumn()
	{
		return ALL_COLUMNS;
	}

	/**
	 * Only valid when the pass is not a total update, because rowAccessInfo is null then and this
	 * call throws NullPointerException.
	 */
	public IIntIterator getRowIterator()
	{
		return rowAccessInfo.getIterator();
	}

	public IIntSizedIterator getOverallRowIterator()
	{
		return overallRowAccessInfo.getIterator();
	}

	public ISummaryCalculationHelper.IGroupSummaryData getGroupSummaryData()
	{
		return groupSummaryData;
	}

}

/*
 * Record view whose component is a VTableRow; getModel and setModel pass straight through to that
 * row's table model, which alone holds the displayed record.
 */
package com.zalrizo.view.record.tablerow;

import com.zalrizo.util.record.IRecordModel;
import com.zalrizo.view.record.AbstractRecordView;

import java.awt.Component;

public class TableRowView extends AbstractRecordView
{
	@Override
	protected void prepare()
	{
		super.prepare();
	}

	protected VTableRow getTableRow()
	{
		return (VTableRow) getViewComponent();
	}

	public IRecordModel getModel()
	{
		return getTableRow().getSource();
	}

	public void setModel(IRecordModel model)
	{
		getTableRow().setSource(model);
	}

	protected Component createViewComponent()
	{
		return new VTableRow();
	}
}

/*
 * Swing panel that shows a single record as one headerless table row inside a scroll pane. prepare
 * builds the table and scroll pane through overridable factory methods, installs a TableRowModel,
 * and setSource and getSource delegate to that model. The inner FreezableTable sizes its viewport
 * to one row height and relayouts the panel when the row height or the horizontal scroll bar's
 * visibility changes, since either one alters the height the panel needs.
 */
package com.zalrizo.view.record.tablerow;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.util.record.IRecordModel;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class VTableRow extends JPanel implements IUsedFieldsProvider
{
	private static final long serialVersionUID = 1L;
	protected VFreezableTable table_;
	protected JScrollPane scrollPane_;
	protected SummaryMode summaryMode_ = SummaryMode.TOTAL_ONLY;

	public VTableRow()
	{
		prepare();
	}

	protected void prepare()
	{
		table_ = createTable();
		table_.getTableHeader().setVisible(false);
		// Besides hiding the header, its preferred size is set to zero so that it asks the layout
		// for no height.
		table_.getTableHeader().setPreferredSize(new Dimension(0, 0));
		table_.setModel(createTableRowModel());
		scrollPane_ = createScrollPane();
		scrollPane_.setViewportView(table_);
		setLayout(new BorderLayout());
		add(scrollPane_, BorderLayout.CENTER);
	}

	protected JScrollPane createScrollPane()
	{
		return new JScrollPane();
	}

	protected VFreezableTable createTable()
	{
		return new FreezableTable();
	}

	protected TableRowModel createTableRowModel()
	{
		return new TableRowModel();
	}

	public TableRowModel getTableRowModel()
	{
		// Casts the installed model, so a table model that is not a TableRowModel makes this throw
		// ClassCastException.
		return (TableRowModel) table_.getModel();
	}

	public void setSource(IRecordModel source)
	{
		getTableRowModel().setSource(source);
	}

	public IRecordModel getSource()
	{
		return getTableRowModel().getSource();
	}

	public VFreezableTable getTable()
	{
		return table_;
	}

	public JScrollPane getScrollPane()
	{
		return scrollPane_;
	}

	protected class FreezableTable extends VFreezableTable
	{
		private static final long serialVersionUID = 1L;

		public void setRowHeight(int rowHeight)
		{
			super.setRowHeight(rowHeight);

			if (VTableRow.this != null)
			{
				// resize parent to account for potentially new size
				VTableRow.this.revalidate();
				VTableRow.this.repaint();
			}
		}

		public Dimension getPreferredScrollableViewportSize()
		{
			// The height covers exactly one row: with 20-pixel rows and no bevel border it is 20
			// while the horizontal scroll bar is shown and 19 while it is hidden.
			int width = getFreezableViewport().getWidth();
			int height = getRowHeight();
			if (getScrollPane() != null)
			{
				if (!(getScrollPane().getBorder() instanceof BevelBorder))
				{
					// without a bevel border, one pixel less when the horizontal scroll bar is hidden
					height = height - (getFreezableHorizontalScrollBar().isVisible() ? 0 : 1);
				}
			}
			return new Dimension(width, height);
		}

		protected FreezableHorizontalScrollBar createFreezableHorizontalScrollBar(JViewport viewport)
		{
			return new FreezableHorizontalScrollBar(viewport)
			{
				private static final long serialVersionUID = 1L;

				public void setVisible(boolean visible)
				{
					boolean wasVisible = isVisible();
					super.setVisible(visible);
					// Only a real change of visibility triggers the relayout, and invokeLater
					// queues it to run later on the event dispatch thread rather than inside this
					// setVisible call.
					if (visible != wasVisible)
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								// resize parent to account for potentially new size
								VTableRow.this.revalidate();
								VTableRow.this.repaint();
							}
						});
				}
			};
		}
	}

	public Object[] getUsedFieldIdentifiers(boolean withDependencies)
	{
		// Reports that the row itself uses no fields, by returning a shared empty array.
		return EmptyArrays.OBJECT_ARRAY;
	}

}

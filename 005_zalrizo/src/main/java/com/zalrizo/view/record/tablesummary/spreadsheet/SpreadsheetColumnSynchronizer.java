/*
 * Works through listeners that activate attaches and deactivate removes. As a column model
 * listener on both tables, it routes each event by its source model. As a property listener on
 * every main column, it copies width changes to the summary column with the same identifier. As an
 * update listener on pipe column models, it runs order syncs deferred by synchronizeRequested.
 * mainColumns mirrors the main column order, so indices from remove and move events find the
 * column to detach or move.
 */
package com.zalrizo.view.record.tablesummary.spreadsheet;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IColumnFitHelper;
import com.zalrizo.view.VTable;
import com.zalrizo.view.table.advanced.pipes.VAbstractTableColumnModelPipe;
import com.zalrizo.view.table.advanced.pipes.VGroupingTableColumnModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/*
 * This class updates column layout for the bottom table in the SpreadsheetSummary table
 * based on the layout in the top (main) table. This includes column widths and orders.
 *
 */
class SpreadsheetColumnSynchronizer
                             implements PropertyChangeListener, ChangeListener, TableColumnModelListener
{
    private VTable mainTable;
    private VTable summaryTable;

    private ColumnFitHelper columnFitHelper;
    /**
     * Must stay in the same order as the main column model, because event indices are applied to
     * it directly. Each entry has this object as a property listener.
     */
    private ArrayList<TableColumn> mainColumns = new ArrayList<TableColumn>();

    /**
     * Set when an order sync is deferred; stateChanged clears it and runs the sync.
     */
    private boolean orderPending;

    public SpreadsheetColumnSynchronizer(VTable table, VTable summaryTable)
    {
        mainTable = table;
        this.summaryTable = summaryTable;
    }

    /**
     * Columns are matched by identifier, and only identifiers present in both models are changed.
     * For example, from A(80),B(120) and to B,C sets B to 120, sets both width and preferred
     * width, and leaves C alone.
     */
    protected static void synchronizeColumnSizes(TableColumnModel to, TableColumnModel from)
    {
        Object[] fromColumns = new Object[from.getColumnCount()];
        Object[] toColumns = new Object[to.getColumnCount()];

        for (int i = 0; i < fromColumns.length; i++)
        {
            fromColumns[i] = from.getColumn(i).getIdentifier();
        }

        for (int i = 0; i < toColumns.length; i++)
        {
            toColumns[i] = to.getColumn(i).getIdentifier();
        }

        Object[] commonColumns = UtilityFunctions.findIntersectionOfArrays(fromColumns, toColumns);

        for (int i = 0; i < commonColumns.length; i++)
        {
            int fromIndex = from.getColumnIndex(commonColumns[i]);
            int topIndex = to.getColumnIndex(commonColumns[i]);
            
            int size = from.getColumn(fromIndex).getWidth();
            
            to.getColumn(topIndex).setWidth(size);
            to.getColumn(topIndex).setPreferredWidth(size);
        }
    }

    @Override
    public void columnAdded(TableColumnModelEvent event)
    {
        TableColumnModel model = event != null ? (TableColumnModel)event.getSource() : null;
        if (model == mainTable.getColumnModel())
        {
            mainTableColumnAdded(event);
        }
        else if (model == summaryTable.getColumnModel())
        {
            summaryTableColumnAdded(event);
        }
    }

    @Override
    public void columnRemoved(TableColumnModelEvent event)
    {
        // Only removals from the main model are handled; removals from the summary model are
        // ignored.
        TableColumnModel model = event != null ? (TableColumnModel)event.getSource() : null;
        if (model == mainTable.getColumnModel())
        {
            mainTableColumnRemoved(event);
        }
    }

    @Override
    public void columnMoved(TableColumnModelEvent event)
    {
        TableColumnModel model = event != null ? (TableColumnModel)event.getSource() : null;
        if (model == mainTable.getColumnModel())
        {
            mainTableColumnMoved(event);
        }
    }

    @Override
    public void columnMarginChanged(ChangeEvent e)
    {
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e)
    {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only width changes are propagated.
        if ("width".equals(evt.getPropertyName()))
        {
            synchronizeColumnSizes((TableColumn)evt.getSource());
        }
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Runs the deferred sync once per pending request.
        if (orderPending)
        {
            orderPending = false;
            synchronizeColumnOrder();
        }
    }
    
    /**
     * Copies one main column's width to the summary column with the same identifier, then refits
     * and repaints the summary table. A column missing from the summary model makes getColumnIndex
     * throw; that exception is caught, so nothing changes.
     */
    protected void synchronizeColumnSizes(TableColumn source)
    {
        try
        {
        	final int index = summaryTable.getColumnModel().getColumnIndex(source.getIdentifier());
        	summaryTable.getColumnModel().getColumn(index).setPreferredWidth(source.getWidth());
        	summaryTable.getColumnModel().getColumn(index).setWidth(source.getWidth());
            summaryTable.sizeColumnsToFit(index);
        	summaryTable.revalidate();
        	summaryTable.repaint();
        }
        catch (Exception x)
        {
            //Error trying to find a column
        }
    }

    protected void mainTableColumnAdded(TableColumnModelEvent event)
    {
        int toIndex = event != null ? event.getToIndex() : -1;
        TableColumn column = null;
        
        // A negative index tracks no column, and the size sync below is skipped.
        if (toIndex >= 0)
        {
            column = mainTable.getColumnModel().getColumn(toIndex);
            column.addPropertyChangeListener(this);
            mainColumns.add(toIndex, column);
        }

        // Column order is synced only once both models have the same column count.
        if (summaryTable.getColumnModel().getColumnCount() == mainTable.getColumnModel().getColumnCount())
        {
            synchronizeRequested(event);
        }
        
        //Synchronize column sizes to avoid overlapping in summary table
        if(column != null)
        {
        	synchronizeColumnSizes(column);
        }
    }

    protected void mainTableColumnRemoved(TableColumnModelEvent event)
    {
        // Removes the mirror entry at the same index and detaches its width listener.
        if (event.getFromIndex() > -1)
        {
            mainColumns.remove(event.getFromIndex()).removePropertyChangeListener(this);
        }
    }

    /**
     * Gives a new summary column the width of the main column with the same identifier. If no such
     * main column exists, the exception is caught and neither the width nor the order is synced.
     */
    protected void summaryTableColumnAdded(TableColumnModelEvent event)
    {
        int toIndex = event != null ? event.getToIndex() : -1;

        if (toIndex >= 0)
        {
            TableColumn column = summaryTable.getColumnModel().getColumn(toIndex);
            try
            {
                int topColumnIndex = mainTable.getColumnModel().getColumnIndex(column.getIdentifier());
                TableColumn topColumn = mainTable.getColumnModel().getColumn(topColumnIndex);
                column.setPreferredWidth(topColumn.getWidth());
                column.setWidth(topColumn.getWidth());
                
                if (summaryTable.getColumnModel().getColumnCount() == mainTable.getColumnModel().getColumnCount())
                {
                    synchronizeRequested(event);
                }
            }
            catch (Exception x)
            {
            }
        }
    }

    protected void mainTableColumnMoved(TableColumnModelEvent event)
    {
        int fromIndex = event != null ? event.getFromIndex() : -1;
        int toIndex = event != null ? event.getToIndex() : -1;

        // The same from and to indices are applied to the mirror list and to the summary model,
        // which relies on the summary order already matching the main order.
        if (fromIndex >= 0 && toIndex >= 0 && fromIndex != toIndex)
        {
            TableColumn column = mainColumns.remove(fromIndex);
            mainColumns.add(toIndex, column);

            summaryTable.getColumnModel().moveColumn(fromIndex, toIndex);
        }
    }

    /**
     * A first row of -1 (TableModelEvent.HEADER_ROW) signals a structure change, which re-syncs
     * order and sizes. Row-level changes are ignored.
     */
    public void tableChanged(TableModelEvent event)
    {
        if (event.getFirstRow() == -1)
        {
            synchronizeColumnOrder();
            synchronizeTableSizes();
        }
    }

    protected void synchronizeTableSizes()
    {
        synchronizeColumnSizes(summaryTable.getColumnModel(), mainTable.getColumnModel());
    }

    /**
     * Column identifiers are cast to String, so a non-String identifier throws ClassCastException.
     * An empty main model passes an empty array.
     */
    protected void synchronizeColumnOrder()
    {
        TableColumnModel from = mainTable.getColumnModel();
        String[] column = EmptyArrays.STRING_ARRAY;

        if (from.getColumnCount() > 0)
        {
            column = new String[from.getColumnCount()];
            for (int i = 0; i < column.length; i++)
            {
                column[i] = (String)from.getColumn(i).getIdentifier();
            }
        }
        summaryTable.setColumnOrder(column);
    }

    protected void synchronizeRequested(TableColumnModelEvent event)
    {
        //
        // If the column model pipe is still processing updates, the column order
        // is synchronized later, when the update listener is notified; otherwise
        // it is synchronized right away.
        //
        if (event.getSource() instanceof VAbstractTableColumnModelPipe &&
              ((VAbstractTableColumnModelPipe)event.getSource()).isListening())
        {
            orderPending = true;
        }
        else
        {
            synchronizeColumnOrder();
        }
    }

    /**
     * Syncs order and sizes once, then attaches the listeners and records the current main columns
     * in order. Grouping models share visible items, and both tables get one shared fit helper
     * wrapping their previous helpers.
     */
    protected void activate()
    {
        synchronizeColumnOrder();
        synchronizeTableSizes();

        mainTable.getColumnModel().addColumnModelListener(this);
        summaryTable.getColumnModel().addColumnModelListener(this);

        if (mainTable.getColumnModel() instanceof VAbstractTableColumnModelPipe)
        {
            ((VAbstractTableColumnModelPipe)mainTable.getColumnModel()).addUpdateListener(this);
        }

        if (summaryTable.getColumnModel() instanceof VAbstractTableColumnModelPipe)
        {
            ((VAbstractTableColumnModelPipe)summaryTable.getColumnModel()).addUpdateListener(this);
        }

        int columnCount = mainTable.getColumnModel().getColumnCount();
        for (int i = 0; i < columnCount; i++)
        {
            TableColumn column = mainTable.getColumnModel().getColumn(i);
            column.addPropertyChangeListener(this);
            mainColumns.add(column);
        }

        if (mainTable.getColumnModel() instanceof VGroupingTableColumnModel &&
                summaryTable.getColumnModel() instanceof VGroupingTableColumnModel)
        {
            ((VGroupingTableColumnModel)mainTable.getColumnModel()).synchronizeVisibleItems((VGroupingTableColumnModel)summaryTable.getColumnModel());
        }

        IColumnFitHelper mainColumnFitHelper = mainTable.getColumnFitHelper();
        IColumnFitHelper summaryColumnFitHelper = summaryTable.getColumnFitHelper();
        columnFitHelper = new ColumnFitHelper(mainColumnFitHelper, summaryColumnFitHelper);
    	mainTable.setColumnFitHelper(columnFitHelper);
        summaryTable.setColumnFitHelper(columnFitHelper);
    }

    protected void deactivate()
    {
		// The previous helpers are restored only if the tables still hold this wrapper, so a
		// helper installed later by other code is kept.
		if (summaryTable.getColumnFitHelper() == columnFitHelper)
		{	
			summaryTable.setColumnFitHelper(columnFitHelper.getSummaryTableColumnFitHelper());
		}
		if (mainTable.getColumnFitHelper() == columnFitHelper)
		{	
			mainTable.setColumnFitHelper(columnFitHelper.getMainTableColumnFitHelper());
		}
        columnFitHelper = null;

        mainTable.getColumnModel().removeColumnModelListener(this);
        summaryTable.getColumnModel().removeColumnModelListener(this);

        if (mainTable.getColumnModel() instanceof VAbstractTableColumnModelPipe)
        {
            ((VAbstractTableColumnModelPipe)mainTable.getColumnModel()).removeUpdateListener(this);
        }

        if (summaryTable.getColumnModel() instanceof VAbstractTableColumnModelPipe)
        {
            ((VAbstractTableColumnModelPipe)summaryTable.getColumnModel()).removeUpdateListener(this);
        }

        // Detaches every tracked main column and empties the mirror.
        while (mainColumns.size() > 0)
        {
            mainColumns.get(0).removePropertyChangeListener(this);
            mainColumns.remove(0);
        }
    }

    /**
     * Lets both tables size columns from the widest data in either table. For example, main 90 and
     * summary 110 give 110. Header width comes from the main table alone.
     */
    static class ColumnFitHelper implements IColumnFitHelper
    {
        private IColumnFitHelper mainFitHelper;
        private IColumnFitHelper summaryFitHelper;
        
        ColumnFitHelper(IColumnFitHelper mainHelper, IColumnFitHelper summaryHelper)
        {
            mainFitHelper = mainHelper;
            summaryFitHelper = summaryHelper;
        }

        @Override
        public int getColumnDataWidth(int columnIndex)
        {
            return Math.max(getMainTableColumnFitHelper().getColumnDataWidth(columnIndex), getSummaryTableColumnFitHelper().getColumnDataWidth(columnIndex));
        }

        @Override
        public int getHeaderDataWidth(int columnIndex)
        {
            return getMainTableColumnFitHelper().getHeaderDataWidth(columnIndex);
        }
        
        IColumnFitHelper getMainTableColumnFitHelper()
        {
            return mainFitHelper;
        }

        IColumnFitHelper getSummaryTableColumnFitHelper()
        {
            return summaryFitHelper;
        }
    }
}

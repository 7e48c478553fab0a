/*
 * Shows a list of TemplateInfo objects in a sortable two-column table (Name, Type) inside a scroll
 * pane. The list templateInfos_ holds the data; TemplatesTableModel reads it directly, a
 * RowFilterTableModel wraps that model, and a ColumnFilterTableModel wraps the row filter and is
 * what the table displays. Methods that act on the selection take row indices from the table, map
 * them back to list indices with convertFilteredRowToSource, then edit the list and fire events on
 * the base model. The code treats the table's model rows as rows of the row filter, so the column
 * filter is assumed not to reorder or drop rows.
 */
package com.zalrizo.view.template.selector;

import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.template.TemplateInfo;
import com.zalrizo.view.ColumnFilterTableModel;
import com.zalrizo.view.RowFilterTableModel;
import com.zalrizo.view.VSortedTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class VTemplatesTablePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

    public static final String NAME_COLUMN_ID = "Name";
    public static final String TYPE_COLUMN_ID = "Type";

    private static final String[] COLUMN_IDS =
    {
        NAME_COLUMN_ID,
        TYPE_COLUMN_ID
    };

    /**
     * The viewport height in prepare is row height times this; with 16-pixel rows the table shows
     * 96 pixels, six rows.
     */
    private static final int VISIBLE_ROW_COUNT = 6;
    
	private VSortedTable table;
	private AbstractTableModel tableModel;

    /**
     * Raw list of TemplateInfo; an element's index is its source row in TemplatesTableModel.
     */
    protected ArrayList templateInfos_ = new ArrayList(); // table單元的內容

	protected RowFilterTableModel filteredModel_; // 過濾類型
	protected ColumnFilterTableModel columnFilteredModel_; // 排序

	/**
	 * prepare calls the overridable create* factories, so a subclass override runs before that
	 * subclass's own fields are initialized.
	 */
	public VTemplatesTablePanel()
    {
        prepare();
    }//public VTemplatesTablePanel()

    protected void prepare()
    {
        table = createTable();
        // The base model must exist before the two filter models are built on top of it, and the
        // table gets the outermost one.
        tableModel = createModel();

        filteredModel_ = createFilterModel(tableModel);
        columnFilteredModel_ = createColumnFilterModel(filteredModel_);

        table.setModel(columnFilteredModel_);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Starts the table sorted on the Name column.
        table.setSortingCondition(NAME_COLUMN_ID, true);
        table.getTableHeader().setReorderingAllowed(false);

        table.setPreferredScrollableViewportSize(
            new Dimension(
                table.getPreferredSize().width,
                table.getRowHeight() * VISIBLE_ROW_COUNT));

        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }//protected void prepare()

	protected VSortedTable createTable()
    {
        return new VSortedTable();
    }//protected VSortedTable createTable()

    protected AbstractTableModel createModel()
    {
        return new TemplatesTableModel();
    }//protected AbstractTableModel createModel()

    protected RowFilterTableModel createFilterModel(TableModel model)
    {
        return new RowFilterTableModel(model);
    }//protected RowFilterTableModel createFilterModel(TableModel model)

    protected ColumnFilterTableModel createColumnFilterModel(TableModel model)
    {
        return new ColumnFilterTableModel(model);
    }//protected ColumnFilterTableModel createColumnFilterModel(TableModel model)

    /**
     * Builds an expression such as Type = 'Report'; a null type passes a null expression to
     * BoolExprRowFilter. If building the expression throws, the error is printed and setRowFilter
     * is never reached, so the previous filter stays.
     */
    public void setShownType(Object reportExprType)
    {
        try
        {
            // 過濾類型
        	BoolExpr be = null;
        	if(reportExprType != null){
        		be = new BoolExpr("Type = '" + reportExprType +"'");
        	}
            filteredModel_.setRowFilter(new BoolExprRowFilter(be));
        }//try
        catch(Exception ex)
        {
            ex.printStackTrace();
        }//catch(Exception ex)
    }//public void setShownType(Object reportExprType)

    /**
     * clear fires its own deletion event first; the refilled list is then announced with one
     * data-changed event. A null array leaves the table empty.
     */
    public void setTemplateInfos(TemplateInfo[] templateInfos)
    {
        clear();
        if(templateInfos != null)
        {
            for(int i = 0; i < templateInfos.length; i++)
            {
                templateInfos_.add(templateInfos[i]);
            }//for
        }//if(templateInfos != null)
        tableModel.fireTableDataChanged();
    }//public void setTemplateInfos(TemplateInfo[] templateInfos)

    public int getTemplateInfoCount()
    {
        return templateInfos_.size();
    }//public int getTemplateInfoCount()

    public TemplateInfo[] getTemplateInfos()
    {
        TemplateInfo[] r = new TemplateInfo[templateInfos_.size()];
        templateInfos_.toArray(r);
        return r;
    }//public TemplateInfo[] getTemplateInfos()

    public void removeSelectedTemplateInfos()
    {
        // Selected rows are first turned into list indices, because filtering means a table row
        // number need not match the list index.
        int[] ss = table.getSelectedModelRows();
        int[] filteredSs = new int[ss.length];
        for(int i = 0; i < ss.length; i++)
        {
            filteredSs[i] = filteredModel_.convertFilteredRowToSource(ss[i]);
        }//for
        // Removing from the highest index down keeps the rest valid: with list rows 2 and 5
        // selected, 5 is removed first; removing 2 first would shift the old row 5 to 4.
        Arrays.sort(filteredSs);
        for(int i = ss.length - 1; i >= 0; i--)
        {
            int idx = filteredSs[i];
            templateInfos_.remove(idx);
            tableModel.fireTableRowsDeleted(idx, idx);
        }
    }//public void removeSelectedTemplateInfos()

    public void replaceSelectedTemplateInfo(TemplateInfo templateInfo)
    {
        // Acts on one selected row only; -1 means nothing is selected, and then nothing changes.
        int si = table.getSelectedModelRow();
        if(si != -1)
        {
            si = filteredModel_.convertFilteredRowToSource(si);
            // Replaces the item in place, so the row keeps its list position and only an update
            // event is needed.
            templateInfos_.set(si, templateInfo);
            tableModel.fireTableRowsUpdated(si, si);
        }//if(si != -1)
    }//public void replaceSelectedTemplateInfo(TemplateInfo templateInfo)

    public TemplateInfo getSelectedTemplateInfo()
    {
        int si = table.getSelectedModelRow();
        return si != -1 ?
            (TemplateInfo)templateInfos_.get(
                filteredModel_.convertFilteredRowToSource(si)) :
            null;
    }//public TemplateInfo getSelectedTemplateInfo()

    /**
     * Results keep the order of getSelectedModelRows, not list order.
     */
    public TemplateInfo[] getSelectedTemplateInfos()
    {
        int[] ss = table.getSelectedModelRows();
        int[] filteredSs = new int[ss.length];
        for(int i = 0; i < ss.length; i++)
        {
            filteredSs[i] = filteredModel_.convertFilteredRowToSource(ss[i]);
        }//for
        TemplateInfo[] s = new TemplateInfo[filteredSs.length];
        for(int i = 0; i < filteredSs.length; i++)
        {
            s[i] = (TemplateInfo)templateInfos_.get(filteredSs[i]);
        }//for
        return s;
    }//public TemplateInfo[] getSelectedTemplateInfos()

    public void setSelectedTemplateInfo(TemplateInfo templateInfo)
    {
        // A null templateInfo throws NullPointerException here.
        setSelectedTemplateInfo(templateInfo.getTemplateIdentifier());
    }//public void setSelectedTemplateInfo(TemplateInfo templateInfo)

    public void setSelectedTemplateInfo(Object templateIdentifier)
    {
        // Selection is cleared first, so a null identifier or no match leaves nothing selected.
        table.clearSelection();
        if(templateIdentifier != null)
        {
            int count = templateInfos_.size();
            for(int i = 0; i < count; i++)
            {
                TemplateInfo templateInfo = (TemplateInfo)templateInfos_.get(i);
                if(templateInfo != null)
                {
                    // Linear search using equals on the identifier; the first match wins and null
                    // list entries are skipped.
                    if(templateIdentifier.equals(templateInfo.getTemplateIdentifier()))
                    {
                        // The list index is converted to the filtered row the table shows before
                        // selecting it.
                        table.setSelectedModelRows(
                            new int[] { filteredModel_.convertSourceRowToFiltered(i) });
                        return;
                    }//if(templateIdentifier.equals(templateInfo.getTemplateIdentifier()))
                }//if(templateInfo != null)
            }//for(int i = 0; i < count; i++)
        }//if(templateIdentifier != null)
    }//public void setSelectedTemplateInfo(Object templateIdentifier)

    public void clear()
    {
        // Fires deletion of rows 0 to size-1, e.g. (0, 2) for three items; an empty list is
        // skipped since (0, -1) is no valid range.
        int lastRow = templateInfos_.size();
        if(lastRow > 0)
        {
            templateInfos_.clear();
            tableModel.fireTableRowsDeleted(0, lastRow - 1);
        }//if(lastRow > 0)
    }//public void clear()

    public VSortedTable getTable()
    {
        return table;
    }//public VSortedTable getTable()

    /**
     * An inner class reading the outer list, so every change to templateInfos_ must be followed by
     * an event on this model for the filters and table to update.
     */
    protected class TemplatesTableModel extends AbstractTableModel
    {
    	private static final long serialVersionUID = 1L;
		public int getRowCount()
        {
            return templateInfos_.size();
        }//public int getRowCount()

        public int getColumnCount()
        {
            return COLUMN_IDS.length;
        }//public int getColumnCount()

        public String getColumnName(int column)
        {
            return COLUMN_IDS[column];
        }//public String getColumnName(int column)

        public Object getValueAt(int row, int column)
        {
            TemplateInfo templateInfo = (TemplateInfo)templateInfos_.get(row);
            // Column 0 returns the identifier; any other column index returns the type.
            return column == 0 ?
                templateInfo.getTemplateIdentifier() :
                templateInfo.getTemplateType();
        }//public Object getValueAt(int row, int column)
    }//protected class TemplatesTableModel extends AbstractTableModel

    public void setTypeColumnVisible(boolean f)
    {
        // Both columns are in the order exactly when its length is 2; the order is only reset when
        // the requested state differs from the current one.
        boolean visible = columnFilteredModel_.getColumnOrder().length == 2;
        if(visible && !f)
        {
            columnFilteredModel_.setColumnOrder(new String[] { NAME_COLUMN_ID });
        }//if(visible && !f)
        else if(!visible && f)
        {
            columnFilteredModel_.setColumnOrder(COLUMN_IDS);
        }//else if(!visible && f)
    }//public void setTypeColumnVisible(boolean f)
}

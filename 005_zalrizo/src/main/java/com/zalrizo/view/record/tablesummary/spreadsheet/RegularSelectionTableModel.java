/*
 * Binds a SelectionTableModel to a VTable, taking the source model and the selection model from
 * that table. Row conversion between model and screen goes through the spreadsheet table's own
 * conversion whenever that table uses a model other than the source model.
 */
package com.zalrizo.view.record.tablesummary.spreadsheet;

import com.zalrizo.view.SelectionTableModel;
import com.zalrizo.view.VTable;

import javax.swing.table.TableModel;

public class RegularSelectionTableModel extends SelectionTableModel implements ISelectionTableModel<VTable>
{
	private static final long serialVersionUID = 1L;

	public RegularSelectionTableModel(VTable table)
    {
        this.setTable(table);
    }

    public RegularSelectionTableModel(VTable table, TableModel model)
    {
        this.setTable(table);
        setSourceModel(model);
    }

    @Override
    public void setTable(VTable table)
    {
        // Clears the previous table's selection and source models before taking the new table's. A
        // null table leaves both cleared.
        if (table_ != null)
        {
            setSelectionModel(null);
            setSourceModel(null);
        }
        table_ = table;
        if (table_ != null)
        {
            setSourceModel(table_.getModel());
            setSelectionModel(table_.getSelectionModel());
        }
    }
    
    @Override
    protected int modelRowToScreen(int x) 
    {
    	// The bound table must be a VSpreadsheetTable; any other VTable makes this cast throw
    	// ClassCastException.
    	VSpreadsheetTable table = (VSpreadsheetTable)this.table_;
    	
    	// When the table displays a model other than the source model, its own mapping is used;
    	// otherwise the inherited conversion applies.
    	if(table.getUsedModel() != getSourceModel()){
    		return table.convertModelRowToScreen(x);
    	}else{
    		return super.modelRowToScreen(x);
    	}
    	
    }
    
    @Override
    protected int screenRowToModel(int x) 
    {
    	VSpreadsheetTable table = (VSpreadsheetTable)this.table_;
    	
    	
    	if(table.getUsedModel() != getSourceModel()){
    		return table.convertScreenRowToModel(x);
    	}else{
    		return super.screenRowToModel(x);
    	}
    }
    

}

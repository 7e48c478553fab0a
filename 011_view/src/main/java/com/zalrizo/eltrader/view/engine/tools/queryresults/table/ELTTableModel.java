package com.zalrizo.eltrader.view.engine.tools.queryresults.table;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.FieldsMetaData;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/** 
 * Model used by the ELTVTableView algorithm.
 * 
 */
public class ELTTableModel extends AbstractTableModel
{
	/**
	 * Table model holding one row per added message, with the columns given by setColumnOrder().
	 */
	private static final long serialVersionUID = 1L;
    // Data members
	protected ArrayList message_ = new ArrayList();
	/**
	 * message_ and data_ are parallel: row i of data_ holds the values of message i. Each row has
	 * one entry per tag in columnTags, in the same order as columnNames.
	 */
	protected ArrayList data_ = new ArrayList();
	private String[] columnNames = null;
	private int[] columnTags = null;

	/**
	 * Adds message to table.
	 * @param elm The message to add to the table.
	 */
	public void addMessage(ELTMessage elm)
	{
			message_.add(elm);
			// The row is built from the current column order. A column order set later rebuilds
			// every row from message_.
			data_.add(buildRow(elm));
			int size = data_.size();
			if (size < 1)
				fireTableStructureChanged();
			else
				fireTableRowsInserted(size-1, size-1);
	}

	/**
	 * Returns the message in the i-th position.
	 * @param pos The position of the message.
	 * @return The message in the i-th position.
	 */
	public ELTMessage getMessage(int pos)
	{
		return (ELTMessage)message_.get(pos);
	}
	
    /**
     * @see javax.swing.table.AbstractTableModel#getRowCount()
     */
	@Override
    public int getRowCount()
	{
		return data_.size();
	}
  
    /**
     * @see javax.swing.table.AbstractTableModel#getColumnCount()
     */
	@Override
    public int getColumnCount()
	{
		int count = 0;
		if ( columnNames != null )
			count = this.columnNames.length;
		return count;
	}

    /**
     * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
     */
	@Override
    public Object getValueAt(int row, int col)
	{
		// Column col holds the field whose tag is columnTags[col].
		return ((ArrayList)data_.get(row)).get(col);
	}

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
	public String getColumnName(int col)
	{
		return columnNames[col];
	}


    /**
     * Removes all of the messages. 
     */
    public void clear()
    {
    	// The size is taken before clearing so the deleted range covers every old row.
    	int size = data_.size();
        message_.clear();
		rebuildData();
		fireTableRowsDeleted(0, (size==0)?0:size-1);
    }
    
    /**
     * Sets new order for columns. 
     * 
     * @param columnName Array of column names in the required order. 
     */
    public void setColumnOrder( final String[] columnName )
    {
    	// The array is kept by reference, and a null array fails on the next line. Tags are looked
    	// up once here so building a row needs no name lookup.
    	this.columnNames = columnName;
		columnTags = new int[ this.columnNames.length ];
		FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
		for( int i = 0; i < columnNames.length; i++ )
		{
			columnTags[i] = fieldsMetaData.getFieldTag( columnNames[i] );
		}
		rebuildData();
		fireTableStructureChanged();
    }
    
    
    //Private Methods
    private ArrayList buildRow( ELTMessage message )
	{
		// Before setColumnOrder() runs the column count is 0, so rows are empty lists.
		ArrayList ret = new ArrayList( getColumnCount() );
		
		for ( int i = 0; i < getColumnCount(); i ++ )
		{
			ret.add( message.getFieldValueIfSet( this.columnTags[i] ) );
		}
		
		return ret;
	}
	
	private void rebuildData()
	{
		data_.clear();
		
		for ( Iterator iterator = this.message_.iterator(); iterator.hasNext(); )
		{
			data_.add( buildRow( (ELTMessage) iterator.next()) );
		}
	}
}

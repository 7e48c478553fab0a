/*
 * Keeps registered sorted tables on one row order. When any table reports a sorting change, its
 * model row order is copied to every other table, whose own sort conditions are cleared and whose
 * automatic resorting is turned off. A click on a table's header turns that table's automatic
 * resorting back on.
 */
package com.zalrizo.view;

import com.zalrizo.util.IntArrayList;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.JTableHeader;

public class TableSortingSynchronizer extends MouseAdapter implements ChangeListener {
    
	private Vector  tables = new Vector(2);
	/**
	 * Acts as a re-entry guard: it is false while a propagation runs, so sorting changes fired by
	 * targets during it are ignored.
	 */
	private boolean synchronizing = true;
	
	public TableSortingSynchronizer() {
		super();
	}
	
	public void addTable(final VSortedTable table) {
		
		tables.addElement(table);
		table.addSortingChangeListener(this);
		table.getTableHeader().addMouseListener(this);
	}

	public void removeTable(final VSortedTable table) {
		
		table.getTableHeader().removeMouseListener(this);
		table.removeSortingChangeListener(this);
		tables.removeElement(table);
		table.setAutoResortingAllowed(true);
	}
	
	public void mouseClicked(final MouseEvent event) {
		
		if(event.getSource() instanceof JTableHeader) {
			
			VSortedTable table =
					(VSortedTable)((JTableHeader)event.getSource()).getTable();

			if(!table.isAutoResortingAllowed())
				table.setAutoResortingAllowed(true);
		}
	}
	
	public void stateChanged(final ChangeEvent event) {
		
		if(!synchronizing)
			return;
		synchronizing = false;

		VSortedTable source = (VSortedTable)event.getSource();
		IntArrayList realOrder = source.modelRowOrder_;

		for(int i = 0; i < tables.size(); i++) {
		
			VSortedTable target = (VSortedTable)tables.elementAt(i);
			
			if(target != source) {
			
				target.setAutoResortingAllowed(false);
				target.sortingConditions_.clear();
				// Each target receives a clone of the source order rather than the same list, and
				// a null order stays null.
				target.modelRowOrder_ = realOrder != null ? realOrder.clone() : null;
				target.getTableHeader().repaint();
				target.repaint();
			}
		}
		
		synchronizing = true;
	}
}

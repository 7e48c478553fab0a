package com.zalrizo.view;

import java.util.EventListener;

/**
 * This interface is meant for entities interested in 
 * event(s) of a column being checked.
 * 
 */
public interface IColumnCheckedListener extends EventListener {
    
    /**
     * Called when column of a table is checked.
     */
	public void columnChecked(ColumnCheckedEvent event);
}

package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTRecordConsumer;
import com.zalrizo.report.view.util.IRPTSubView;
import com.zalrizo.report.view.util.table.IRPTTableViewListener;

/**
 * <p>
 * Declares which methods the views enclosing an RPTVTablePanel must provide in order 
 * to work correctly.
 * </p>
 * 
 */
public interface IRPTTableSubView extends IRPTActionsProvider, IRPTRecordConsumer, IRPTSubView {

	/**
	 * Returns the settings that allow this table sub view to be recreated.
	 */
	IRPTTableSubViewSettings getSettings();
	
	
	
	/**
	 * Sets the settings that allow this table sub view to be recreated. 
	 * Can be implemented void.
	 * 
	 * @param settings
	 */
	void setSettings(IRPTTableSubViewSettings settings);
	
	
	
	/**
	 * Activates the table view with a new set of records to show. This method should be 
	 * invoked with the empty array of records to deactivate the view (e.g. 
	 * before that view is closed).
	 * 
	 * @param records
	 */
	void activate(IRPTRecord[] records);
	
	
	/**
	 * Sets the selected records to be those with the given uid strings if shown in the 
	 * table.<br>
	 * <br>
	 * This method should not fire selection events!
	 * 
	 * @param uidStrings
	 * @param keepOldSelection if true also existing selection is kept
	 */
	int setSelectedRecords(Object[] uidStrings, boolean keepOldSelection);
	
	/**
	 * returns the records shown
	 */
	IRPTRecord[] getShownRecords();
	
	/**
	 * Adds a listener for all views implementing this interface.
	 * 
	 * @param listener
	 */
	void addListener(IRPTTableViewListener listener);
	
	
	/**
	 * Removes the table view listener from the listeners of this table view.
	 * @param listener
	 */
	void removeListener(IRPTTableViewListener listener);
	
}

package com.zalrizo.view;

import com.zalrizo.util.UserPreferences;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Model for combo box with history support
 */
public class HistoryComboBoxModel extends DefaultComboBoxModel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Name of history data structure.
	 */
	private String historyName;

	/**
	 * Max history size
	 */
	private int maxHistorySize = 10;
	
	/**
	 * State of responsiveness. <code>false</code> means that
	 * all fireXXX operations are disabled. 
	 */
	private boolean eventsEnabled = true;

	/**
	 * Default model constructor
	 */
	public HistoryComboBoxModel()
	{
		//empty
	}
	
	/**
	 * Constructor with specified history unique name.
	 */
	public HistoryComboBoxModel(String historyName)
	{
		// Loads the stored history immediately, using the default size limit of 10.
		setHistoryName(historyName);
	}
	
	/**
	 * Sets history name. Note that all the data will be read from
	 * the profile or, if it is not there, new one will be created.
	 * <br><b>Note:</b> Use this function only once (as a part
	 * of model setup)
	 */
	void setHistoryName(String historyName)
	{
		this.historyName = historyName;
		readHistory();
	}

	/**
	 * Returns history name.
	 */
	String getHistoryName()
	{
		return historyName;
	}

	/**
	 * Sets max size of history 
	 */
	void setMaxHistorySize(int maxHistorySize)
	{
		// Removes entries from the bottom until the size fits. Example: 10 entries and a max of 7
		// removes index 7 three times. The shorter list is not written to the profile here.
		this.maxHistorySize = maxHistorySize;
		
		// Truncate history if needed 
		int index = this.maxHistorySize;
		while (getSize() > this.maxHistorySize)
		{
			removeElementAt(index);
		}
	}

	/**
	 * Returns max size of history 
	 */
	int getMaxHistorySize()
	{
		return maxHistorySize;
	}

	/**
	 * Adds element to combo box model. The element will be added to the top of history. 
	 * Equals method used to find old element.
	 */
	public void addElement(Object object)
	{
		// Looked up before the model is changed.
		int index = getIndexOf(object);
		
		// Suppress events while the history is rearranged
		
		eventsEnabled = false;
		setSelectedItem(null);

		// do nothing if this object already is at the top of history
		if (index != 0)
		{
			// if it isn't and index != -1 - remove it
			if (index == -1)
			{
				// When the history is full, a new item pushes out the bottom (oldest) entry.
				if (getSize() == maxHistorySize)
					removeElementAt(maxHistorySize - 1);
			}
			else
				removeElementAt(index);
			// and add new
			insertElementAt(object, 0);
				
			//set new history into profile
			writeHistory();
		}
		eventsEnabled = true;
		setSelectedItem(object);			
	}
	
	/**
	 * The base model's insert, remove and selection calls all fire through these methods, so
	 * disabling events silences them all.
	 */
	protected void fireIntervalAdded(Object source, int index0, int index1) 
	{
		if ( eventsEnabled )
			super.fireIntervalAdded(source, index0, index1);
	}

	protected void fireIntervalRemoved(Object source, int index0, int index1) 
	{
		if ( eventsEnabled )
			super.fireIntervalRemoved(source, index0, index1);
	}

	protected void fireContentsChanged(Object source, int index0, int index1) 
	{
		if ( eventsEnabled )
			super.fireContentsChanged(source, index0, index1);
	}

	public void removeElement(Object object) 
	{
		if (object != null)
		{
			int index = getIndexOf(object);
			if (index != -1)
			{
				// Clears the selection before the selected item is removed.
				if (object.equals(getSelectedItem()) && getSize() > 0)
					setSelectedItem(null);
				removeElementAt(index);
				
				//set new history into profile
				writeHistory();
			}
		}
	}

	/**
	 * Overrides parent behaviour: removes all elements 
	 * and saves new history.
	 */
	public void removeAllElements()
	{
		super.removeAllElements();
		//set new history into profile
		writeHistory();
	}

	/**
	 * Reads history from the profile. Note that the unique history name 
	 * should be set before you call this method (see setHistoryName()). 
	 */
	void readHistory()
	{
		if(historyName == null)
			return;
		
		UserPreferences profile = UserPreferences.getInstance();
		// The key includes only the history name, so models with the same name share one stored
		// list.
		List history = (List) profile.get("Input_history_" + historyName);

		// Uses the base method because the override here would write an empty history back to the
		// profile.
		if (getSize() != 0)
			super.removeAllElements();

		if (history != null)
		{
			// Appending at the end keeps the stored order. At most maxHistorySize entries are
			// loaded.
			for (int index = 0; index < history.size() && index < maxHistorySize; index++)
			{
				insertElementAt(history.get(index), getSize());
			}
		}
		// No item is selected after loading.
		setSelectedItem(null);
	}

	/**
	 * Writes history into profile. Note that the unique history name should be set before
	 * you call this method (see setHistoryName()).
	 */
	void writeHistory()
	{
		if(historyName == null)
			return;
		
		// Stores a fresh copy rather than the model's own storage.
		List history = new ArrayList();
		for (int index = 0 ; index < getSize() ; index++)
		{
			history.add(getElementAt(index));
		}
		UserPreferences profile = UserPreferences.getInstance();
		profile.put("Input_history_" + historyName, history);
	}
	
	// common implementation:
	
	public String toString()
	{
		StringBuilder objectsBuilder = new StringBuilder();
		for (int i = 0; i < getSize(); i++)
		{
			if(i == 0)
				objectsBuilder.append(getElementAt(i));
			else
				objectsBuilder.append(", ").append(getElementAt(i));
		}
		
		return super.toString()
			+ ", historyName: " + historyName
			+ ", [ objects: " + objectsBuilder + " ]"
			+ ", [ selectedObject: " + getSelectedItem() + " ]";
	}
}

package com.zalrizo.view.chart.model;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.map.IntToIntHashMap;

/**
 * This is a default abstract implementation of series data model used by
 * charts. This class is abstract. It is supposed to be extended to create
 * models for particular purposes, for example, templates models in the designer
 * or actual data models for charts. The class implements functionality which is
 * most likely to be common.
 */
public abstract class AbstractSeriesDataModel implements ISeriesDataModel {

	/** indices of the labeled points */
	private HashSet labeled_ = new HashSet();
	
	/** indices of the selected points */
	private HashSet selected_ = new HashSet();

	/**
	 * Returns series label. By default method returns series identifier. If
	 * custom label is needed then the model should override this method.
	 * 
	 * @return series label or <code>null</code>
	 */
	public Object getLabel() {
		return getIdentifier();
	}

	/**
	 * The default implementation returns no coordinate labels. If model
	 * implements capability to customized coordinate labels it should override
	 * this method.
	 * 
	 * @param coordIndex
	 *            for which coord a label is needed
	 * @return coordinate label or <code>null</code>
	 */
	public Object getCoordLabel(final int coordIndex) {
		return null; // default implementation returns no labels
	}

	/**
	 * The default implementation returns no point labels. If model implements
	 * capability to customized point labels it should override this method.
	 * 
	 * @param pointIndex
	 *            for which point a label is needed
	 * @return points' label or null
	 */
	public Object getPointLabel(final int pointIndex) {
		return null; // default implementation returns no labels
	}

    /**
     * Returns true if point labeled, otherwise false
     * 
     * @param pointIndex
     *            - point index
     * @return boolean
     */
    public boolean isLabeled(final int pointIndex) {
        // Labeled state changes fire no events, unlike selection changes.
        return this.labeled_.contains(pointIndex);
    }

    /**
     * Sets point labeled
     * 
     * @param pointIndex
     *            - point index
     * @param labeled
     *            - sets point labeled. Default value is 'false'
     */
    public void setLabeled(final int pointIndex, final boolean labeled) {
        if (labeled) {
            this.labeled_.add(pointIndex);
        } else {
            this.labeled_.remove(pointIndex);
        }
    }
	/**
	 * Returns true if point selected, otherwise false.
	 * @param pointIndex - point index
	 * @return boolean
	 */
	public boolean isSelected(int pointIndex) {
		return selected_.contains(pointIndex);
	}
	
	
	/**
	 * Sets point selected.
	 * @param pointIndex - point index
     * @param selected - sets point selected. Default value is 'false'
	 */
	public void setSelected(int pointIndex, boolean selected) {
		if (selected) {
			// An event fires only when the set actually changed, so repeating the same call stays
			// silent.
			if (selected_.add(pointIndex))
				fireEvent(new SeriesDataEvent(this, SeriesDataEvent.ACTION_POINT_SELECTED, pointIndex));
		} else {
			if (selected_.remove(pointIndex))
				fireEvent(new SeriesDataEvent(this, SeriesDataEvent.ACTION_POINT_DESELECTED, pointIndex));
		}
	}
	
	/**
	 * Clears selection
	 */
	public void clearSelection() {
		// Fires an event even when the selection was already empty.
		selected_.clear();
		fireEvent(new SeriesDataEvent(this, SeriesDataEvent.ACTION_SELECTION_CHANGED));
	}

	/**
	 * Set selection
	 */
	public void setSelected(int[] pointIndices) {
		// Duplicate indices collapse into one entry. A single event fires for the whole
		// replacement, with the same code as clearSelection.
		selected_.clear();
		selected_.addAll(pointIndices);
		fireEvent(new SeriesDataEvent(this, SeriesDataEvent.ACTION_SELECTION_CHANGED));
	}

	
	/**
	 * Gets selected point indices.
	 * @return index array
	 */
	public int[] getSelectedPointIndices() {
		// Order follows the map's key iteration and is not sorted.
		return selected_.toArray();
	}
	
	/**
	 * Returns index of element in array.
	 * 
	 * @param element
	 *            element to find
	 * @param array
	 *            array to search element in
	 * @return index of element in array or -1 if element is not found.
	 */
	protected static int getIndexOfElementInArray(final Object element, final Object[] array) {
	    int result = -1;
	    for (int i = 0; i < array.length; i++) {
	        if (element.equals(array[i])) {
	            result = i;
	            break;
	        }
	    }
	    return result;
	}

	/** contains all listeners registered for this model */
    private ISeriesDataListener[] listeners_ = new ISeriesDataListener[0];

    /**
     * Registers a custom data listener
     * 
     * @param listener
     *            listener to register; cannot be <code>null</code> and
     *            should not be registered before.
     * @throws IllegalArgumentException
     *             if null is passed as listener's value
     */
    public synchronized void addListener(final ISeriesDataListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        ISeriesDataListener[] oldListeners = listeners_;
        if (getIndexOfElementInArray(listener, oldListeners) < 0) {
            int oldCount = oldListeners.length;
            ISeriesDataListener[] newListeners = new ISeriesDataListener[oldCount + 1];
            System.arraycopy(oldListeners, 0, newListeners, 0, oldCount);
            newListeners[oldCount] = listener;
            listeners_ = newListeners;
        }
    }

    /**
     * Removes previously registered listener
     * 
     * @param listener
     *            listener to unregister; cannot be <code>null</code> and
     *            should be registered before.
     * @throws IllegalArgumentException
     *             if null is passed as listener's value
     */
    public synchronized void removeListener(final ISeriesDataListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        ISeriesDataListener[] oldListeners = listeners_;
        int index = getIndexOfElementInArray(listener, oldListeners);
        if (index >= 0) {
            int oldCount = oldListeners.length;
            ISeriesDataListener[] newListeners = new ISeriesDataListener[oldCount - 1];
            System.arraycopy(oldListeners, 0, newListeners, 0, index);
            System.arraycopy(oldListeners, index + 1, newListeners, index, oldCount - index - 1);
            listeners_ = newListeners;
        }
    }
    
    /**
     * Checks if listener is registered or not.
     * 
     * @param listener
     *            listener to check
     * @return true if listener is registered
     */
    public boolean containsListener(ISeriesDataListener listener) {
        // Membership is tested with equals(), the same way addListener checks for duplicates.
        return getIndexOfElementInArray(listener, listeners_) >= 0;
    }
    
    /**
     * Fires events for all listeners.
     * 
     * @param event
     *            event to fire
     */
    protected void fireEvent(SeriesDataEvent event) {
        // Works on one array snapshot, so add/removeListener during dispatch does not disturb this
        // loop. The method is not synchronized.
        ISeriesDataListener[] listeners = listeners_;
        int count = listeners.length;
        for (int i = 0; i < count; i++) {
            listeners[i].processSeriesDataEvent(event);
        }
    }

    /**
     * HashSet is similar to java.util.HashSet but works with primitive int.
     */
    class HashSet {
    	
    	/**
    	 * Every stored key maps to this value, and remove() relies on that.
    	 */
    	private static final int VALUE = 0;
    	
    	IntToIntHashMap map_ = new IntToIntHashMap();
    	
    	/** 
    	 * Adds value.
    	 * @return true if added or false if such element is already in the set.
    	 */
    	public boolean add(int i) {
    		// The code treats a return of Integer.MIN_VALUE from put as "no previous mapping", so
    		// true means the key was new.
    		int prev = map_.put(i, VALUE);
    		return prev == Integer.MIN_VALUE;
    	}
    	
    	/**
    	 * Adds values.
    	 * @param values values to add
    	 */
    	public void addAll(int[] values) {
    		// Unlike add(), this does not report which values were new.
    		for (int i = 0; i < values.length; i++) {
    			map_.put(values[i], VALUE);
			}
    	}
    	
    	/**
    	 * Removes value.
    	 * @return true if removed
    	 */
    	public boolean remove(int i) {
    		int value = map_.remove(i); 
    		// Every stored entry maps to VALUE, so getting VALUE back means the key was present.
    		return value == VALUE;
    	}
    	
    	/**
    	 * Checks if contains value.
    	 * @param i value to check.
    	 * @return true if contains
    	 */
    	public boolean contains(int i) {
    		return map_.containsKey(i);
    	}
    	
    	/**
    	 * Clears elements.
    	 */
    	public void clear() {
    		map_.clear();
    	}
    	
    	/**
    	 * Returns as int array.
    	 * @return int array with all elements.
    	 */
    	public int[] toArray() {
    		// The array is sized from size(), so the iterator is expected to yield exactly that
    		// many keys.
    		int[] values = new int[map_.size()];
    		IIntIterator it = map_.intKeyIterator();
    		int i = 0;
    		while (it.hasNext()) {
    			values[i++] = it.next(); 
    		}
    		return values;
    	}
    	
    }
}

package com.zalrizo.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A WFR that has a selected value (or value set field) inherits from this
 * class and overrides returnValueSet().
 */
public abstract class SelectedValue {
  
    public static final int NULL_SELECTED_VALUE_INDEX = -1;

    /**
     * Tell me how big the vector of valid values can be
     */
    public final int getValueSetSize() {
        // Bounds are checked only in setSelectedIndex; the size is read from returnValueSet on
        // every call.
        return returnValueSet().size();
    }
    
    
    /**
     * Returns the index of the selected value. If there
     * is no value selectedValueIndex_ is -1.
     */
    public int getSelectedIndex() {
        return selectedValueIndex_;
    }
    

    /**
     * Returns the value set at index getSelectedIndex()
     */
    public Object getSelectedValue() {
        // Index -1 yields null.
        return (getSelectedIndex() == NULL_SELECTED_VALUE_INDEX ? null : returnValueSet().get(selectedValueIndex_));
    }
    
    
    /**
     * Set the selectedValue based on its exact match with an entry
     * in the valueSet
     */    
    public void setSelectedValue(Object value) {
        if (value == null) {
            setSelectedIndex(NULL_SELECTED_VALUE_INDEX);
        } else {        
            // indexOf compares with equals and takes the first match; a value not in the set gives
            // -1 and so clears the selection instead of throwing.
            setSelectedIndex(returnValueSet().indexOf(value));
        }
    }
    

    /**
     * Set an index into the valueSet
     */    
    public void setSelectedIndex(int index) {
        // Accepts -1 through size - 1; an empty value set allows only -1.
        if ((index >= NULL_SELECTED_VALUE_INDEX) && (index < getValueSetSize())) {
            selectedValueIndex_ = index;
        } else {
            throw new IllegalArgumentException("setSelectedIndex: " + index + " out of bounds");
        }
    }

    
    /**
     * Returns "" if no value is selected, otherwise returns value.toString()
     */
    public  String toString() {
        // An empty string means nothing is selected.
        return (getSelectedIndex() == NULL_SELECTED_VALUE_INDEX ? "" : returnValueSet().get(getSelectedIndex()).toString());
    }


    /*
     * Returns a shallow copy of the valueSet in the form of ArrayList.
     */    
    public final ArrayList getValueSetAsArrayList() {
        // The list is copied but its elements are shared.
        return (ArrayList)(returnValueSet().clone());
    }


    /*
     * Returns an iterator over the valueSet.
     */
    public final Iterator getValueSetAsIterator() {
        return returnValueSet().iterator();
    }


    /*
     * Returns a copy of the valueSet in the form of array of Objects.
     */    
    public final Object[] getValueSetAsArray() {
        return returnValueSet().toArray();
    }


    /**
     * Returns the object at index 'ind' of the valueSet.
     */
    public Object getValue(int ind) {
        return returnValueSet().get(ind);
    }


    /*
     * Please implement a method that returns an ArrayList representing the valueSet. That
     * ArrayList must be non-null.
     */    
    protected abstract ArrayList returnValueSet();



    
    /** The selectedValueIndex_ is some integer index from zero to the size of the
     * valueSet - 1 (the result of the returnValueSet() method), or -1 if nothing is selected.
     */
    private int selectedValueIndex_ = NULL_SELECTED_VALUE_INDEX;
}

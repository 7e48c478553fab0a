package com.zalrizo.util;

import java.io.Serializable;

/**
 * A wrapper for string arrays which allows the string array to be selected
 * from a pre-defined list validValues.
 * <p/>
 * Many PoCs allow for class variables which must be selected from a small
 * list of possibilities.  SelectedValues allows the possibilities to be 
 * enumerated in an array of strings in validValues.
 */
public class SelectedValues implements Cloneable, Serializable {
    
    /**
     * Creates a SelectedValues object with no selected values and a
     * non-null list of validValues.
     * @param validValues if null, a NullPointerException is thrown.
     */
    public SelectedValues(String[] validValues) {
        // Checked here so validValues_ is never null.
        if (validValues == null) {
            throw new NullPointerException();
        }
        
        this.validValues_     = validValues;
        // A new object starts with no selection.
        this.selectedValues_  = EmptyArrays.STRING_ARRAY;
    }  
    
  
  
   /**
     * Creates a SelectedValues object with a list of validValues and an array of
     * selectedValues.
     * @param validValues if null, a NullPointerException is thrown.
     */    
    public SelectedValues(String[] validValues, String[] selectedValues) {
        this(validValues);
        setSelectedValues(selectedValues);
    }

    
    /** @return the selected values - a subset of the array of valid values provided 
     *  at construction time). 
     */
    public String[] getSelectedValues() {
        // Returns the internal array, so changes made by the caller affect this object.
        return selectedValues_;
    }
   


    /** @param selectedValues the SelectedValues object is set to
     *  the intersection of the selectedValues and validValues. The
     *  connotation of this method is to set the selected values. For a complete
     *  copy of the original selected values and valid values, use the clone
     *  method.
     */
    public void setSelectedValues(String[] selectedValues) {
        // Selected values are filtered against validValues_; values outside it are not kept.
        selectedValues_ = UtilityFunctions.findIntersectionOfArrays(selectedValues, validValues_);
    }
    

    /** @return the complete array of valid values provided at construction time. */
    public String[] getValidValues() {
        // The internal array, shared with every clone.
        return validValues_;
    }
  

    
    /** @return a clone of this SelectedValues object. */
    public Object clone() {
        Object o = null;

        try {
            // Only the selected array is copied; clones share validValues_.
            o = super.clone();
            ((SelectedValues) o).selectedValues_ = (selectedValues_.clone());
        } catch (CloneNotSupportedException e) {
            // Cannot happen while this class implements Cloneable.
            throw new InternalError();
        }

        return o;
    }
    
    
    /**
     * @return a non-null array of the selected values as a String.
     */
    public String toString() {
        return UtilityFunctions.arrayToString(selectedValues_, ",");
    }
    
    
    /** The array of valid values for this SelectedValues object. */
    protected String[] validValues_;
    
    /** This is the list of values that constitute a subset of the
      * array validValues_.
      */
    protected String[] selectedValues_;
   
}

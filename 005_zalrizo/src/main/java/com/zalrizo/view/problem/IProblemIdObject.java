package com.zalrizo.view.problem;

import com.zalrizo.util.IValueProvider;

/**
 * Identifies problem and it's context,  
 * which could be shown for user interaction. 
 *
 * @param  <I> the type of the identifier.
 * @param  <V> the type of the fetching values. 
 */
public interface IProblemIdObject<I, V> extends IValueProvider<Object, V> {
    
    /**
     * Returns problem identifier.
     * 
     * @return problem identifier
     * 
     * @see #equals(Object)
     */
    public I getId();
    
    /**
     * Returns text description of the problem.
     * 
     * @return text description of the problem
     */
    public String getDescription();
    
    /**
     * Specifies if specific field is in context of the problem.
     * 
     * @param field field to check 
     * @return <code>true</code> if field is defined otherwise <code>false</code>
     */
    public boolean hasField(Object field);
}

package com.zalrizo.view.problem;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation to show a usage problems identified by an object.
 * The problem is identified by a key, which could be sorted and used
 * without conversion to string. Thus, separate key elements can be 
 * represented separately by a table model, which  
 * needed to combine problems of the same type.       
 *
 * @param <I> a type of the problem identifier 
 * @param <V> a type of the fetching values 
 */
public class MapBasedProblemIdObject<I, V> extends AbstractProblemIdObject<I, V> {
    
    /**
     * Holds the values this problem exposes to table columns.
     */
    private Map<Object, V> values;
    
    /**
     * Constructs the problem identifier object.
     * 
     * @param id a problem identifier 
     * @param description a text description of the problem 
     */
    public MapBasedProblemIdObject(I id, String description) {
        super(id, description);
        values = new HashMap<Object, V>();
    }
    
    /**
     * Puts value against a key.
     * 
     * @param key an object which identifies the value 
     * @param value a value to set
     */
    public void put(Object key, V value){
        // Putting a key again replaces the earlier value. A null key is allowed by HashMap.
        values.put(key, value);
    }
    
    /**
     * @see com.zalrizo.view.problem.IProblemIdObject#getValue()
     */
    @Override
    public V getValue(Object key){
        // Returns null both for a missing key and for a key stored with a null value.
        return values.get(key);
    }

    /**
     * @see com.zalrizo.view.problem.IProblemIdObject#hasField()
     */
    @Override
    public boolean hasField(Object key) {
        // A key stored with a null value still counts as a field, even though getValue returns
        // null for it.
        return values.containsKey(key);
    }

}

/*
 * Declares operations that load a FieldValueAliasRegistry from a named resource and save it back,
 * each able to throw BadResourceException.
 */
package com.zalrizo.view.valuealias;

import com.zalrizo.util.BadResourceException;

public interface IFieldValueAliasRegistryLoader {
    
    public void load(FieldValueAliasRegistry registry_, 
        String resourceName) throws BadResourceException;
    
    public void save(FieldValueAliasRegistry registry_, 
        String resourceName) throws BadResourceException;
}

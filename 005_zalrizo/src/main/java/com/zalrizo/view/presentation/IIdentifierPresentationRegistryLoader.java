/*
 * Contract for filling an identifier presentation registry from a source string and writing it
 * back, reporting failures as BadResourceException.
 */
package com.zalrizo.view.presentation;

import com.zalrizo.util.BadResourceException;

public interface IIdentifierPresentationRegistryLoader {
    
    public void load(IdentifierPresentationRegistry registry, String source) throws BadResourceException;
    public void save(IdentifierPresentationRegistry registry, String source) throws BadResourceException;
    
}

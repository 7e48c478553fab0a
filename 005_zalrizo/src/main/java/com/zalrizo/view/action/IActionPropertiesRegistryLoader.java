/*
 * Reads and writes action properties registries at a URI; failures raise BadResourceException.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.BadResourceException;

public interface IActionPropertiesRegistryLoader {

    public IActionPropertiesRegistry load(String uri) throws BadResourceException;

    public void save(String uri, IActionPropertiesRegistry registry) throws BadResourceException;
}

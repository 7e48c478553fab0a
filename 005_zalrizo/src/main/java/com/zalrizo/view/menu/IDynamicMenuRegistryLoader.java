/*
 * Loads menu registrations from a resource into the given registry.
 */
package com.zalrizo.view.menu;

public interface IDynamicMenuRegistryLoader {
    public void loadFromResource(String findResource, IDynamicMenuRegistry registry);
}

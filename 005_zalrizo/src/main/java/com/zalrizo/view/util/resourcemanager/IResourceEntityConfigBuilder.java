/*
 * Exposes the entity configuration it builds through a single getter.
 */
package com.zalrizo.view.util.resourcemanager;

public interface IResourceEntityConfigBuilder<Data, C>
{
  IResourceEntityConfig<Data, C> getResourceEntityConfig();
}

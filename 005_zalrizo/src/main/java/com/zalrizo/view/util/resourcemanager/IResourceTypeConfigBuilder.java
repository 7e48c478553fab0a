/*
 * Exposes the resource type configuration it builds through one getter.
 */
package com.zalrizo.view.util.resourcemanager;

public interface IResourceTypeConfigBuilder<Schema, Id, Content, Data>
{
  IResourceTypeConfig<Schema, Id, Content, Data> getResourceTypeConfig();
}

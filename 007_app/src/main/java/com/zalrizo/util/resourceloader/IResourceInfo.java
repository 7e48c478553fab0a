/*
 * Key by which loaders find, save and delete a single resource.
 */
package com.zalrizo.util.resourceloader;

/**
 * Names one resource of a resource loader: its type and its identifier within that type.
 */
public interface IResourceInfo<Identifier> {

  public String getResourceType();

  public Identifier getResourceName();
}

/*
 * Adds variants of the directory operations that carry modification times, so a caching caller
 * such as FileDirectoryProxy can record when each write happened and skip reading resources that
 * have not changed.
 */
package com.zalrizo.directory.impl;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectory;

import javax.naming.CompoundName;

/**
 * {@link IDirectory}-based interface for storing directory
 * information in a backend.
 * 
 *
 */
public interface IDirectoryBackend extends
  IDirectory
{
  /**
   * FileDirectoryProxy treats a null result for a resource that still exists as meaning its cached
   * copy is current.
   */
  public DirectoryResourceCachable retrieveResourceImpl(
    CompoundName name, long cachedModificationTime)
    throws DirectoryException;
  
  public long storeResourceImpl(
    CompoundName name, 
    DefaultDirectoryResource value)
    throws DirectoryException;
  
  public long appendResourceImpl(
    CompoundName name, 
    DefaultDirectoryResource value)
    throws DirectoryException;

  public DefaultDirectoryResource removeResourceImpl (
      CompoundName name)
      throws DirectoryException;
}

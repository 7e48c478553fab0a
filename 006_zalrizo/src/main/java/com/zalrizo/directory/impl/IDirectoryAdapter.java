package com.zalrizo.directory.impl;

import com.zalrizo.util.IMiddlewareAdapter;

/**
 * {@link IMiddlewareAdapter} allowing access to function of {@link IDirectory},
 * specifically to the functions that access or modify the locally stored data. 
 * 
 *
 */
public interface IDirectoryAdapter extends
    IMiddlewareAdapter,
    IDirectoryBackend
{
  /**
   * FileDirectoryProxy.isDirectoryServerAccessible returns this value unchanged.
   */
  public boolean isDirectoryServerAccessible ();
}

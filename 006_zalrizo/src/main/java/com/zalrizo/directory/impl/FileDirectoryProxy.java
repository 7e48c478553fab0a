package com.zalrizo.directory.impl;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectory;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.util.xml.XMLData;

import javax.naming.CompoundName;

/**
 * Forwards IDirectory calls to an outward adapter. When the system property directoryCacheRoot is
 * set, resource content is also kept in a local DirectoryCache along with the backend's
 * modification times.
 */
public class FileDirectoryProxy implements IDirectory
{
  private IDirectoryAdapter outwardAdapter_;
  private DirectoryCache cache_ = null;

  public FileDirectoryProxy (XMLData proxyProperties)
    throws DirectoryException
  {
    outwardAdapter_ = DirectoryAdapterFactory.createOutwardDirectoryAdapter (proxyProperties);
    if (outwardAdapter_ == null)
    {
      throw new IllegalStateException ("Proxy cannot be created based on the such properties");
    }
    String cacheRoot = System.getProperty ("directoryCacheRoot", null);
    if ( cacheRoot != null)
    {
      cache_ = new DirectoryCache (cacheRoot);
    }
    else
    {
      cache_ = null;
    }
  }

  /**
   * Initialize resource with the name specified. 
   * If resource exists, its value will be overwritten. 
   * 
   * @param name name of resource to initialize
   * @param value Value to set for the resource
   * @return true if the resource has been stored
   * @throws DirectoryException if directory cannot be accessed
   */
  public boolean storeResource (
      CompoundName name, 
      IDirectoryResource value)
      throws DirectoryException
  {
    // The Impl call yields the backend's modification time, which is stored with the cached copy
    // so retrieveResource can later ask whether it changed.
    if (cache_ != null)
    {
      // put object into the directory and into the cache
      long remoteModificationTime = 
        outwardAdapter_.storeResourceImpl (name,
            DefaultDirectoryResource.valueOf(value));
      if (remoteModificationTime >= 0)
      {
        cache_.storeResourceInCache (name, value, remoteModificationTime);
      }
      return (remoteModificationTime >= 0);
    }
    else
    {
      return outwardAdapter_.storeResource (name, value);
    }
  }

  public boolean appendResource (
      CompoundName name, 
      IDirectoryResource value)
      throws DirectoryException
  {
    if (cache_ != null)
    {
      long remoteModificationTime = 
        outwardAdapter_.appendResourceImpl (name,
            DefaultDirectoryResource.valueOf(value));
      if (remoteModificationTime >= 0)
      {
        cache_.appendResourceToCache (name, value, remoteModificationTime);
      }
      return (remoteModificationTime >= 0);
    }
    else
    {
      return outwardAdapter_.appendResource (name, value);
    }
  }
 
  public IDirectoryResource retrieveResource(
      CompoundName name)
    throws DirectoryException
  {
    if (cache_ != null)
    {
      // The cached time is sent along; a null reply for a resource that still exists is taken to
      // mean the cached copy is current, and the cached copy is served instead.
      DirectoryResourceCachable retVal = 
        outwardAdapter_.retrieveResourceImpl (name,
          cache_.getResourceModificationTime (name));
      if (retVal == null)
      {
        if (!outwardAdapter_.containsResource (name))
        {
          return null;
        }
        return cache_.retrieveResource (name);
      }
      else
      {
        // New content replaces the cache entry under the backend's time.
        cache_.storeResourceInCache(name, retVal, retVal.getModificationTime ());
        return retVal;
      }
    }
    else
    {
      return outwardAdapter_.retrieveResource (name);
    }

  }
  
  /**
   * Check if particular resource is stored in a directory. 
   * @param name CompoundName of resource
   * @return true if resource exists in a directory
   * @throws DirectoryException if directory structure cannot be interpreted.
   */
  public boolean containsResource (
    CompoundName name)
    throws DirectoryException
  {
    // Queries, removal and folder operations always go to the backend, with or without a cache.
    return outwardAdapter_.containsResource (name);
  }
  
  public boolean isFolder (
      CompoundName name)
      throws DirectoryException
    {
    return outwardAdapter_.isFolder (name);
    }

  public IDirectoryResource removeResource (
      CompoundName name)
    throws DirectoryException
  {
    return outwardAdapter_.removeResourceImpl (name);
  }

  public CompoundName[] listResourceNames (CompoundName name) 
    throws DirectoryException
  {
    return outwardAdapter_.listResourceNames (name);
  }

  public CompoundName[] listFolderNames (CompoundName name) 
    throws DirectoryException
  {
    return outwardAdapter_.listFolderNames (name);
  }

  public boolean createFolder (
      CompoundName name)
      throws DirectoryException
    {
    return outwardAdapter_.createFolder (name);
    }
  
  public boolean removeFolder (
      CompoundName name)
      throws DirectoryException
    {
    return outwardAdapter_.removeFolder (name);
    }
  
  public boolean renameFolder (
      CompoundName oldName, CompoundName newName)
      throws DirectoryException
    {
    return outwardAdapter_.renameFolder (oldName, newName);
    }
  
  public boolean isDirectoryServerAccessible ()
  {
    return outwardAdapter_.isDirectoryServerAccessible();
  }

}

/*
 * Content passes through unchanged in both directions. Identifiers come from the data-object id
 * argument, and file names come from a new DefaultFileNameGenerator.
 */
package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.directory.DefaultFileNameGenerator;
import com.zalrizo.util.resourceloader.directory.DirectoryResourceLoader;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;

/**
 * Specializes {@link DirectoryResourceLoader} for raw byte content.
 * <p>
 */
public class ManagerResourceLoader extends DirectoryResourceLoader<byte[]>
{
  
  /* (non-Javadoc)
   * @see com.zalrizo.util.resourceloader.directory.DirectoryResourceLoader#stringToIdentifier(java.lang.String, java.lang.String)
   */
  @Override
  public String stringToIdentifier(String a_sIdentifierStr,String a_sDataObjectId)
  {
    // The identifier string is ignored. Example: ("x", "doc1") yields "doc1".
    return a_sDataObjectId;
  }

  /* (non-Javadoc)
   * @see com.zalrizo.util.resourceloader.directory.DirectoryResourceLoader#bytesToContentType(byte[])
   */
  @Override
  protected byte[] bytesToContentType(byte[] a_vBytes)
    throws Exception
  {
    // Returns the given array itself, so the caller and the loader share one array.
    return a_vBytes;
  }

  /* (non-Javadoc)
   * @see com.zalrizo.util.resourceloader.directory.DirectoryResourceLoader#contentTypeToBytes(java.lang.Object)
   */
  @Override
  protected byte[] contentTypeToBytes(byte[] a_vContentType)
  {
    return a_vContentType;
  }

  @SuppressWarnings("unchecked")
  protected IFileNameGenerator<String> getFileNameGenerator(IResourceInfo<?> a_Info)
  {
    // A new generator is made for each call. The raw cast lets it be returned as
    // IFileNameGenerator<String> without checking its type parameter.
    return (IFileNameGenerator)new DefaultFileNameGenerator();
  }

  
}

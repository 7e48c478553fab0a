/*
 * Directory-backed loader for workspace resources. It picks file-name generators from the
 * workspace file-name registry by resource type and converts identifier strings through the loader
 * registry. After removing a resource, it also removes parent directories left with no children,
 * stopping at the user preferences home.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.directory.DirectoryResourceLoader;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;

abstract class RPTInternalWorkspaceResourceLoader<Content> extends DirectoryResourceLoader<Content> {
  /**
   * Built once per instance from the current user's preferences home; parent cleanup never removes
   * this path.
   */
  private String userPreferencesUrl = 
        "directory://" + DirectorySystem.getUserPreferencesHome(GlobalSystem.getUserTicket(), false);
  
  protected void removeResourceImpl(String resourcePath, boolean removeRootFile) throws ResourceLoaderException {
    super.removeResourceImpl(resourcePath, removeRootFile);
    String delimiter = UtilityFunctions.getResourceSeparator(ResourceLoader.getProtocol(resourcePath));
    int delimiterIndex = resourcePath.lastIndexOf(delimiter);
    if (delimiterIndex > 0) {
      String parentPath = resourcePath.substring(0, delimiterIndex);
      if (parentPath.length() > 0 && !parentPath.equals(userPreferencesUrl)) {
        String[] childFiles = ResourceLoader.getInstance().listResourceNames(parentPath, !removeRootFile);
        // Both a null listing and an empty listing count as an empty directory.
        if (childFiles == null || childFiles.length == 0) {
          removeResourceImpl(parentPath, removeRootFile);
        }
      }
    }
  }

  public Object stringToIdentifier(String idString, String resourceType) {
    return RPTWorkspaceLoaderRegistry.stringToIdentifierObject(resourceType, idString);
  }
  
  protected IFileNameGenerator<?> getFileNameGenerator(IResourceInfo<?> resourceInfo) {
    IFileNameGenerator<?> result = RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(resourceInfo.getResourceType());
    // A resource type with no registered generator is a configuration error and stops the
    // operation.
    if (result == null) {
      throw new IllegalStateException("No file name generator for resource type = '" + resourceInfo.getResourceType() + "'");
    }
    return result;
  }
  
  IDirectoryResourceSchema getResourceSchema() {
    return super.getSchema();
  }
}

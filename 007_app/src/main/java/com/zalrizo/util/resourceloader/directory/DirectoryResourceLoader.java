/*
 * Maps each IResourceInfo to one path and carries out load, save, delete and list through the
 * static ResourceLoader methods. The schema must be set before any operation, because every path
 * comes from getFolder, which fails for a missing schema or unknown type. getResourcePath builds a
 * path from the schema folder, the subclass's file name generator and the extension. listResources
 * runs the same mapping backwards through stringToIdentifier. ResourceLoader failures come back as
 * DataResourceLoaderException carrying the path.
 */
package com.zalrizo.util.resourceloader.directory;

import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.LoadedResource;
import com.zalrizo.util.resourceloader.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores resources through {@link ResourceLoader} as files laid out by a schema: a resource is
 * the file "folder of its type/file name of its identifier[.extension]". Subclasses convert the
 * content to and from bytes and give the file name generator of each type.
 */
public abstract class DirectoryResourceLoader<Content> implements IDataResourceLoader<Content> {
  private static final char SEPARATOR = '/';

  /**
   * Until it is set, every path lookup fails with DataResourceLoaderException.
   */
  private IDirectoryResourceSchema schema;

  public void setResourceSchema(IDirectoryResourceSchema schema) {
    this.schema = schema;
  }

  protected IDirectoryResourceSchema getSchema() {
    return schema;
  }

  /**
   * Any exception thrown here becomes a DataResourceLoaderException in loadResource.
   */
  protected abstract Content bytesToContentType(byte[] bytes) throws Exception;

  protected abstract byte[] contentTypeToBytes(Content content) throws Exception;

  /**
   * Rebuilds the identifier of a resource of the given type from its file name.
   */
  public abstract Object stringToIdentifier(String identifierString, String resourceType);

  /**
   * Chosen per resource, so different types may use different identifier classes.
   */
  protected abstract IFileNameGenerator<?> getFileNameGenerator(IResourceInfo<?> resourceInfo);

  public ILoadedResource<Content> loadResource(IResourceInfo<?> resourceInfo) throws DataResourceLoaderException {
    String path = getResourcePath(resourceInfo);
    try {
      // A missing file is not an error: the result has null content and still names the path that
      // was looked for.
      if (!ResourceLoader.doesResourceExist(path)) {
        return new LoadedResource<Content>(null, path);
      }
      return new LoadedResource<Content>(bytesToContentType(ResourceLoader.load(path)), path);
    }
    catch (Exception e) {
      // Failures of the existence check, the read and the conversion are all wrapped with the
      // path.
      throw new DataResourceLoaderException("Could not load " + path + ": " + e.getMessage(), e);
    }
  }

  public String saveResource(IResourceInfo<?> resourceInfo, Content data) throws DataResourceLoaderException {
    String path = getResourcePath(resourceInfo);
    try {
      // Conversion runs before the write, so content that fails to convert leaves the file
      // untouched.
      ResourceLoader.save(path, contentTypeToBytes(data));
      return path;
    }
    catch (Exception e) {
      throw new DataResourceLoaderException("Could not save " + path + ": " + e.getMessage(), e);
    }
  }

  public void deleteResource(IResourceInfo<?> resourceInfo) throws DataResourceLoaderException {
    // The single-resource delete never removes a folder's content first.
    deleteResource(resourceInfo, false);
  }

  public void deleteResource(IResourceInfo<?> resourceInfo, boolean recurse) throws DataResourceLoaderException {
    String path = getResourcePath(resourceInfo);
    try {
      // Deleting a resource that does not exist does nothing and succeeds.
      if (ResourceLoader.doesResourceExist(path)) {
        removeResourceImpl(path, recurse);
      }
    }
    catch (ResourceLoaderException e) {
      throw new DataResourceLoaderException("Could not delete " + path + ": " + e.getMessage(), e);
    }
  }

  /**
   * Lists the files of the type's folder and its subfolders that have the type's extension.
   */
  @SuppressWarnings("unchecked")
  public <Identifier> List<IResourceInfo<Identifier>> listResources(String resourceType) throws DataResourceLoaderException {
    List<IResourceInfo<Identifier>> result = new ArrayList<IResourceInfo<Identifier>>();
    // Outside the try, so an unknown type fails with the schema message rather than a listing
    // message.
    String folder = getFolder(resourceType);
    try {
      if (ResourceLoader.doesResourceExist(folder)) {
        List<String> names = new ArrayList<String>();
        // Names are collected relative to the type folder, with '/' between subfolder levels, for
        // example sub/q1.xml.
        listFileNames(folder, "", names);
        String extension = schema.getResourceExtension(resourceType);
        for (String name : names) {
          // With an extension only matching files count, and the dot and extension are cut off, so
          // xml turns sub/q1.xml into sub/q1; with no extension every file counts whole.
          if (extension == null || name.endsWith("." + extension)) {
            String baseName = extension == null ? name : name.substring(0, name.length() - extension.length() - 1);
            // Unchecked cast: stringToIdentifier must return the identifier type the caller
            // expects.
            result.add(new ResourceInfo<Identifier>(resourceType, (Identifier) stringToIdentifier(baseName, resourceType)));
          }
        }
      }
    }
    catch (ResourceLoaderException e) {
      throw new DataResourceLoaderException("Could not list " + folder + ": " + e.getMessage(), e);
    }
    return result;
  }

  /**
   * Removes the resource; a folder is emptied first when removeRootFile is set.
   */
  protected void removeResourceImpl(String resourcePath, boolean removeRootFile) throws ResourceLoaderException {
    ResourceLoader loader = ResourceLoader.getInstance();
    // Children are removed depth first before the folder itself; without removeRootFile the path
    // is removed directly.
    if (removeRootFile && loader.isFolder(resourcePath)) {
      String[] children = loader.listResourceNames(resourcePath);
      // A null child list is treated as empty.
      for (int i = 0; children != null && i < children.length; i++) {
        removeResourceImpl(children[i], true);
      }
    }
    ResourceLoader.remove(resourcePath);
  }

  /**
   * @return the full path of the file of the resource
   */
  @SuppressWarnings("unchecked")
  protected String getResourcePath(IResourceInfo<?> resourceInfo) throws DataResourceLoaderException {
    String folder = getFolder(resourceInfo.getResourceType());
    // Unchecked cast: the generator must accept the identifier class of this resource's name.
    IFileNameGenerator<Object> generator = (IFileNameGenerator<Object>) getFileNameGenerator(resourceInfo);
    String extension = schema.getResourceExtension(resourceInfo.getResourceType());
    // For folder reports, generator output q1 and extension xml the path is reports/q1.xml; a null
    // extension adds no dot.
    return folder + SEPARATOR + generator.getFileName(resourceInfo.getResourceName())
      + (extension != null ? "." + extension : "");
  }

  private String getFolder(String resourceType) throws DataResourceLoaderException {
    // A missing schema and an unknown type end in the same exception; in the first case the
    // message shows the schema as null.
    String folder = schema != null ? schema.getResourceFolder(resourceType) : null;
    if (folder == null) {
      throw new DataResourceLoaderException("Resource type '" + resourceType + "' is not defined in schema " + schema);
    }
    return folder;
  }

  private void listFileNames(String folder, String prefix, List<String> names) throws ResourceLoaderException {
    ResourceLoader loader = ResourceLoader.getInstance();
    String[] children = loader.listResourceNames(folder);
    for (int i = 0; children != null && i < children.length; i++) {
      // Backslashes become '/' only to cut out the last name part; the recursion and isFolder use
      // the path as listed.
      String child = children[i].replace('\\', SEPARATOR);
      String name = child.substring(child.lastIndexOf(SEPARATOR) + 1);
      if (loader.isFolder(children[i])) {
        // A subfolder adds its name and a '/' to the prefix, so a file two levels down is named
        // a/b/f.
        listFileNames(children[i], prefix + name + SEPARATOR, names);
      }
      else {
        names.add(prefix + name);
      }
    }
  }
}

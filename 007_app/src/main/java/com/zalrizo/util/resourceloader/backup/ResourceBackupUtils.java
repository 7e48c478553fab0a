/*
 * Bulk operations over resource loaders that carry on after a failure. Each failing resource is
 * logged and turns the returned flag false. deleteWorkspace deletes from prepared lists of
 * resources. moveRegularResourcesPermanently lists each type in the source, copies what the target
 * may take and then can delete the source entry. getFreeName probes the target for the first
 * unused numbered name.
 */
package com.zalrizo.util.resourceloader.backup;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.ResourceInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Moves and deletes whole sets of resources, type by type, between two loaders.
 */
public class ResourceBackupUtils {

  private ResourceBackupUtils() {
  }

  /**
   * Deletes the listed resources of the given types. A failure is logged and the rest still
   * deleted.
   *
   * @param resourceInfos resource type -> list of its IResourceInfo; types without entry are skipped
   * @param recurse whether a resource that is a folder is deleted with its content
   * @return whether every resource was deleted
   */
  @SuppressWarnings("rawtypes")
  public static boolean deleteWorkspace(Set resourceTypes, Map resourceInfos, IDataResourceLoader<?> loader, boolean recurse) {
    boolean success = true;
    for (Object resourceType : resourceTypes) {
      // Map values are cast to Collection and their elements to IResourceInfo; other types fail
      // with ClassCastException.
      Collection infos = (Collection) resourceInfos.get(resourceType);
      if (infos == null) {
        continue;
      }
      for (Object info : infos) {
        try {
          // Each resource is deleted on its own, so one failure does not stop the rest.
          loader.deleteResource((IResourceInfo<?>) info, recurse);
        }
        catch (DataResourceLoaderException e) {
          GlobalSystem.getLogFacility().error().write("Could not delete " + info, e);
          success = false;
        }
      }
    }
    return success;
  }

  /**
   * Copies every resource of the given types from one loader to the other, then removes the
   * source if asked. A resource the target already holds is kept unless overwrite is set; for a
   * type in typesToRename with String identifiers it is copied under the first free name
   * "name (n)" instead. A null target only removes the sources.
   *
   * @return whether every resource was handled without error
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static boolean moveRegularResourcesPermanently(IDataResourceLoader fromLoader, IDataResourceLoader toLoader,
    boolean overwrite, Set resourceTypes, Set typesToRename, boolean removeSourceResource) {
    boolean success = true;
    for (Object type : resourceTypes) {
      // Elements of the raw set must be Strings.
      String resourceType = (String) type;
      List<IResourceInfo<Object>> infos;
      try {
        infos = fromLoader.listResources(resourceType);
      }
      catch (DataResourceLoaderException e) {
        // A type that cannot be listed is skipped entirely, and the other types are still moved.
        GlobalSystem.getLogFacility().error().write("Could not list resources of type " + resourceType, e);
        success = false;
        continue;
      }
      for (IResourceInfo<Object> info : infos) {
        try {
          if (toLoader != null) {
            IResourceInfo<?> targetInfo = info;
            // An existing target is detected by loading it and checking for null content, because
            // that is how a loader reports a missing resource.
            if (!overwrite && toLoader.loadResource(info).getContent() != null) {
              // Without overwrite, an existing resource is either renamed or, when renaming does
              // not apply, skipped by leaving targetInfo null; for example, with Q1 already in the
              // target the copy is saved as Q1 (1).
              targetInfo = typesToRename != null && typesToRename.contains(resourceType)
                && info.getResourceName() instanceof String ? getFreeName(toLoader, info) : null;
            }
            if (targetInfo != null) {
              // The source is read only after the copy is decided.
              ILoadedResource loaded = fromLoader.loadResource(info);
              toLoader.saveResource(targetInfo, loaded.getContent());
            }
          }
          // The source is deleted even when the copy was skipped because the target already held
          // it, and also when toLoader is null; a failure earlier in this try keeps the source.
          if (removeSourceResource) {
            fromLoader.deleteResource(info);
          }
        }
        catch (DataResourceLoaderException e) {
          // One failing resource does not stop the others of this type or of later types.
          GlobalSystem.getLogFacility().error().write("Could not move " + info, e);
          success = false;
        }
      }
    }
    return success;
  }

  private static IResourceInfo<?> getFreeName(IDataResourceLoader<?> loader, IResourceInfo<Object> info)
    throws DataResourceLoaderException {
    // Tries name (1), name (2) and so on; the loop ends only when a free name is found or a load
    // throws.
    for (int i = 1;; i++) {
      // The suffix is appended to the String form of the name, so Q1 gives Q1 (1) and, if that
      // exists too, Q1 (2).
      IResourceInfo<String> candidate =
        new ResourceInfo<String>(info.getResourceType(), info.getResourceName() + " (" + i + ")");
      // The candidate keeps the original type, so it is saved in the same folder of the target.
      if (loader.loadResource(candidate).getContent() == null) {
        return candidate;
      }
    }
  }
}

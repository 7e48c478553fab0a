/*
 * Value object used as the key of a resource; it compares equal to any IResourceInfo with the same
 * parts.
 */
package com.zalrizo.util.resourceloader;

/**
 * Plain resource type and identifier pair; equal when both parts are equal.
 */
public class ResourceInfo<Identifier> implements IResourceInfo<Identifier> {
  private final String resourceType;
  private final Identifier resourceName;

  public ResourceInfo(String resourceType, Identifier resourceName) {
    this.resourceType = resourceType;
    this.resourceName = resourceName;
  }

  public String getResourceType() {
    return resourceType;
  }

  public Identifier getResourceName() {
    return resourceName;
  }

  public boolean equals(Object obj) {
    // Equality accepts any IResourceInfo, not only ResourceInfo, and compares its type and name
    // through the getters.
    if (!(obj instanceof IResourceInfo)) {
      return false;
    }
    IResourceInfo<?> other = (IResourceInfo<?>) obj;
    return equal(resourceType, other.getResourceType()) && equal(resourceName, other.getResourceName());
  }

  public int hashCode() {
    // Either part may be null and then hashes as 0; for example a null type and a name with hash 5
    // give 5.
    return (resourceType != null ? resourceType.hashCode() : 0) * 31 + (resourceName != null ? resourceName.hashCode() : 0);
  }

  public String toString() {
    // Used in log messages; type report and name daily print as report:daily.
    return resourceType + ":" + resourceName;
  }

  private static boolean equal(Object o1, Object o2) {
    // Null-safe: two nulls count as equal.
    return o1 == null ? o2 == null : o1.equals(o2);
  }
}

package com.zalrizo.util.resourceloader.directory;

import java.util.Set;

/**
 * Schema configured from XML, whose folders hold ${NAME} variables.
 */
public interface IXmlConfigurableSchema extends IDirectoryResourceSchema {

  /**
   * @return a new, modifiable set of every resource type the schema defines
   */
  public Set<String> getAllResourceTypes();
}

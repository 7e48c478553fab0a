/*
 * Maps String identifiers to file names by replacing forbidden and control characters with '_',
 * and gives file names back unchanged as identifiers.
 */
package com.zalrizo.util.resourceloader.directory;

/**
 * File name generator for String identifiers: characters a file name cannot hold are replaced by
 * '_'.
 */
public class DefaultFileNameGenerator implements IFileNameGenerator<String>, IFileNameParser<String> {
  private static final String FORBIDDEN_CHARACTERS = "\\/:*?\"<>|";

  public static String generateFileName(String resourceName) {
    StringBuilder result = new StringBuilder(resourceName.length());
    for (int i = 0; i < resourceName.length(); i++) {
      char c = resourceName.charAt(i);
      // Control characters below space are replaced as well; for example a:b/c becomes a_b_c.
      result.append(FORBIDDEN_CHARACTERS.indexOf(c) >= 0 || c < ' ' ? '_' : c);
    }
    return result.toString();
  }

  public Class<String> getIdentifierClass() {
    return String.class;
  }

  public String getFileName(String resourceName) {
    return getFileNameImpl(resourceName);
  }

  public String parseFileName(String relativeFileName) {
    // There is no reverse mapping: a name whose characters were replaced comes back with the
    // underscores.
    return relativeFileName;
  }

  /**
   * Subclasses may override this to change the mapping, while getFileName stays the entry point.
   */
  protected String getFileNameImpl(String resourceName) {
    return generateFileName(resourceName);
  }
}

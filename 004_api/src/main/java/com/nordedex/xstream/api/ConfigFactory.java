package com.nordedex.xstream.api;

/**
 * Provides access to configuration operations.
 */
public class ConfigFactory {
  static {
      final String debug_prop = "xstream.api.debug";
      boolean debug = false;
      try {
        // Only the exact value "1" selects the debug library. A failure reading the property is
        // swallowed and leaves the release library.
        debug = System.getProperty(debug_prop, "0").equals("1");
      } catch(java.lang.Exception err) {
      }
      // This runs once when the class is loaded, so the native methods below are bound before
      // create_config can be called.
      System.loadLibrary(debug ? "java_clientd" : "java_client");
  }

  /**
   * Creates Config object from configuration using given paths.
   *
   * @param config_file_path a file name (standard XML format) where client conf is located.
   * @param config_schema_path a file name (standard XML format) where client conf schema is located.
   * @throws IllegalArgumentException if config cannot be created.
   */
  public static Config create_config(String config_file_path, String config_schema_path) throws IllegalArgumentException {
    final long config_handle_ = config_factory_create_config(config_file_path, config_schema_path);
    // The Config constructor throws IllegalArgumentException for a zero handle, which is how a
    // failed native creation reaches the caller.
    return new Config(config_handle_);
  }

  private static native long config_factory_create_config(String config_file_path, String config_schema_path);
}

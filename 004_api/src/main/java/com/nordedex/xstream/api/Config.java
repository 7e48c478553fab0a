package com.nordedex.xstream.api;

/**
 * Class providing access to static configuration information of
 * architecture entities (channels, groups) and server url contact points.
 */
public class Config {

  /**
   * Constructor.
   *
   * @param config_handle_ number of the configuration provided by native code.
   * @throws IllegalArgumentException
   *           if supplied handle is invalid.
   */
  Config(long config_handle_) throws IllegalArgumentException {
    // Zero is treated as "no configuration"; rejecting it here means every later native call
    // starts from a nonzero handle.
    if (0 == config_handle_) {
      throw new IllegalArgumentException("Undefined config");
    } else {
      this.config_handle_ = config_handle_;
    }
  }

  /**
   * Destructor.
   */
  protected void finalize() {
    // The guard skips a second native destroy when clear() has already zeroed the handle.
    if (0 != config_handle_) {
      clear();
    }
  }

  /**
   * Destroys configuration internal state.
   */
  public void clear() {
    destroy_i(config_handle_);
    // Zeroing marks the handle released, so finalize() will not destroy it again.
    config_handle_ = 0;
  }

  /**
   * Returns configuration string value for given property.
   *
   * @param prop_name name of property
   * @return corresponding property value or null if the property is missing.
   */
  public String get_string(String prop_name) {
    // Passing null as the default makes a missing property come back as null.
    return get_string_i(config_handle_, prop_name, null);
  }

  /**
   * Returns configuration string value for given property.
   *
   * @param prop_name name of property
   * @param default_value to be used if the property is missing.
   * @return corresponding property value or default_value if the property is missing.
   */
  public String get_string(String prop_name, String default_value) {
    return get_string_i(config_handle_, prop_name, default_value);
  }

  private native void destroy_i(long config_handle);
  private native String get_string_i(long config_handle,
      String prop_name, String default_value);
  private long config_handle_ = 0;
};

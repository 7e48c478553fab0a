package com.nordedex.xstream.api;

/**
 * Provides access to session operations.
 */
public class SessionFactory {
  static {
      final String debug_prop = "xstream.api.debug";
      boolean debug = false;
      try {
        // Only the exact value "1" selects the debug library. A failure reading the property is
        // swallowed and leaves the release library.
        debug = System.getProperty(debug_prop, "0").equals("1");
      } catch(java.lang.Exception err) {
      }
      // This is the same library ConfigFactory loads. System.loadLibrary ignores repeat calls with
      // the same name, so either class may load first.
      System.loadLibrary(debug ? "java_clientd" : "java_client");
  }

  /**
   * Creates Session object from configuration stored on given path.
   *
   * @param config_name configuration path.
   * @return Session object.
   * @throws Exception if session cannot be created.
   */
  public static Session create_session(String config_name) throws Exception {
    // A zero native handle surfaces as IllegalArgumentException from the SessionImpl constructor.
    return new SessionImpl(session_factory_create_session(config_name));
  }

  /**
   * Creates SessionBroadcast object from configuration stored on given path.
   *
   * @param config_name configuration path.
   * @return SessionBroadcast object.
   * @throws Exception if session cannot be created.
   */
  public static SessionBroadcast create_broadcast_session(String config_name)
      throws Exception {
    // A zero native handle surfaces as NullPointerException from the SessionBroadcast constructor.
    return new SessionBroadcast(
        session_factory_create_broadcast_session(config_name));
  }

  private static native long session_factory_create_session(String config_name);
  private static native long
    session_factory_create_broadcast_session(String config_name);
}

/*
 * Stand-in for VisiBroker's com.visigenic.vbroker.orb.ORB (commercial, not served by Maven Central).
 * It is the GlassFish ORB (select it with -Dorg.omg.CORBA.ORBClass=com.visigenic.vbroker.orb.ORB)
 * plus the Smart Agent's part: an object created with a name (a named skeleton) is bound under that
 * name in the CORBA naming service (the ORB's initial reference "NameService") while it is
 * connected, and bind resolves a name there. The names are registered when the ORB is given a
 * naming service (org.omg.CORBA.ORBInitialHost/ORBInitialPort/ORBInitRef) or runs one in
 * process; otherwise a named object is still served, it just cannot be found by name.
 * On Java 17 the ORB's management layer cannot type some generic JDK methods; the setting below
 * lets it skip them instead of failing the ORB's start.
 */
package com.visigenic.vbroker.orb;

import org.omg.CORBA.BindOptions;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

public class ORB extends com.sun.corba.ee.impl.orb.ORBImpl {

  static {
    if (System.getProperty("org.glassfish.gmbal.no.multipleUpperBoundsException") == null)
      System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
  }

  private boolean namingConfigured_;

  protected void set_parameters(String[] args, java.util.Properties properties) {
    namingConfigured_ = properties != null && (properties.getProperty("org.omg.CORBA.ORBInitialHost") != null
        || properties.getProperty("org.omg.CORBA.ORBInitialPort") != null
        || properties.getProperty("org.omg.CORBA.ORBInitRef") != null);
    super.set_parameters(args, properties);
  }

  public void connect(org.omg.CORBA.Object servant) {
    super.connect(servant);
    String name = objectName(servant);
    if (name != null && hasNaming()) {
      try {
        // Rebinding replaces whatever the name held, so bind finds the latest connected object of
        // that name, where the Smart Agent keeps every instance it was told of.
        naming().rebind(naming().to_name(name), servant);
      } catch (org.omg.CORBA.UserException e) {
        // no naming service: served by reference only
      } catch (org.omg.CORBA.SystemException e) {
        // no naming service: served by reference only
      }
    }
  }

  public void disconnect(org.omg.CORBA.Object servant) {
    String name = objectName(servant);
    if (name != null && hasNaming()) {
      try {
        naming().unbind(naming().to_name(name));
      } catch (org.omg.CORBA.UserException e) {
        // not bound
      } catch (org.omg.CORBA.SystemException e) {
        // no naming service
      }
    }
    super.disconnect(servant);
  }

  /** A naming service was given to the ORB, or one runs in this process. */
  private boolean hasNaming() {
    return namingConfigured_ || getLocalResolver().list().contains("NameService");
  }

  private static String objectName(org.omg.CORBA.Object servant) {
    return servant instanceof org.omg.CORBA.portable.Skeleton ? ((org.omg.CORBA.portable.Skeleton) servant)._object_name() : null;
  }

  private NamingContextExt naming() throws org.omg.CORBA.ORBPackage.InvalidName {
    return NamingContextExtHelper.narrow(resolve_initial_references("NameService"));
  }

  /**
   * Finds the object registered under name. The repository id is checked on the object found;
   * the server name and options only tuned the Smart Agent search and are not used.
   */
  public org.omg.CORBA.Object bind(String repositoryId, String name, String serverName, BindOptions options) {
    org.omg.CORBA.Object object;
    // A null name fails here, where VisiBroker's Smart Agent would pick any object of the
    // repository id.
    if (name == null)
      throw new OBJECT_NOT_EXIST("bind needs an object name");
    try {
      object = naming().resolve_str(name);
    } catch (org.omg.CORBA.UserException e) {
      throw new OBJECT_NOT_EXIST("cannot bind " + name + ": " + e);
    }
    if (!object._is_a(repositoryId))
      throw new OBJECT_NOT_EXIST(name + " is not a " + repositoryId);
    return object;
  }
}

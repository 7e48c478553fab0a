/*
 * Stand-in for VisiBroker's com.visigenic.vbroker.orb.ORB (commercial, not served by Maven Central).
 * It is the GlassFish ORB (select it with -Dorg.omg.CORBA.ORBClass=com.visigenic.vbroker.orb.ORB)
 * plus bind: where VisiBroker asked its Smart Agent for an object by name, this one resolves the
 * name in the CORBA naming service (the ORB's initial reference "NameService").
 */
package com.visigenic.vbroker.orb;

import org.omg.CORBA.BindOptions;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

public class ORB extends com.sun.corba.ee.impl.orb.ORBImpl {

  /**
   * Finds the object registered under name. The repository id is checked on the object found;
   * the server name and options only tuned the Smart Agent search and are not used.
   */
  public org.omg.CORBA.Object bind(String repositoryId, String name, String serverName, BindOptions options) {
    org.omg.CORBA.Object object;
    if (name == null)
      throw new OBJECT_NOT_EXIST("bind needs an object name");
    try {
      NamingContextExt naming = NamingContextExtHelper.narrow(resolve_initial_references("NameService"));
      object = naming.resolve_str(name);
    } catch (org.omg.CORBA.UserException e) {
      throw new OBJECT_NOT_EXIST("cannot bind " + name + ": " + e);
    }
    if (!object._is_a(repositoryId))
      throw new OBJECT_NOT_EXIST(name + " is not a " + repositoryId);
    return object;
  }
}

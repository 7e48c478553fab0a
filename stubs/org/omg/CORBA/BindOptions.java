/*
 * Stand-in for VisiBroker's org.omg.CORBA.BindOptions (not part of the OMG API jars served by Maven Central).
 * It carries the options of com.visigenic.vbroker.orb.ORB.bind; the stand-in ORB reads none of them.
 */
package org.omg.CORBA;

public final class BindOptions {

  public boolean defer_bind;
  public boolean enable_rebind;

  public BindOptions() {
  }

  public BindOptions(boolean deferBind, boolean enableRebind) {
    defer_bind = deferBind;
    enable_rebind = enableRebind;
  }
}

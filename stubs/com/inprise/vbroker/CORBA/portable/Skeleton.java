/*
 * Stand-in for VisiBroker's com.inprise.vbroker.CORBA.portable.Skeleton (commercial, not served by
 * Maven Central). The servant base of the generated _IxxxImplBase classes; the dispatch to the
 * GlassFish ORB is in org.omg.CORBA.portable.Skeleton.
 */
package com.inprise.vbroker.CORBA.portable;

public abstract class Skeleton extends org.omg.CORBA.portable.Skeleton implements com.inprise.vbroker.CORBA.Object {

  protected Skeleton() {
  }

  protected Skeleton(String objectName) {
    super(objectName);
  }
}

/*
 * Stand-in for VisiBroker's com.inprise.vbroker.CORBA.Object (commercial, not served by Maven Central).
 * The base of the generated interfaces: a CORBA object that also answers its object name.
 */
package com.inprise.vbroker.CORBA;

public interface Object extends org.omg.CORBA.Object {

  String _object_name();
}

/*
 * Stand-in for VisiBroker's org.omg.CORBA.portable.MethodPointer (not served by Maven Central).
 * One entry of a skeleton's operation table: the operation name, the index of the interface
 * whose _execute handles it, and the method index within that interface.
 */
package org.omg.CORBA.portable;

public class MethodPointer {

  public String name;
  public int interface_id;
  public int method_id;

  public MethodPointer(String name, int interface_id, int method_id) {
    this.name = name;
    this.interface_id = interface_id;
    this.method_id = method_id;
  }
}

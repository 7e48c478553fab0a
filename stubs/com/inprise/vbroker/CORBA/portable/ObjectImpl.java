/*
 * Stand-in for VisiBroker's com.inprise.vbroker.CORBA.portable.ObjectImpl (commercial, not served by
 * Maven Central). The base of the generated _st_ client stubs. Its _invoke(output, exceptionId)
 * hands the request to the GlassFish ORB: a user exception reply sets exceptionId and returns the
 * stream holding the exception; a remarshal request comes back as TRANSIENT, which the stubs retry.
 */
package com.inprise.vbroker.CORBA.portable;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public abstract class ObjectImpl extends org.omg.CORBA.portable.ObjectImpl implements com.inprise.vbroker.CORBA.Object {

  public InputStream _invoke(OutputStream output, StringHolder exceptionId) {
    try {
      return _invoke(output);
    } catch (ApplicationException e) {
      if (exceptionId == null)
        throw new MARSHAL("Unexpected User Exception: " + e.getId());
      exceptionId.value = e.getId();
      return e.getInputStream();
    } catch (RemarshalException e) {
      throw new TRANSIENT(e.toString());
    }
  }

  /** Asks the object for the name its servant was created with. */
  public String _object_name() {
    while (true) {
      OutputStream output = _request("_object_name", true);
      try {
        return _invoke(output, null).read_string();
      } catch (TRANSIENT e) {
        // transient failure: retry the request
      }
    }
  }
}

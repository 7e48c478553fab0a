/*
 * Stand-in for VisiBroker's org.omg.CORBA.portable.Skeleton (not served by Maven Central).
 * A BOA-style servant base: the generated _IxxxImplBase classes give an operation table
 * (_methods) and an _execute that unmarshals, calls and marshals the reply. This class hands
 * them on to the GlassFish ORB: ORB.connect(servant) exports it, and requests arrive through
 * InvokeHandler._invoke. Since _execute writes the reply before telling whether it was a user
 * exception, the reply is recorded first and then replayed into a normal or an exception reply.
 */
package org.omg.CORBA.portable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

public abstract class Skeleton extends ObjectImpl implements InvokeHandler {

  private String objectName_;
  private Map<String, MethodPointer> methods_;

  protected Skeleton() {
  }

  protected Skeleton(String objectName) {
    objectName_ = objectName;
  }

  /** The name the object was created with (null for an anonymous object). */
  public String _object_name() {
    return objectName_;
  }

  public abstract MethodPointer[] _methods();

  /** Returns true when a user exception was written to the output. */
  public abstract boolean _execute(MethodPointer method, InputStream input, OutputStream output);

  /** A servant not connected yet still reaches the ORB singleton (to create Anys). */
  public ORB _orb() {
    try {
      return super._orb();
    } catch (BAD_OPERATION e) {
      return ORB.init();
    }
  }

  /** A servant not connected to an ORB does not exist for remote callers. */
  public boolean _non_existent() {
    try {
      _get_delegate();
    } catch (BAD_OPERATION e) {
      return true;
    }
    return super._non_existent();
  }

  public OutputStream _invoke(String method, InputStream input, ResponseHandler handler) throws SystemException {
    if ("_object_name".equals(method)) {
      OutputStream output = handler.createReply();
      output.write_string(objectName_);
      return output;
    }
    MethodPointer pointer;
    synchronized (this) {
      if (methods_ == null) {
        methods_ = new HashMap<String, MethodPointer>();
        for (MethodPointer p : _methods())
          methods_.put(p.name, p);
      }
      pointer = methods_.get(method);
    }
    if (pointer == null)
      throw new BAD_OPERATION(method);
    RecordingOutputStream recorded = new RecordingOutputStream(_orb());
    boolean userException = _execute(pointer, input, recorded);
    OutputStream output = userException ? handler.createExceptionReply() : handler.createReply();
    recorded.replay(output);
    return output;
  }

  /** Keeps each write as a call to repeat on the real reply stream. */
  private static final class RecordingOutputStream extends OutputStream {

    private final ORB orb_;
    private final List<Consumer<OutputStream>> writes_ = new ArrayList<Consumer<OutputStream>>();

    RecordingOutputStream(ORB orb) {
      orb_ = orb;
    }

    void replay(OutputStream output) {
      for (Consumer<OutputStream> write : writes_)
        write.accept(output);
    }

    public ORB orb() { return orb_; }
    public InputStream create_input_stream() {
      OutputStream copy = orb_.create_output_stream();
      replay(copy);
      return copy.create_input_stream();
    }
    public void write_boolean(boolean v) { writes_.add(o -> o.write_boolean(v)); }
    public void write_char(char v) { writes_.add(o -> o.write_char(v)); }
    public void write_wchar(char v) { writes_.add(o -> o.write_wchar(v)); }
    public void write_octet(byte v) { writes_.add(o -> o.write_octet(v)); }
    public void write_short(short v) { writes_.add(o -> o.write_short(v)); }
    public void write_ushort(short v) { writes_.add(o -> o.write_ushort(v)); }
    public void write_long(int v) { writes_.add(o -> o.write_long(v)); }
    public void write_ulong(int v) { writes_.add(o -> o.write_ulong(v)); }
    public void write_longlong(long v) { writes_.add(o -> o.write_longlong(v)); }
    public void write_ulonglong(long v) { writes_.add(o -> o.write_ulonglong(v)); }
    public void write_float(float v) { writes_.add(o -> o.write_float(v)); }
    public void write_double(double v) { writes_.add(o -> o.write_double(v)); }
    public void write_string(String v) { writes_.add(o -> o.write_string(v)); }
    public void write_wstring(String v) { writes_.add(o -> o.write_wstring(v)); }
    public void write_boolean_array(boolean[] v, int off, int len) { writes_.add(o -> o.write_boolean_array(v, off, len)); }
    public void write_char_array(char[] v, int off, int len) { writes_.add(o -> o.write_char_array(v, off, len)); }
    public void write_wchar_array(char[] v, int off, int len) { writes_.add(o -> o.write_wchar_array(v, off, len)); }
    public void write_octet_array(byte[] v, int off, int len) { writes_.add(o -> o.write_octet_array(v, off, len)); }
    public void write_short_array(short[] v, int off, int len) { writes_.add(o -> o.write_short_array(v, off, len)); }
    public void write_ushort_array(short[] v, int off, int len) { writes_.add(o -> o.write_ushort_array(v, off, len)); }
    public void write_long_array(int[] v, int off, int len) { writes_.add(o -> o.write_long_array(v, off, len)); }
    public void write_ulong_array(int[] v, int off, int len) { writes_.add(o -> o.write_ulong_array(v, off, len)); }
    public void write_longlong_array(long[] v, int off, int len) { writes_.add(o -> o.write_longlong_array(v, off, len)); }
    public void write_ulonglong_array(long[] v, int off, int len) { writes_.add(o -> o.write_ulonglong_array(v, off, len)); }
    public void write_float_array(float[] v, int off, int len) { writes_.add(o -> o.write_float_array(v, off, len)); }
    public void write_double_array(double[] v, int off, int len) { writes_.add(o -> o.write_double_array(v, off, len)); }
    public void write_Object(org.omg.CORBA.Object v) { writes_.add(o -> o.write_Object(v)); }
    public void write_TypeCode(org.omg.CORBA.TypeCode v) { writes_.add(o -> o.write_TypeCode(v)); }
    public void write_any(org.omg.CORBA.Any v) { writes_.add(o -> o.write_any(v)); }
    public void write_fixed(java.math.BigDecimal v) { writes_.add(o -> o.write_fixed(v)); }
  }
}

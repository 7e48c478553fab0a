/*
 * Carries one reflective call across JMS: a target reference, a method name, parameter types and
 * serializable arguments. Senders build it with the package-private constructor and write it with
 * writeExternal. Receivers rebuild it through the empty constructor and readExternal, then call
 * invoke on the local object. Both directions must keep the same field order: reference, name,
 * types array, arguments array.
 */
package com.zalrizo.jms.methodinvoke;

import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

public final class JMSMethodInvocation implements IExternalizable {
  private JMSObjectReference targetReference_;
  private Serializable[] methodParams_;
  private Class[] methodParamTypes_;
  private String methodName_;
  public JMSMethodInvocation() {}
  JMSMethodInvocation(JMSObjectReference targetReference, String methodName, Class[] paramTypes, Serializable[] params) {
    targetReference_ = targetReference;
    methodParamTypes_ = paramTypes;
    methodParams_ = params;
    methodName_ = methodName;
  }
  final JMSObjectReference getTargetReference() {return targetReference_;}
  final String getMethodName() {return methodName_;}
  final Class[] getParamTypes() {return methodParamTypes_;}
  final Serializable[] getParams() {return methodParams_;}
  final Object invoke(Object target) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    // getDeclaredMethod searches only the runtime class itself, so a method inherited from a
    // superclass is not found and NoSuchMethodException results; the stored types must match the
    // declared parameter types exactly.
    return target.getClass().getDeclaredMethod(methodName_, methodParamTypes_).invoke(target, (Object[])methodParams_);
  }
  public final void writeExternal(ObjectOutput out) throws IOException {
    targetReference_.writeExternal(out);
    UtilityFunctions.writeString(out, methodName_);
    out.writeObject(methodParamTypes_);
    out.writeObject(methodParams_);
  }
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Delegates with a fresh buffer; callers that read many objects pass their own buffer to the
    // two-argument form instead.
    this.readExternal(in, new StringBuilder());
  }
  public final void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
    targetReference_ = new JMSObjectReference();
    targetReference_.readExternal(in, reusableBuffer);
    methodName_ = UtilityFunctions.readString(in, reusableBuffer);
    methodParamTypes_ = (Class[])in.readObject();
    methodParams_ = (Serializable[])in.readObject();
  }
}

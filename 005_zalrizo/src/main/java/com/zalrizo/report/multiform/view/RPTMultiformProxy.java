/*
 * Invocation handler for dynamic proxies that make one object act as whichever delegate is active
 * in a keyed map. Each call goes first to a matching overrider method, then to the
 * IRPTMultiformProxy methods implemented here, and otherwise to the delegate under the active key.
 * Methods are matched by name and parameter types, not by their declaring interface. newInstance
 * builds the proxy from the given interfaces plus IRPTMultiformProxy. The delegate map passed in
 * is stored without a copy, so putDelegate writes into the caller's map.
 */
package com.zalrizo.report.multiform.view;

import com.zalrizo.util.UtilityFunctions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

public class RPTMultiformProxy
  implements IRPTMultiformProxy, InvocationHandler
{
  private Map<String, Object> delegates;
  private String activeKey;
  private Object overrider;
  private Map<String, Method> overriderMethods;
  private Set<String> proxyMethodKeys;
  private String multiformViewResourceName;
  /**
   * Set while an overrider method runs, so a call from that method back to the same proxy method
   * skips the overrider and reaches this handler or the delegate, instead of recursing.
   */
  private Method activeOverriderMethod;

  public RPTMultiformProxy(Map<String, ? extends Object> delegates, Object overrider)
  {
    this.delegates = ((Map) delegates);
    this.overrider = overrider;

    if (this.overrider != null) {
      this.overriderMethods = new HashMap();

      for (Method method : this.overrider.getClass().getMethods()) {
        // Methods inherited unchanged from Object are left out, so calls such as hashCode reach
        // the delegate unless the overrider declares its own.
        if (method.getDeclaringClass() != Object.class) {
          this.overriderMethods.put(methodSignature(method), method);
        }
      }
    }

    this.proxyMethodKeys = new HashSet();

    // These signatures route to this handler's own methods rather than to a delegate.
    for (Method method : IRPTMultiformProxy.class.getDeclaredMethods())
      this.proxyMethodKeys.add(methodSignature(method));
  }

  public void setActiveKey(String key)
  {
    // Only keys already in the delegate map are accepted, so the active key always names an
    // existing delegate.
    if (!this.delegates.containsKey(key)) throw new IllegalStateException("Unknown key: " + key);
    this.activeKey = key;
  }

  public String getActiveKey() {
    return this.activeKey;
  }

  public static <T> T newInstance(Map<String, T> delegates, Class<?>[] viewInterfaces, Object overrider) {
    Class[] distinctInterfaces = (Class[])UtilityFunctions.distinctArray(UtilityFunctions.uniteArrays(viewInterfaces, new Class[] { IRPTMultiformProxy.class }));
    // The proxy class is defined in the class loader of the first interface in the combined array.
    return (T) Proxy.newProxyInstance(distinctInterfaces[0].getClassLoader(), distinctInterfaces, new RPTMultiformProxy(delegates, overrider));
  }

  public Object getDelegate(String key)
  {
    return this.delegates.get(key);
  }

  public void putDelegate(String key, Object delegate) {
    this.delegates.put(key, delegate);
  }

  public Map<String, ? extends Object> getKeyToDelegateObjectMap() {
    return this.delegates;
  }

  public void setMultiformViewResourceName(String multiformViewResourceName) {
    this.multiformViewResourceName = multiformViewResourceName;
  }

  @CheckForNull
  public String getMultiformViewResourceName() {
    return this.multiformViewResourceName;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Object target = null;
    String targetType = "<error:targetType>";
    try {
      String signature = methodSignature(method);

      Method overriderMethod = null;

      if (this.overriderMethods != null)
        overriderMethod = this.overriderMethods.get(signature);

      Object result;
      // An overrider method is skipped only while that same method is already running.
      if ((overriderMethod != null) && ((this.activeOverriderMethod == null) || (!overriderMethod.equals(this.activeOverriderMethod))))
      {
        this.activeOverriderMethod = overriderMethod;
        target = this.overrider;
        targetType = "(overrider)";
        try {
          result = overriderMethod.invoke(this.overrider, args);
        } finally {
          this.activeOverriderMethod = null;
        }
      } else if (this.proxyMethodKeys.contains(signature)) {
        targetType = "(proxy)";
        target = this;
        result = method.invoke(this, args);
      } else {
        Object delegate = this.delegates.get(this.activeKey);

        // With no active key, or no delegate under it, this exception is wrapped by the catch
        // below. At that point target is still null, so the message reads "<unknown>
        // <error:targetType>".
        if (delegate == null) {
          throw new IllegalStateException("Delegate not defined");
        }

        targetType = "(delegate)";
        target = delegate;
        result = method.invoke(delegate, args);
      }

      return result;
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    } catch (Exception e) {
      throw new RuntimeException("Could not invoke " + method.getName() + " on object of class " + (target != null ? target.getClass().getName() : "<unknown>") + " " + targetType, e);
    }
  }

  /**
   * Builds the routing key from the name and the parameter type names, ignoring the return type.
   * For example, setActiveKey gives "setActiveKey (java.lang.String )", and getActiveKey gives
   * "getActiveKey ()".
   */
  private String methodSignature(Method method)
  {
    StringBuilder builder = new StringBuilder(method.getName());
    builder.append(" (");

    for (Class parameterType : method.getParameterTypes()) {
      builder.append(parameterType.getName()).append(" ");
    }

    builder.append(")");
    return builder.toString();
  }
}

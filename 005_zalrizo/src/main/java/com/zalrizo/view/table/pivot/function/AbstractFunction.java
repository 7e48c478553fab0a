package com.zalrizo.view.table.pivot.function;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;

/**
 * This is an abstract implementation of <b>IFunction</b>.
 *
 * @see IFunction
 *
 */
public abstract class AbstractFunction implements IFunction, Cloneable
{
  /**
   * The name is this function's identity: equals compares it, and FunctionRegistry uses it as the
   * key.
   */
  private String name;
  private String defaultAliasPrefix;

  protected AbstractFunction(String name)
  {
    this.name = name;
  }

  protected AbstractFunction(String name, String defaultAliasPrefix)
  {
    this.name = name;
    this.defaultAliasPrefix = defaultAliasPrefix;
  }

  /**
   * Returns name of this function.
   *
   * @return name.
   * @see IFunction#getName
   */
  public String getName()
  {
    return name;
  }

  /**
   * Null when the one-argument constructor was used, as LastOfFunction and the registry's NOP
   * function do.
   */
  public String getDefaultAliasPrefix()
  {
    return defaultAliasPrefix;
  }

  /**
   * Returns name of this function.
   *
   * @return name.
   * @see Object#toString
   */
  public String toString()
  {
    return getName();
  }

  /**
   * Compares this function with another object by name.
   *
   * @param <code>other</code> another object to be compared with this one.
   * @return <b>true</b> if <code>other</code> is instance of <b>IFunction</b> with
   * same name.
   * @see Object#equals
   */
  public boolean equals(Object other)
  {
    // Only names are compared, so instances of different classes that share a name are equal.
    return (other instanceof IFunction) && getName().equals(((IFunction)other).getName());
  }

  /**
   * Returns empty array (no types supported).
   *
   * @return empty array.
   * @see IFunction#getSupportedTypes
   */
  public int[] getSupportedTypes()
  {
    // An empty array makes FunctionRegistry list this function for every value type.
    return EmptyArrays.INT_ARRAY;
  }

  /**
   * Returns <b>null</b>.
   *
   * @param current Ignored.
   * @param previous Ignored.
   * @param next Ignored.
   * @param <code>transition</code> Ignored.
   * @return <b>null</b>.
   * @see IFunction#calculateValue
   */
  public Object calculateValue(Object current, Object previous, Object next, int transition, IFunctionDataProvider dataProvider)
  {
    return null;
  }

  /**
   * Clones function object. Subclasses must implement <b>IFunctionWithState</b> if
   * they add some additional state since only fields of <b>AbstractFunction</b>
   * are cloned.
   *
   * @return clone of this function object.
   * @see IFunctionWithState
   */
  public Object clone()
  {
    Object result;
    try
    {
      // This is a shallow copy. The registry hands out clones of one stored instance, so
      // subclasses that hold accumulators must reset them in their own clone.
      result = super.clone();
    }
    catch(CloneNotSupportedException exc)
    {
      // Should never happen.
      GlobalSystem.getLogFacility().error().write(exc);
      result = null;
    }
    return result;
  }
}

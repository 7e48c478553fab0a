/*
 * Holds one process-wide table of functions keyed by name and hands them out to callers. The table
 * is created either lazily in getInstance with the default set, or once through initialize with a
 * given array and type converter; after that, initialize throws. getFunction clones functions that
 * keep state so each caller gets fresh state. The type queries filter names by each function's
 * supported codes, and classes are mapped to codes through the type converter.
 */
package com.zalrizo.view.table.pivot.function;

import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class FunctionRegistry
{
  private static FunctionRegistry instance;
  /**
   * Created on the first lookup of an unknown name and shared by every later such lookup.
   */
  private static NOPFunction nopFunction;

  private HashMap functions = new HashMap(11);
  private ITypeConverter typeConverter;

  /**
   * Returns true if function registry has been initialized.
   *
   * @return true if function registry has been initialized, false otherwise.
   */
  public static boolean isInitialized()
  {
    return instance != null;
  }

  /**
   * Performs initialization of function registry with default implementations of predefined
   * functions.
   */
  public static void initialize()
  {
    initialize(null, null);
  }

  /**
   * Performs initialization of function registry with predefined set of functions and type
   * converter.
   *
   * @param functions one-dimensional array of function instances. This array can be <b>null</b>.
   * @param typeConverter instance of type converter. This parameter can be <b>null</b>.
   */
  public static void initialize(IFunction[] functions, ITypeConverter typeConverter)
  {
    // An instance created lazily by getInstance also counts here, so initialize has to run before
    // the first getInstance call.
    if(!isInitialized())
    {
      // Prepare new instance of functions registry.
      FunctionRegistry.instance = new FunctionRegistry(typeConverter);
      // Initialize registry.
      if(functions != null)
      {
        // A non-null array replaces the default set entirely; an empty one leaves the registry
        // with no functions.
        for(int i = 0; i < functions.length; i++)
          FunctionRegistry.instance.registerFunction(functions[i]);
      }
      else
        FunctionRegistry.instance.initializeDefault();
    }
    else
      throw new IllegalStateException("Functions registry already initialized.");
  }

  public static FunctionRegistry getInstance()
  {
    if(instance == null)
    {
      instance = new FunctionRegistry();
      instance.initializeDefault();
    }
    return instance;
  }

  public void registerFunction(IFunction function)
  {
    // Names must be unique: a second function with a taken name throws rather than replacing the
    // first, so unregister the first one before re-registering.
    if(!functions.containsKey(function.getName()))
      functions.put(function.getName(), function);
    else
      throw new IllegalArgumentException("Algorithm with name \"" + function.getName() + "\" is already registered.");
  }

  public void unregisterFunction(String functionName)
  {
    functions.remove(functionName);
  }

  public void unregisterFunction(IFunction function)
  {
    unregisterFunction(function.getName());
  }

  public int getRegisteredFunctionCount()
  {
    return functions.size();
  }

  public String[] getRegisteredFunctions()
  {
    String[] result;

    // Sorted so the order does not depend on HashMap iteration.
    result = (String[])functions.keySet().toArray(new String[functions.size()]);

    Arrays.sort(result);

    return result;
  }

  public String[] getRegisteredFunctions(int valueType)
  {
    String[] result;
    IFunction function;
    ArrayList list;
    int[] supportedTypes;

    list = new ArrayList();

    for(Iterator it = functions.values().iterator(); it.hasNext();)
    {
      function = (IFunction)it.next();
      // Example: a function returning an empty array, as AbstractFunction does by default, is
      // listed for any valueType, while one returning {1, 2} is listed for 2 but not for 3.
      supportedTypes = function.getSupportedTypes();

      // Functions without supported types are reported for every type.
      if(supportedTypes != null && supportedTypes.length != 0 &&
         UtilityFunctions.indexOfInArray(valueType, supportedTypes) < 0)
        continue;
      list.add(function.getName());
    }

    result = (String[])list.toArray(new String[list.size()]);

    Arrays.sort(result);

    return result;
  }

  public String[] getRegisteredFunctions(Class valueClass)
  {
    // With DefaultTypeConverter, a String class becomes code 3 before filtering.
    return getRegisteredFunctions(typeConverter.convertType(valueClass));
  }

  public IFunction getFunction(String name)
  {
    IFunction result;

    // Stateful functions come back as clones so callers never share counters, and stateless ones
    // are the shared registered instance. An unknown name never yields null but the shared NOP
    // function, whose calculateValue returns null.
    result = (IFunction)functions.get(name);
    if(result instanceof IFunctionWithState)
      result = (IFunction)((IFunctionWithState)result).clone();
    else
      if(result == null)
      {
        if(nopFunction == null)
          nopFunction = new NOPFunction();

        result = nopFunction;
      }

    return result;
  }

  protected static ITypeConverter createDefaultTypeConverter()
  {
    return new DefaultTypeConverter();
  }

  protected void initializeDefault()
  {
    registerFunction(new com.zalrizo.view.table.pivot.function.LastOfFunction());
    registerFunction(new com.zalrizo.view.table.pivot.function.CountOfFunction());
    registerFunction(new com.zalrizo.view.table.pivot.function.CountNotEmptyOfFunction());
    registerFunction(new com.zalrizo.view.table.pivot.function.CountUniqueOfFunction());
    registerFunction(new com.zalrizo.view.table.pivot.function.CountNotEmptyUniqueOfFunction());
    registerFunction(new com.zalrizo.view.table.pivot.function.MinOfFunction());
    registerFunction(new com.zalrizo.view.table.pivot.function.MaxOfFunction());
    registerFunction(new com.zalrizo.view.table.pivot.function.SumOfFunction());
    registerFunction(new com.zalrizo.view.table.pivot.function.AoNSumOfFunction());
    registerFunction(new com.zalrizo.view.table.pivot.function.AverageOfFunction());
    registerFunction(new com.zalrizo.view.table.pivot.function.AoNAverageOfFunction());
    // The five PctOfTotalFunction instances register only if each reports a distinct getName(); a
    // clash throws from registerFunction.
    registerFunction(new com.zalrizo.view.table.pivot.function.PctOfTotalFunction(0));
    registerFunction(new com.zalrizo.view.table.pivot.function.PctOfTotalFunction(1));
    registerFunction(new com.zalrizo.view.table.pivot.function.PctOfTotalFunction(2));
    registerFunction(new com.zalrizo.view.table.pivot.function.PctOfTotalFunction(3));
    registerFunction(new com.zalrizo.view.table.pivot.function.PctOfTotalFunction(4));
  }

  private FunctionRegistry()
  {
    this(null);
  }

  private FunctionRegistry(ITypeConverter typeConverter)
  {
    // A null converter falls back to createDefaultTypeConverter.
    if(typeConverter != null)
      this.typeConverter = typeConverter;
    else
      this.typeConverter = createDefaultTypeConverter();
  }

  /**
   * Inherits AbstractFunction's defaults, so it supports no types and calculates null; it is never
   * registered, so name listings never include it.
   */
  private static class NOPFunction extends AbstractFunction
  {
    protected NOPFunction()
    {
      super("NOP");
    }

    public String getName()
    {
      return "NOP";
    }
  }
}

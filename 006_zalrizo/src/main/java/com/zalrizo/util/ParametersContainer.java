/*
 * Maps parameter names to Value objects in a HashMap. A container can be built from parallel
 * arrays, copied from another IParametersContainer, or merged from two of them. Equality compares
 * names and values against any IParametersContainer implementation.
 */
package com.zalrizo.util;

import com.zalrizo.util.value.Value;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ParametersContainer implements IParametersContainer, Serializable
{
  private Map parameters_ = new HashMap(); // String -> Value
  
  public ParametersContainer( String[] names, Value[] values )
  {
    // Arrays of different lengths throw IllegalArgumentException; a duplicate name keeps the value
    // that appears last.
    if( names.length != values.length )
      throw new IllegalArgumentException();
    
    for( int i = 0; i < names.length; i++ )
      parameters_.put( names[i], values[i] );
  }
  
  /**
   * Copies the name-to-value references from the given container; the Value objects themselves are
   * shared.
   */
  public ParametersContainer( IParametersContainer params)
  {
    String[] names = params.getAllParameterNames();
    for( int i = 0; i < names.length; i++ )
      parameters_.put( names[i], params.getParameterValue( names[i] ) );
  }

  /**
   * Used only by mergeParameters, which fills the map directly.
   */
  private ParametersContainer()
  {
  }

  /**
   * @return a container with the parameters of both containers, the values of the second one
   * winning; either may be null
   */
  public static IParametersContainer mergeParameters( IParametersContainer params, IParametersContainer overridingParams )
  {
    ParametersContainer result = new ParametersContainer();
    IParametersContainer[] sources = { params, overridingParams };
    // The overriding source is copied second, so its values replace earlier ones; for example
    // {a=1,b=2} merged with {b=3} gives {a=1,b=3}.
    for( int i = 0; i < sources.length; i++ )
    {
      if( sources[i] != null )
      {
        String[] names = sources[i].getAllParameterNames();
        for( int j = 0; j < names.length; j++ )
          result.parameters_.put( names[j], sources[i].getParameterValue( names[j] ) );
      }
    }
    return result;
  }

  public String[] getAllParameterNames()
  {
    // Name order follows the HashMap's iteration order.
    return (String[]) parameters_.keySet().toArray( new String[parameters_.size()] );
  }
  
  public Value getParameterValue( String name )
  {
    return (Value) parameters_.get( name );
  }
  
  public int hashCode()
  {
    return parameters_.hashCode();
  }
  
  public boolean equals( final Object obj )
  {
    if( this == obj )
      return true;
    if( !(obj instanceof IParametersContainer) )
      return false;
    
    IParametersContainer params = (IParametersContainer) obj;
    String[] names1 = getAllParameterNames();
    String[] names2 = params.getAllParameterNames();
    // Names are compared position by position in the order each container returns them, and then
    // values are compared name by name.
    if( !Arrays.equals( names1, names2) )
      return false;
    for( int i = 0; i < names1.length; i++ )
      if( !getParameterValue( names1[i] ).equals( params.getParameterValue( names1[i] ) ) )
        return false;
    
    return true;
  }
  
  public String toString()
  {
    return parameters_.toString();
  }
}

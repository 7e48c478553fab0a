/*
 * Holds one property object per axis type and keeps axes in the order they were first stored. A
 * lookup for an axis with nothing stored creates and stores default properties. The copy
 * constructor builds a separate AxisProperties for each axis of the source.
 */
package com.zalrizo.view.chart;

import com.zalrizo.view.chart.axis.AxisType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AxesProperties implements IAxesProperties
{
  /** Map<AxisType, IAxisProperties> */
  private final Map<AxisType, IAxisProperties> axisProperties = new LinkedHashMap<AxisType, IAxisProperties>(); 

  public AxesProperties()
  {
    super();
  }  
  
  public AxesProperties(IAxesProperties axesProperties)
  {
    this();
    AxisType[] axes = axesProperties.getAxes();
    for(AxisType x : axes)
    {
      // Each axis goes through the AxisProperties copy constructor, so this map holds its own
      // AxisProperties objects rather than the source's.
      this.setAxisProperties(x, new AxisProperties(axesProperties.getAxisProperties(x)));
    }
  }
  
  public AxisType[] getAxes()
  {
    Set<AxisType> types = axisProperties.keySet();
    return types.toArray(new AxisType[types.size()]);
  }

  public IAxisProperties getAxisProperties(AxisType axis)
  {
    IAxisProperties axesProperty = axisProperties.get(axis);
    // A missing axis gets default properties, and they are stored, so from this call on the axis
    // also appears in getAxes.
    if(axesProperty == null)
    {
      axesProperty = new AxisProperties();
      setAxisProperties(axis, axesProperty);
    }
    return axesProperty;
  }
  
  public void setAxisProperties(AxisType axis, IAxisProperties axesProperty)
  {
    axisProperties.put(axis, axesProperty);
  }
  
  // TODO it is simple not correct solution
  // and can cause failures to check if it used in Map
  public boolean equals(Object obj)
  {
    if(obj == this)
    {
      return true;
    }
    else if(!(obj instanceof AxesProperties))
    {
      return false;
    }
    
    AxesProperties other = (AxesProperties)obj;
    
    // Map equality compares entries without regard to order, and each pair of values is compared
    // with AxisProperties.equals.
    return this.axisProperties.equals(other.axisProperties);
  }
  
}

/*
 * Stores the display settings of one chart axis: visibility, colors, label text settings, the
 * scale, and nested label and grid settings. The copy constructor and the label and grid setters
 * store new objects built from their arguments. The scale setter stores the caller's object, and
 * all getters return stored references. Validation goes only to the scale properties. Equality
 * compares the scale, the axis and label colors, the label format and font, the nested label and
 * grid settings, and the visibility and intersectMin flags.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Font;

/**
 * This class stores axis properties.
 */
public class AxisProperties implements IAxisProperties
{

  private boolean             visible;  
  /**
   * checkStructure calls into this object, so it must not be null when validation runs.
   */
  private IAxisScaleProperties scaleProperties;
  private Color               color;
  private Color               tickColor;
  private boolean             labelVisible;
  private String              labelFormat;
  private Font                labelFont;
  private Color               labelColor;
  private boolean             intersectMin;
  /**
   * Kept apart from labelVisible, labelFormat, labelFont and labelColor above; nothing in this
   * class copies values between the two sets.
   */
  private IAxisLabelProperties labelProperties;
  private IAxisGridProperties  gridProperties;
  
  /**
   * Creates new axis properties.
   */
  public AxisProperties()
  {
    // Defaults are a visible axis, a continuous scale, black axis and label colors, a null tick
    // color, hidden labels, an empty format, a 10-point plain Dialog font adjusted by ViewSystem,
    // intersectMin off, and default label and grid settings.
    this(true, new ContinuousAxisScaleProperties(), Color.black, null, 
         false, "", 
         ViewSystem.adjustFont(new Font("Dialog", Font.PLAIN, 10)), Color.black, false, 
         new AxisLabelProperties(), new AxisGridProperties()); 
  }
  
  /**
   * Creates new axis properties whoes values is equal to the
   * specified axis properties.
   * @param axis specified axis properties
   */
  public AxisProperties(IAxisProperties axis)
  {
    // The scale is cloned, and the label and grid settings are rebuilt through their copy
    // constructors, so the new axis shares none of these with the source. Colors, font and format
    // are passed on as the same references. A source with a null scale throws NullPointerException
    // here.
    this(axis.isVisible(), (IAxisScaleProperties)axis.getScaleProperties().clone(), 
        axis.getColor(), axis.getTickColor(), 
        axis.isLabelVisible(), axis.getLabelFormat(),
        axis.getLabelFont(), axis.getLabelColor(), 
        axis.isIntersectMin(),     
        new AxisLabelProperties(axis.getLabelPoperties()), 
        new AxisGridProperties(axis.getGridPoperties()));
  }
  
  /**
   * Creates new axis properties.
   */
  public AxisProperties(boolean visible, IAxisScaleProperties scaleProperties, 
                        Color color, Color tickColor, boolean labelVisible,
                        String labelFormat, Font labelFont, Color labelColor, 
                        boolean intersectMin,
                        IAxisLabelProperties labelProperties, IAxisGridProperties gridProperties)
  {
    this.visible       = visible;
    this.scaleProperties = scaleProperties;
    this.color         = color;
    this.tickColor     = tickColor;
    this.labelVisible  = labelVisible;
    this.labelFormat   = labelFormat;    
    this.labelColor    = labelColor;
    this.labelFont     = labelFont;
    this.intersectMin  = intersectMin;
    this.labelProperties = labelProperties;
    this.gridProperties = gridProperties;
  }
    
  public boolean isVisible()
  {
    return this.visible;
  }  
  
  
  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }
  
  public boolean isLabelVisible()
  {
    return this.labelVisible;
  }
  
  public void setLabelVisible(boolean labelVisible)
  {
    this.labelVisible = labelVisible;
  }
  
  public void setLabelFormat(String format)
  {
    this.labelFormat = format;
  }
  
  public String getLabelFormat()
  {
    return this.labelFormat;
  }
  
  public Font getLabelFont()
  {
    return this.labelFont;
  }
  
  public void setLabelFont(Font font)
  {
    this.labelFont = font;
  }
  
  public Color getLabelColor()
  {
    return this.labelColor;
  }
  
  public void setLabelColor(Color labelColor)
  {
    this.labelColor = labelColor;
  }
  
  public boolean isIntersectMin()
  {
    return this.intersectMin;
  }
  
  public void setIntersectMin(boolean intersectMin)
  {
    this.intersectMin = intersectMin;
  }
  
  public Color getColor()
  {
    return this.color;
  }
  
  public void setColor(Color color)
  {
    this.color = color;
  }
  
  public Color getTickColor()
  {
    return this.tickColor;
  }
  
  public void setTickColor(Color color)
  {
    this.tickColor = color;
  }
  
  
  public IAxisScaleProperties getScaleProperties()
  {
    return this.scaleProperties;
  }  
  
  public void setScaleProperties
    (IAxisScaleProperties props)
  {
    // Stores the given object itself, unlike setLabelProperties and setGridProperties, so later
    // changes the caller makes to it show up in this axis.
    this.scaleProperties = props;
  }

  
  /**
   *  Returns visualization options for labels.
   */
  public IAxisLabelProperties getLabelPoperties()
  {
    // Returns the stored object, so changes made to it change this axis directly.
    return this.labelProperties;
  }
  
  /**
   * Sets visualization options for labels.
   * @param props properties to set
   */
  public void setLabelProperties(IAxisLabelProperties props)
  {
    // Stores a copy, so the caller's object can change later without affecting this axis.
    this.labelProperties = new AxisLabelProperties(props);
  }

  /**
   * @return Returns the axis grid properties
   */
  public IAxisGridProperties getGridPoperties()
  {
    return this.gridProperties;
  }
  
  /**
   * Sets axis grid properties
   * @param props properties to set
   */
  public void setGridProperties(IAxisGridProperties props)
  {
    // Builds a new AxisGridProperties from the argument, so the grid settings stored here stay
    // independent of the caller's object.
    this.gridProperties = new AxisGridProperties(props);    
  }
  
  /**
   * Checks this axis properties 
   * to validate they are correct
   * @throws ChartPropertiesStructureException
   */
  public void checkStructure() throws ChartPropertiesStructureException
  {
    // Only the scale is validated, and any ChartPropertiesStructureException it raises passes
    // through unchanged.
    this.scaleProperties.checkStructure();
  }
    
  public boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    else if (!(obj instanceof AxisProperties))
    {
      return false;
    }
    AxisProperties o = (AxisProperties) obj;
    // Nested objects, colors, format and font are compared through
    // UtilityFunctions.propertiesEqual, one at a time, returning false at the first mismatch
    // before the boolean flags are checked.
    if (!UtilityFunctions.propertiesEqual(scaleProperties, o.scaleProperties))
    {
      return false;
    }
    if (!UtilityFunctions.propertiesEqual(color, o.color))
    {
      return false;
    }
    if (!UtilityFunctions.propertiesEqual(labelFormat, o.labelFormat))
    {
      return false;
    }
    if (!UtilityFunctions.propertiesEqual(labelFont, o.labelFont))
    {
      return false;
    }
    if (!UtilityFunctions.propertiesEqual(labelColor, o.labelColor))
    {
      return false;
    }
    if (!UtilityFunctions.propertiesEqual(labelProperties, o.labelProperties))
    {
      return false;
    }
    if (!UtilityFunctions.propertiesEqual(gridProperties, o.gridProperties))
    {
      return false;
    }
    return 
      visible == o.visible 
      && intersectMin == o.intersectMin
      && labelVisible == o.labelVisible;
  }

}

package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Color;

public class AxisGridProperties implements IAxisGridProperties
{
  /**
   * Package-private with no setters: outside this package, values are fixed once constructed.
   */
  boolean visible_;
  Color   color_;
  boolean autoSpacing_;
  double  stepValue_;
  
  /**
   * Defaults: hidden, light gray, automatic spacing, step 0.
   */
  public AxisGridProperties()
  {
    this(false, Color.lightGray, true, 0.0d);
  }
  
  public AxisGridProperties(boolean visible, Color color)
  {
    this(visible, color, true, 0.0d);
  }  
  
  public AxisGridProperties(boolean visible, Color color, boolean autoSpacing, double stepValue){
      this.visible_ = visible;
      this.color_ = color;
      this.autoSpacing_ = autoSpacing;
      this.stepValue_ = stepValue;
  }
  

  /**
   * Reads through the interface, so any IAxisGridProperties implementation can be copied.
   */
  public AxisGridProperties(IAxisGridProperties props)
  {
    this(props.isVisible(), props.getColor(), props.isAutoSpacing(), props.getStepValue());
  }
  
  public boolean isVisible()
  {
    return this.visible_;
  }

  public Color getColor()
  {         
    return this.color_;
  }
  
   /**
   * @return Returns the autoSpacing_.
   */
  public boolean isAutoSpacing() {
      return autoSpacing_;
  }
 
  /**
   * @return Returns the stepValue_.
   */
  public double getStepValue() {
      return stepValue_;
  }

/**
  * Returns true if obj is equals to this properties, otherwise false.
  * @param obj object to test for equality
  * @return <b> true</b>if object are equal, otherwise <b> false</b>
  */
 public boolean equals(Object obj) 
 {
   if(obj == this) 
   {
     return true;
   }
   else if (!(obj instanceof AxisGridProperties)) 
   {
     return false;
   }
   else 
   {
    
     AxisGridProperties props = (AxisGridProperties) obj;
     // The step is compared with ==, so a NaN step never matches.
     return (     
         UtilityFunctions.propertiesEqual(
                   this.color_, props.color_)
         && this.autoSpacing_ == props.autoSpacing_
         && this.visible_ == props.visible_
         && this.stepValue_ == props.stepValue_           
     );
   }
  }
 
}

package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.RecurrencePatternRegistry;

import java.awt.Color;

/**
 * Abstract class for axis scale properties.
 * This abstract class implement some base methods to set/get
 * scale properties.
 */
public abstract class AbstractAxisScaleProperties implements IAxisScaleProperties
{
  
  // ---------------- min ---------------------------    
    
  // Fields
  
  /** is min scale value manual */
  private boolean minManual = false;
  /** minimal scale value */
  private double min = 0;
  
  /**
   * Returns flag showing if minimal value for 
   * scale should be retrieved automatically
   */
  public boolean isMinManual()
  {
    return this.minManual;
  }
  
  /**
   * Sets flag showing if minimal value for 
   * scale should be retrieved automatically
   */
  public void setMinManual(boolean minManual)
  {
    this.minManual = minManual;
  }
  
  /**
   * Sets minimal scale value 
   * @param value
   */
  public void setMin(double value)
  {
    // Does not change minManual; the value is only validated in checkStructure when the manual
    // flag is set.
    this.min = value;
  }
  
  /**
   * Returns minimal scale value 
   */
  public double getMin()
  {
    return this.min;
  }
  
  // ---------------- max ---------------------------
   
  // Fields 
  
  /** is max scale value manual */
  private boolean maxManual = false;
  /** maximal scale value */
  private double max = 0;
  
  /**
   * Returns flag showing if maximal value for the 
   * scale should be retrieved automatically
   */
  public boolean isMaxManual()
  {
    return this.maxManual;
  }
  
  /**
   * Sets flag showing if maximal value for the 
   * scale should be retrieved automatically
   */
  public void setMaxManual(boolean maxManual)
  {
    this.maxManual = maxManual;
  }
  
  /**
   * Sets maximal scale value
   * @param value value to set
   */
  public void setMax(double value)
  {
    this.max = value;
  }
  
  /**
   * Returns maximal scale value 
   */
  public double getMax()
  {
    return this.max;
  }
  
  // ---------------- step ---------------------------    
  
  /** flag showing if step props should be calculated automatically */
  private boolean stepAutomatic = true;
  
  
  /**
   * Returns flag showing if step props 
   * should be calculated automatically
   */
  public boolean isStepAutomatic()
  {
    return this.stepAutomatic;
  }
  
  /**
   * Sets flag showing if step props 
   * should be calculated automatically
   */
  public void setStepAutomatic(boolean stepAutomatic)
  {
    this.stepAutomatic = stepAutomatic;
  }
  
  
  /** recurrence pattern */
  private IRecurrencePattern recurrencePattern;
  
  /**
   * Returns recurrence pattern to calculate steps for scale
   */
  public IRecurrencePattern getRecurrencePattern()
  {
    return this.recurrencePattern;
  }
  
  /**
   * Sets recurrence pattern to calculate steps for scale
   */
  public void setRecurrencePattern(IRecurrencePattern recurrencePattern)
  {
    this.recurrencePattern = recurrencePattern;
  }
  
  // ---------------- stepColor ---------------------------    
  
  /** step color */
  private Color stepColor = Color.black;
  
  /**
   * Returns step color
   */
  public Color getStepColor()
  {
    return this.stepColor;
  }
  
  /**
   * Sets step color
   */
  public void setStepColor(Color stepColor)
  {
    this.stepColor = stepColor;
  }
  
  // ---------------- common methods---------------------------    
  
  /**
   * Checks this axis scale properties
   * to validate they are correct
   * @throws ChartPropertiesStructureException
   */
  public void checkStructure() throws ChartPropertiesStructureException
  {
    // Validation runs only when both bounds are set manually; if either bound is automatic,
    // nothing is checked.
    if(isMinManual() && isMaxManual())
    {
      // Equal bounds are rejected too, so min 5 and max 5 fails the same way as min 6 and max 5.
      if(getMin() >= getMax())
      {
        throw ChartPropertiesStructureException
          .createMinimalAxisScaleValueIsGreaterThenMaximal();
      }
      else if(!isStepAutomatic())
      {
        // check step value
        // we will always set min and max scale values
        // so we can calc real step value
        IRecurrencePattern recPatt = getRecurrencePattern();
        // The range must be set before isValid so the step is judged against this min and max.
        // This changes the stored pattern itself, and the pattern must be non-null when the step
        // is manual.
        recPatt.setRange(getMin(), getMax());
        
        if(!recPatt.isValid())
        {
          throw ChartPropertiesStructureException
            .createAxisScaleStepValueIsTooSmall();
        }
      }
    }
  }
  
  /**
   * Returns copy of this class.
   */
  public Object clone()
  {
    try
    {
      // super.clone already copies every field; the assignments below repeat that. Only the
      // recurrence pattern is replaced.
      AbstractAxisScaleProperties scale = 
        (AbstractAxisScaleProperties)super.clone();
      
      // copy data
      
      scale.minManual = this.minManual;
      scale.min = this.min;
      scale.maxManual = this.maxManual;
      scale.max = this.max;
      scale.stepAutomatic = this.stepAutomatic;
      // recurrence pattern should be cloned
      RecurrencePatternRegistry recPattRegistry = 
        RecurrencePatternRegistry.getInstance();
      // The clone gets the pattern the registry creates from this one, instead of the same
      // reference.
      scale.setRecurrencePattern(
        recPattRegistry.createPattern(getRecurrencePattern()));
      
      // AWT Color is immutable, so both objects can hold the same instance.
      scale.stepColor = this.stepColor;
      
      // return scale
      return scale;      
    }
    catch(CloneNotSupportedException e)
    {
      // should never occurs
      throw new InternalError(e.toString());
    }
    
  }
  
  /**
  * Returns true if obj is equals to this scale, otherwise false.
  * @param obj object to test for equality
  * @return <b> true</b>if object are equal, otherwise <b> false</b>
  */
 public boolean equals(Object obj) 
 {
   if(obj == this) 
   {
     return true;
   }
   else if (!(obj instanceof AbstractAxisScaleProperties)) 
   {
     return false;
   }
   else
   {
     AbstractAxisScaleProperties scale = (AbstractAxisScaleProperties) obj;
     // The recurrence pattern is not part of equality. Bounds are compared with ==, so a NaN bound
     // never equals anything.
     return (
             this.maxManual == scale.maxManual
             && this.minManual == scale.minManual
             && this.min == scale.min
             && this.max == scale.max
             && this.stepAutomatic == scale.stepAutomatic
             && UtilityFunctions.propertiesEqual(this.stepColor, scale.stepColor)
            );
   }
 }

    
}

package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Font;

public class AxisLabelProperties implements IAxisLabelProperties
{

  
  private boolean visible;
  private int orientation;
  private Color color;
  private Font font;
  private int angle;
  /**
   * These initializers are always overwritten, because every constructor ends in the full
   * constructor.
   */
  private double labelScale = 1;
  private String format = "";
  private boolean onlyOneLabelInPeriod;

  /**
   * Defaults: visible, left to right, black, a 10-point plain Dialog font adjusted by ViewSystem,
   * angle 0, scale 1, empty format, and more than one label per period allowed.
   */
  public AxisLabelProperties()
  {
    this(true, LEFT_TO_RIGHT, Color.black, 
        ViewSystem.adjustFont(new Font("Dialog", Font.PLAIN, 10)), 0, LABEL_SCALE_DEFAULT, "", false);
  }
  
  /**
   * Color, Font and format references are shared with the source; Color and String are immutable.
   */
  public AxisLabelProperties(IAxisLabelProperties labelsProperties)
  {
    this(labelsProperties.isVisible(),
        labelsProperties.getOrientation(),
        labelsProperties.getColor(),
        labelsProperties.getFont(),
        labelsProperties.getAngle(),
        labelsProperties.getLabelScale(),
        labelsProperties.getFormat(),
        labelsProperties.isOnlyOneLabelInPeriod());
  }

  
  public AxisLabelProperties(
      boolean visible, 
      int orientation,
      Color color, 
      Font font,
      int angle,
      double labelScale,
      String format,
      boolean onlyOneLabelInPeriod)
  {
    this.visible = visible;
    this.orientation = orientation;
    this.color = color;
    this.font = font;
    this.angle = angle;
    this.labelScale = labelScale;
    this.format = format;
    this.onlyOneLabelInPeriod = onlyOneLabelInPeriod;
  }


  /**
   * @return true, if labels is visible, otherwise false
   */
  public boolean isVisible()
  {
    return this.visible;
  }


  /**
   * Sets whether labels is visible
   * @param visible <b>true</b> if labels is visible, otherwise <b>false</b>
   */
  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  /**
   * @return Returns the orientation.
   */
  public int getOrientation()
  {
    return orientation;
  }

  /**
   * @param orientation The orientation to set.
   */
  public void setOrientation(int orientation)
  {
    this.orientation = orientation;
  }
  
  /**
   * @return Returns the color.
   */
  public Color getColor()
  {
    return color;
  }

  /**
   * @param color The color to set.
   */
  public void setColor(Color color)
  {
    this.color = color;
  }

  /**
   * @return Returns the font.
   */
  public Font getFont()
  {    
    return font;
  }

  /**
   * @param font The font to set.
   */
  public void setFont(Font font)
  {
    this.font = font;
  }

  /**
   * @return Returns the angle.
   */
  public int getAngle()
  {
    return angle;
  }

  /**
   * @param angle The angle to set.
   */
  public void setAngle(int angle)
  {
    this.angle = angle;
  }
  
  /**
   * @return Returns the labelScale.
   */
  public double getLabelScale() {
      return labelScale;
  }
 
  /**
   * @param labelScale The labelScale to set.
   */
  public void setLabelScale(double labelScale) {
      this.labelScale = labelScale;
  }
  
  /**
   * @return Returns the format.
   */
  public String getFormat()
  {
    return format;
  }

  /**
   * @param format The format to set.
   */
  public void setFormat(String format)
  {
    this.format = format;
  }

  /**
   * Returns true if only one label is drawn in period
   */
  public boolean isOnlyOneLabelInPeriod()
  {
    return onlyOneLabelInPeriod;
  }
  
  /**
   * Sets flag showing if only one label is drawn in period
   */
  public void setOnlyOneLabelInPeriod(boolean onlyOneLabelInPeriod)
  {
    this.onlyOneLabelInPeriod = onlyOneLabelInPeriod;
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
   else if (!(obj instanceof AxisLabelProperties)) 
   {
     // Only another AxisLabelProperties can be equal, not other IAxisLabelProperties
     // implementations.
     return false;
   }
   
   AxisLabelProperties other = (AxisLabelProperties)obj;
   
   // Reference fields are compared with UtilityFunctions.propertiesEqual. Primitives are compared
   // directly below, labelScale with ==, so NaN never matches.
   if(!UtilityFunctions.propertiesEqual(color, other.color))
   {
       return false;
   }
   if(!UtilityFunctions.propertiesEqual(font, other.font))
   {
       return false;
   }
   
   if(!UtilityFunctions.propertiesEqual(format, other.format))
   {
       return false;
   }   
   
   return 
     visible == other.visible  
     && orientation == other.orientation
     && angle == other.angle
     && labelScale == other.labelScale
     && onlyOneLabelInPeriod == other.onlyOneLabelInPeriod;
    
 }


}

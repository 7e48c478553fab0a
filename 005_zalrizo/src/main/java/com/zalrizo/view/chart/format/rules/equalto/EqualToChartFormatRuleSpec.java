package com.zalrizo.view.chart.format.rules.equalto;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.chart.format.ChartFormatRuleStructureException;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleSpec;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds a rule that pairs values[i] with colors[i]. A default spec leaves the values, colors and
 * default color to the renderer schema.
 */
public class EqualToChartFormatRuleSpec extends AbstractChartFormatRuleSpec {
  /**
   * Field which is chosen for chart generation.
   */
  private Object fieldIdentifier;
  
  /**
   * Color that is used for points which values differs from those specified
   * by values field.
   */
  private Color defaultColor;
  
  /**
   * Array of colors for values specified in values field.
   */
  private Color[] colors;

  /**
   * Values for which color settings should be applied to.
   */
  private Object[] values;
  
  /**
   * Indicates whether constructed spec is default
   */
  private boolean defaultSpec;

  /**
   * Constructor.
   * @param fieldIdentifier Field which is chosen for chart generation.
   * @param values Values for which color settings should be applied to.
   * @param colors Array of colors for values specified in values field.
   * @param defaultColor Color that is used for points which values differs 
   * from those specified by values field.
   */
  public EqualToChartFormatRuleSpec(Object fieldIdentifier, Object[] values, 
  								  Color[] colors, Color defaultColor) {
    this.fieldIdentifier = fieldIdentifier;
    this.values = values;
    this.colors = colors;
    this.defaultColor = defaultColor;
  }
  
  /**
   * Constructor.
   * @param fieldIdentifier Field which is chosen for chart generation.
   * @param values Values for which color settings should be applied to.
   * @param colors Array of colors for values specified in values field.
   * @param defaultColor Color that is used for points which values differs 
   * from those specified by values field.
   * @param defaultSpec Indicates whether constructed spec is default
   */
  public EqualToChartFormatRuleSpec(Object fieldIdentifier, Object[] values, 
      Color[] colors, Color defaultColor, boolean defaultSpec) {
    this(fieldIdentifier, values, colors, defaultColor);
    this.defaultSpec = defaultSpec;
  }

  /**
   * Constructor.
   * @param fieldIdentifier Field which is chosen for chart generation.
   * Uses default settings on format.
   */
  public EqualToChartFormatRuleSpec(Object fieldIdentifier) {
    // Only this constructor leaves values, colors and defaultColor null. For this reason,
    // checkStructure and removeEmptyValues skip their work when defaultSpec is true.
    this.fieldIdentifier = fieldIdentifier;
    this.defaultSpec = true;
  }

  @Override
  public Object getIdentifier() {
    return "Equal To";
  }

  /**
   * Returns identifier of the field that is used to take values from and 
   * generate color for each point.
   * @return identifier of the field that is used to take values from and 
   * generate color for each point.
   */
  public Object getFieldIdentifier() {
    return fieldIdentifier;
  }
  
  /**
   * Returns array of values for which color settings are specified.
   * @return array of values for which color settings are specified.
   */
  public Object[] getValues() {
  	return this.values;
  }
  
  /**
   * Returns array of colors for each value used for comparision.
   * @return array of colors for each value used for comparision.
   */
  public Color[] getColors() {
  	return this.colors;
  }
  
  public Color getDefaultColor() {
  	return this.defaultColor;
  }
  
  /**
   * Returns color for given value.
   * @param value Value to obtain color for.
   * @return color for given value.
   */
  protected Color getColorForValue(Object value) {
    Color color = defaultColor;
    // The first match wins, so if a value is listed twice the earlier color is used. The lookup
    // relies on colors having at least as many entries as values, which checkStructure enforces.
    for(int idx = 0; idx != values.length; idx++) {      
      if( (value != null && value.equals(values[idx]))
          || 
          (value == null && values[idx] == null) ) {
        color = colors[idx];
        break;
      }
    }
    
    return color;
  }
  
  /**
   * Removes empty values and correspondent colors from spec (returned from 
   * table) Also color is not saved for null values
   */
  public void removeEmptyValues() {
  	// The list is walked backwards so that removing an entry does not shift entries not yet
  	// visited. Only Value entries whose isNull is true are removed; plain null entries stay.
  	// Example: values [a, emptyValue, b] with colors [red, green, blue] become [a, b] and [red,
  	// blue].
  	if (!defaultSpec) {
  		List valList = new ArrayList(Arrays.asList(values));
  		List clrList = new ArrayList(Arrays.asList(colors));
  		
  		for (int i = valList.size() - 1; i >= 0; i--) {
  			Object obj = valList.get(i);
  			if (obj != null && obj instanceof Value) {
  				if (((Value)obj).isNull()) {
  					valList.remove(i);
  					clrList.remove(i);
  				}
  			}
  		}
  		
  		values = valList.toArray();
  		// The values array comes back as Object[], whatever its element type was before.
  		colors = (Color[]) clrList.toArray(new Color[clrList.size()]);
  	}
  }

  /**
   * @see AbstractChartFormatRuleSpec#getFieldIdentifiers()
   */
	@Override
	public Object[] getFieldIdentifiers() {
		return new Object[] { fieldIdentifier };
	}

	/**
	 * @see AbstractChartFormatRuleSpec#checkStructure()
	 */
	@Override
	public void checkStructure() throws ChartFormatRuleStructureException {
		// A default spec skips both checks, because its arrays may be null.
		if (!defaultSpec && (values == null || colors == null))
			throw new ChartFormatRuleStructureException(
        "Both values and colors array shouldn't be null.");

		if (!defaultSpec && values.length != colors.length)
			throw new ChartFormatRuleStructureException(
        "Count of values and colors should be same.");
		
		super.checkStructure();
	}

	/**
	 * A spec counts as new only while every color is still black. Black is the color the editor
	 * and the table model start with. Empty colors with a black default also count as new.
	 */
	@Override
	public boolean isNewSpec() {
    // this represents new spec only if all applied colors are black
		if (!Color.black.equals(defaultColor)) {
      return false;
    }
    for (int i = 0; i < colors.length; i++) {
      if (!Color.black.equals(colors[i])) {
        return false;
      }
    }
    return true;
	}
  
  /**
   * Indicates whether this spec is of default format
   * 
   * @return true if spec is default format
   */
  @Override
  public boolean isDefaultSpec() {
		return defaultSpec;
  }
	
	/**
	 * @see AbstractChartFormatRuleSpec#clone()
	 */
	@Override
	public Object clone() {
		EqualToChartFormatRuleSpec clonedSpec = (EqualToChartFormatRuleSpec) super.clone();
		// Each Color is rebuilt from its RGB value, so the clone shares no Color instances with
		// this spec. new Color(int) always creates an opaque color.
		if (this.defaultColor != null) {
			clonedSpec.defaultColor = new Color(this.defaultColor.getRGB());
		}
		if (colors != null) {
			Color[] colorsClone = new Color[colors.length];
			for (int i = 0; i < colors.length; i++) {
				colorsClone[i] = new Color(this.colors[i].getRGB());
			}
			clonedSpec.colors = colorsClone;
		}
		return clonedSpec;
	}
  
  /**
	 * Checks if this EqualToChartFormatRuleSpec is equal to given object -
   * compares all the required properties.
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
    // defaultSpec takes no part in equality.
    if(obj == this) {
      return true;
    }
    if( !(obj instanceof EqualToChartFormatRuleSpec) ) {
      return false;
    }    
    EqualToChartFormatRuleSpec spec = (EqualToChartFormatRuleSpec) obj;
    // compare fieldIdentifier
    if( !UtilityFunctions.propertiesEqual(fieldIdentifier, spec.fieldIdentifier) ) {
      return false;
    }
    
    // compare defaultColor
    if( !UtilityFunctions.propertiesEqual(this.defaultColor, spec.defaultColor) ) {
      return false;
    }
    
    // compare colors
    if( !UtilityFunctions.propertiesEqual(this.colors, spec.colors) ) {
      return false;
    }
    
    // compare values
    if( !UtilityFunctions.propertiesEqual(this.values, spec.values) ) {
      return false;
    }
    
    return true;
	}
}

/*
 * Describes how one curve is drawn: the curve object, a name, a colour and a line thickness, all
 * fixed at construction. Equality covers all four values.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Color;

public class CurveProperties implements ICurveProperties {

	protected ICurve	curve_;
	protected String	name_;
	protected int		thickness_;
	protected Color		color_;

	
	public CurveProperties(ICurve curve,	String name) {
		// Defaults to a black line of thickness 1.
		this(curve, name, Color.black, 1);
	}
	
	public CurveProperties(ICurve curve,	String name, Color color, int thickness)  {
		curve_ = curve;
		name_ = name;
		color_ = color;
		thickness_ = thickness;
	}
	
	
	/**
	 * Copies each value the source reports, so the curve object and colour are the same references
	 * the source holds.
	 */
	public CurveProperties(final ICurveProperties properties) {
		this(properties.getCurve(), properties.getName(), properties.getColor(), properties.getThickness());
	}
	
	
	public ICurve getCurve() {
		return curve_;
	}
	
	public String getName() {
		return name_;
	}
	
	public int getThickness() {
		return thickness_;
	}
	
	public Color getColor() {
		return color_;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof CurveProperties)) return false;
		CurveProperties o = (CurveProperties) obj;
		// The curve, name and colour go through propertiesEqual, and the thickness is compared as
		// an int.
		if (! UtilityFunctions.propertiesEqual(curve_, o.curve_))   return false; 
		if (! UtilityFunctions.propertiesEqual(name_, o.name_))   return false;
		if (! UtilityFunctions.propertiesEqual(color_, o.color_))   return false;
		if (thickness_ != o.thickness_)  return false; 
		return true;
	}
}

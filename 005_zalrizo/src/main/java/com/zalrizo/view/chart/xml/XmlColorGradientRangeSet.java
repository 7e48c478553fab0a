/*
 * Gradient range set whose gradients run between two colors, kept as firstColor and lastColor
 * attributes on each range element. VColorUtilities converts in both directions, so its string
 * form is what the XML holds.
 */
package com.zalrizo.view.chart.xml;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ColorGradient;
import com.zalrizo.view.Gradient;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.chart.GradientRangeSet;

import java.awt.Color;

public class XmlColorGradientRangeSet extends
    XmlGradientRangeSet<Color> {

  private final static String firstColorAttribute = "firstColor";
  private final static String lastColorAttribute = "lastColor";

  public XmlColorGradientRangeSet(GradientRangeSet<Color> gradientRangeSet) {
    super(gradientRangeSet);
  }

  public XmlColorGradientRangeSet(XMLData xmlData) {
    super(xmlData);
  }
  
  @Override protected Gradient<Color> loadGradient(XMLData xmlData) {
    // Each color is parsed on its own with stringToColor, the counterpart of the colorToString
    // used when storing.
    Color fromColor = VColorUtilities.stringToColor(xmlData.getAttributeStringValue(firstColorAttribute));
    Color toColor = VColorUtilities.stringToColor(xmlData.getAttributeStringValue(lastColorAttribute));
    return new ColorGradient(fromColor, toColor);
  }
  
  @Override protected void storeGradient(Gradient<Color> gradient, XMLData xmlData) {
    xmlData.setAttributeValue(firstColorAttribute, VColorUtilities.colorToString(gradient.getFromValue()));
    xmlData.setAttributeValue(lastColorAttribute, VColorUtilities.colorToString(gradient.getToValue()));
  }
}
